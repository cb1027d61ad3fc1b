/*
 * Runs a search screen in a fixed order. onCreate finds the views, lets subclasses set their
 * states and adapters, fills the filter spinner, and then applies the starting item. Each text
 * change re-shows the current adapter, shows the loading bar and starts the adapter's filter. The
 * adapter's query sends a message to mResultHandler, which hides the bar on the main thread.
 * Choosing a filter item either swaps in that item's adapter or changes the current adapter's
 * search type, then filters the typed text again. Cursors handed to manageCursor stay open until
 * onDestroy closes them.
 */
package com.dralatix.conference.search;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.search.adapter.QMSearchFilterItem;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the search screens: a search box, a filter choice and the list of results. Subclasses
 * build their adapters and filter items; each typed text filters the current adapter.
 */
public abstract class SearchActivity extends QMListActivity {

	protected EditText mSearchEditText;

	/**
	 * The adapter that the list shows and the text filters. While it is null, typing and choosing
	 * a filter leave the list untouched.
	 */
	protected QMCursorAdapter mCurrentAdapter;

	/**
	 * Must be filled before bindSearchFilterItems runs in onCreate; an empty list hides the
	 * spinner and skips the initial selection.
	 */
	protected ArrayList<QMSearchFilterItem> mListOfFilterItems = new ArrayList<QMSearchFilterItem>();

	/**
	 * Code of the chosen filter item, which is the adapter's search type.
	 */
	protected int mCurrentState;

	/**
	 * Code of the chosen filter item that carries its own adapter.
	 */
	protected int mCurrentUniversalSearchState;

	protected QMSearchFilterSpinnerView mSpinner;

	protected boolean isCalledForReturn = false;

	/**
	 * Starts at -1 so that the first selection, even of position 0, is applied. A repeated call
	 * for the same position, such as the spinner's own callback after selectInitialFilterItem,
	 * returns early.
	 */
	private int mSelectedFilterPosition = -1;

	/**
	 * Guarded by its own lock because manageCursor may be called from filter threads.
	 */
	private final List<Cursor> mManagedCursors = new ArrayList<Cursor>();

	/**
	 * Bound to the main looper, so the bar changes on the UI thread whichever thread sends the
	 * message. Any message hides it, whatever it carries.
	 */
	private final Handler mResultHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			setLoadingProgressBarVisibility(false);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_view);
		// Each step needs what the one before it made: the views, the states the extras give
		// (a message folder, a search index), the adapters built for them, the items.
		setupActivity();
		bindContents();
		setupAdapters();
		setupActionItems();
		bindSearchFilterItems();
		styleViews();
		// Runs last because it needs both the items and the states that the steps above set.
		selectInitialFilterItem();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mSearchEditText = (EditText) findViewById(R.id.searchEditText);
		mSpinner = (QMSearchFilterSpinnerView) findViewById(R.id.searchFilterSpinner);
	}

	public abstract void setupActionItems();

	public abstract void setupAdapters();

	@Override
	public abstract AdapterView.OnItemClickListener getItemClickListener();

	/**
	 * Search results come from the adapters' filters, not from a bound row layout.
	 */
	@Override
	protected void bindListViewContents(int rowLayout) {
	}

	/**
	 * Wires the search box. Subclasses set their states from the extras after this.
	 */
	@Override
	protected void bindContents() {
		mSearchEditText.addTextChangedListener(getSearchListTextWatcher());
	}

	/**
	 * Wires the list and the filter choice to the adapters and items.
	 */
	private void bindSearchFilterItems() {
		if (mCurrentAdapter != null) {
			// An adapter set in setupAdapters is shown at once, before any filter item is applied.
			showAdapter(mCurrentAdapter);
		}
		mListView.setOnItemClickListener(getItemClickListener());
		if (mListOfFilterItems.isEmpty()) {
			mSpinner.setVisibility(View.GONE);
		} else {
			// The spinner labels each item by its toString, which is the item's title.
			ArrayAdapter<QMSearchFilterItem> items = new ArrayAdapter<QMSearchFilterItem>(this,
					android.R.layout.simple_spinner_item, mListOfFilterItems);
			items.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinner.setAdapter(items);
			mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					selectFilterItem(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}

	@Override
	protected void styleViews() {
		mSearchEditText.setSingleLine(true);
	}

	/**
	 * Selects the item whose code matches the state bindContents set, else the first item.
	 */
	private void selectInitialFilterItem() {
		if (mListOfFilterItems.isEmpty()) {
			return;
		}
		int position = 0;
		for (int i = 0; i < mListOfFilterItems.size(); i++) {
			QMSearchFilterItem item = mListOfFilterItems.get(i);
			// Adapter items match the universal state, and the other items match the search type.
			// For example, with mCurrentState 2 and items of codes 1 and 2, neither having an
			// adapter, position 1 is chosen; if nothing matches, position 0 is used.
			int state = item.getAdapter() != null ? mCurrentUniversalSearchState : mCurrentState;
			if (item.getCode() == state) {
				position = i;
				break;
			}
		}
		mSpinner.setSelection(position);
		// The direct call applies the item now; the spinner's later callback for the same position
		// is then skipped.
		selectFilterItem(position);
	}

	/**
	 * Applies a filter item: its adapter and state, or its code as the search type; then filters
	 * the current text again.
	 */
	protected void selectFilterItem(int position) {
		// The position must lie within mListOfFilterItems.
		if (position == mSelectedFilterPosition) {
			return;
		}
		mSelectedFilterPosition = position;
		QMSearchFilterItem item = mListOfFilterItems.get(position);
		mSpinner.setContentDescription(item.getContentDescription());
		if (item.getAdapter() != null) {
			// An adapter item leaves mCurrentState unchanged and does not pass it to the new
			// adapter as a search type.
			mCurrentUniversalSearchState = item.getCode();
			mCurrentAdapter = item.getAdapter();
			showAdapter(mCurrentAdapter);
		} else {
			mCurrentState = item.getCode();
			if (mCurrentAdapter != null) {
				mCurrentAdapter.setSearchType(item.getCode());
			}
		}
		String text = mSearchEditText.getText().toString();
		// With an empty box no filter runs, so the list keeps whatever the adapter already holds.
		if (mCurrentAdapter != null && !TextUtils.isEmpty(text)) {
			mCurrentAdapter.getFilter().filter(text);
		}
	}

	private void showAdapter(QMCursorAdapter adapter) {
		adapter.setMessageHandler(mResultHandler);
		setListAdapter(adapter, getEmptyText());
	}

	/**
	 * "No Results" once something is typed; nothing before.
	 */
	private String getEmptyText() {
		// The length of the typed text, so the "No Results" label appears only after the first
		// character.
		return mSearchEditText.length() == 0 ? "" : L.getString(L.LABEL_SEARCH_NO_RESULTS, getString(R.string.SearchNoResults));
	}

	/**
	 * Filters the current adapter with each change of the text.
	 */
	protected TextWatcher getSearchListTextWatcher() {
		return new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mCurrentAdapter != null) {
					// The bar shows before the filter starts and stays until the query's count
					// reaches mResultHandler. Setting the adapter again refreshes the empty text
					// for the new length.
					setLoadingProgressBarVisibility(true);
					setListAdapter(mCurrentAdapter, getEmptyText());
					mCurrentAdapter.getFilter().filter(s);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
	}

	/**
	 * Hides the keyboard once the list is scrolled.
	 */
	protected AbsListView.OnScrollListener getHideKeyboardOnScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a finger drag hides the keyboard; a fling or the return to idle does not.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					hideKeyboard();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && mSearchEditText != null) {
			// Flag 0 hides the keyboard however it was opened.
			imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
		}
	}

	/**
	 * Safe from any thread.
	 */
	protected void setLoadingProgressBarVisibility(boolean visible) {
		setLoadingProgressBarVisible(visible);
	}

	/**
	 * Hides the keyboard and closes the screen, keeping any result set before.
	 */
	protected void finishSearchView() {
		// The keyboard is hidden before finish, while the search box still has its window token.
		hideKeyboard();
		finish();
	}

	/**
	 * Keeps the cursor until the screen is destroyed. Safe from any thread.
	 */
	protected void manageCursor(Cursor c, String key) {
		// Null cursors are ignored, so callers may pass a query result straight in.
		if (c != null) {
			synchronized (mManagedCursors) {
				mManagedCursors.add(c);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		synchronized (mManagedCursors) {
			for (Cursor c : mManagedCursors) {
				// Each kept cursor is closed once, and clearing the list afterwards stops a second
				// pass from closing them again.
				c.close();
			}
			mManagedCursors.clear();
		}
	}
}
