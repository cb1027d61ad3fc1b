/*
 * Gives list screens one shared list, an empty-state view and a remembered scroll position.
 * setupActivity finds the list, and subclasses fill it in bindListViewContents. That method runs
 * first from setRowContentView, which records the row layout, and again from refresh, which reuses
 * that layout. setListAdapter attaches an adapter and fills the empty view through the static
 * setEmptyView, which QMListLoaderFragment also calls. onPause records the first visible row so
 * that goToListViewPosition can scroll back to it after the list is bound again.
 */
package com.dralatix.qmactivity;

import android.database.Cursor;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.TextUtility;

/**
 * Base of screens built around one list (R.id.listView) with an empty state.
 */
public abstract class QMListActivity extends QMActivity {

	/**
	 * Null until setupActivity runs, or when the layout has no R.id.listView (findViewById returns
	 * null then), which is why onPause and goToListViewPosition check it.
	 */
	protected ListView mListView;

	protected Cursor mCursor;

	/**
	 * Stays 0 until setRowContentView runs; refresh reads 0 as "never bound" and does nothing.
	 */
	private int mRowLayout;

	/**
	 * Index of the top visible row saved by onPause; it stays 0 until the first pause, which
	 * scrolls to the top.
	 */
	private int mListPosition;

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mListView = (ListView) findViewById(R.id.listView);
	}

	/**
	 * Subclasses build and set the adapter here; it receives the same layout id from
	 * setRowContentView and from every refresh.
	 */
	protected abstract void bindListViewContents(int rowLayout);

	/**
	 * Remembers the row layout and binds the list with it now.
	 */
	protected void setRowContentView(int rowLayout) {
		mRowLayout = rowLayout;
		bindListViewContents(rowLayout);
	}

	/**
	 * Binds the list again with the last row layout, so rows that are gone disappear.
	 */
	@Override
	public void refresh() {
		// Guards against a refresh that arrives before the first bind, when no row layout is
		// known.
		if (mRowLayout != 0) {
			bindListViewContents(mRowLayout);
		}
	}

	/**
	 * Null here means no click handling; subclasses override it to supply a listener.
	 */
	public AdapterView.OnItemClickListener getItemClickListener() {
		return null;
	}

	/**
	 * Short form: no image (0) and an empty message, so only the title shows.
	 */
	protected void setListAdapter(BaseAdapter adapter, String emptyText) {
		setListAdapter(adapter, 0, emptyText, "");
	}

	/**
	 * Sets the adapter; while it is empty the list shows the image (0 for none), title and message.
	 */
	protected void setListAdapter(BaseAdapter adapter, int emptyImageRes, String emptyTitle, String emptyMessage) {
		mListView.setAdapter(adapter);
		// The empty view is looked up from the window's decor view, so it may sit anywhere in the
		// activity's layout, not only beside the list.
		setEmptyView(mListView, getWindow().getDecorView(), emptyImageRes, emptyTitle, emptyMessage);
	}

	/**
	 * Fills the layout's empty view (R.id.listEmptyView) and gives it to the list.
	 */
	static void setEmptyView(ListView listView, View root, int imageRes, String title, String message) {
		// A layout without R.id.listEmptyView gets no empty view, and the method returns before it
		// touches the list.
		View emptyView = root.findViewById(R.id.listEmptyView);
		if (emptyView == null) {
			return;
		}
		ImageView image = (ImageView) emptyView.findViewById(R.id.listEmptyImage);
		if (image != null) {
			image.setImageResource(imageRes);
			// With imageRes 0 the image is cleared and set to GONE, so it takes no space and the
			// title moves up.
			image.setVisibility(imageRes != 0 ? View.VISIBLE : View.GONE);
		}
		TextUtility.setText((TextView) emptyView.findViewById(R.id.listEmptyTitle), title);
		TextUtility.setText((TextView) emptyView.findViewById(R.id.listEmptyMessage), message);
		// AdapterView shows this view instead of the rows whenever the adapter has no items.
		listView.setEmptyView(emptyView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mListView != null) {
			// Only the row index is kept, not the pixel offset inside it, so the list comes back
			// aligned to the top of that row.
			mListPosition = mListView.getFirstVisiblePosition();
		}
	}

	/**
	 * Scrolls back to where the list was before the screen paused.
	 */
	protected void goToListViewPosition() {
		// Skipped when the list has shrunk: a saved position of 12 with only 5 rows leaves the
		// list where it is.
		if (mListView != null && mListPosition < mListView.getCount()) {
			mListView.setSelection(mListPosition);
		}
	}

	/**
	 * Shows the number of rows with the label as the action bar subtitle.
	 */
	protected void showCursorCount(Cursor c, String label) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null && c != null) {
			// With 8 rows and the label "Sessions" the subtitle reads "8 Sessions"; the label is
			// not changed for a count of one.
			actionBar.setSubtitle(c.getCount() + " " + label);
		}
	}
}
