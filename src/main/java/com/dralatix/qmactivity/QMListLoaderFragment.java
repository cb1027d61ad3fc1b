/*
 * Loads list contents off the UI thread with one support loader (id 0) and swaps adapters when
 * each load finishes. onCreate gets the LoaderAdapterHelper, onCreateView finds the list, and
 * onActivityCreated starts the loader. ContentsLoader then calls getLoaderContents on a background
 * thread on every start. onLoadFinished builds an adapter with createListAdapter, stores it in the
 * helper, calls onLoaderFinish and releases the replaced adapter. A private field remembers the
 * adapter the last load produced, so that an adapter a subclass installed while a load was running
 * is detected and the stale load is discarded and run again. refresh restarts the loader from any
 * thread.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dralatix.generic.loader.LoaderAdapterHelper;
import com.dralatix.quickstart.localization.L;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

/**
 * Base of list fragments whose contents load through the support LoaderManager:
 * getLoaderContents runs on the loader thread, then the helper gets createListAdapter(data) and
 * onLoaderFinish(data) shows it.
 */
public abstract class QMListLoaderFragment<A extends BaseAdapter, D> extends QMFragment {

	/**
	 * Set in onCreate; holds the adapter the list currently shows and releases adapters that are
	 * replaced or destroyed.
	 */
	protected LoaderAdapterHelper<A, D> mLoaderHelper;

	protected ListView mListView;

	/**
	 * Set only when the load result is a Cursor; it is the cursor the current adapter was built
	 * from.
	 */
	protected Cursor mCursor;

	/**
	 * Set only by setListAdapter, not by the loader path.
	 */
	protected BaseAdapter mAdapter;

	/** The adapter the last load delivered. */
	private A mLoadedAdapter;

	private final LoaderManager.LoaderCallbacks<D> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<D>() {
		@Override
		public Loader<D> onCreateLoader(int id, Bundle args) {
			// Every load reads through this fragment's getLoaderContents; the loader keeps a
			// reference to the fragment.
			return new ContentsLoader<D>(getActivity(), QMListLoaderFragment.this);
		}

		@Override
		public void onLoadFinished(Loader<D> loader, D data) {
			// The view is gone after onDestroyView, so the result is dropped without building an
			// adapter.
			if (mView == null) {
				return;
			}
			A previous = mLoaderHelper.getAdapter();
			// For example, if the last load produced adapter Y and the subclass then installed X,
			// previous is X; X is recorded, this result is discarded and a new load starts, and
			// when that load finishes previous equals the recorded X and it proceeds.
			if (previous != null && previous != mLoadedAdapter) {
				// The subclass set the list itself while this load ran, so these rows may be older
				// than what it shows: load again instead.
				mLoadedAdapter = previous;
				// This result will never be shown, so its cursor is closed here.
				if (data instanceof Cursor) {
					((Cursor) data).close();
				}
				getLoaderManager().restartLoader(0, null, mLoaderCallbacks);
				return;
			}
			if (data instanceof Cursor) {
				mCursor = (Cursor) data;
			}
			// createListAdapter runs on the main thread, inside this callback.
			mLoaderHelper.setAdapter(createListAdapter(data));
			// Recorded so that the next load can tell whether a subclass replaced the adapter in
			// between.
			mLoadedAdapter = mLoaderHelper.getAdapter();
			// Runs after the helper holds the new adapter, so the subclass can read it from
			// mLoaderHelper.
			onLoaderFinish(data);
			// The list now shows the new adapter, so the old one's data can go.
			if (previous != null && previous != mLoaderHelper.getAdapter()) {
				// The release happens after onLoaderFinish so the list has switched to the new
				// adapter before the old data goes away.
				mLoaderHelper.release(previous);
			}
		}

		@Override
		public void onLoaderReset(Loader<D> loader) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before any loader callback; initLoader waits until onActivityCreated, which
		// follows onCreate.
		mLoaderHelper = getLoaderHelper();
	}

	/**
	 * Inflates getFragmentLayout() and finds the list (R.id.listView).
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated layout must contain R.id.listView, or mListView stays null.
		mListView = (ListView) mView.findViewById(R.id.listView);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initLoader reuses an existing loader with id 0 and delivers its last result again, so a
		// recreated fragment does not load twice.
		getLoaderManager().initLoader(0, null, mLoaderCallbacks);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing mView is the signal onLoadFinished uses to drop results that arrive after the
		// view is gone.
		mView = null;
	}

	/**
	 * Releases the shown data, except when the activity is recreated: the kept loader hands that
	 * data to the restored fragment.
	 */
	@Override
	public void onDestroy() {
		if (mLoaderHelper.getAdapter() != null && !getActivity().isChangingConfigurations()) {
			mLoaderHelper.release(mLoaderHelper.getAdapter());
		}
		super.onDestroy();
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.list_view_sticky;
	}

	protected abstract LoaderAdapterHelper<A, D> getLoaderHelper();

	/**
	 * Called on the loader's background thread, so it must not touch views.
	 */
	public abstract D getLoaderContents();

	/**
	 * Called on the main thread after each load; the returned adapter goes into mLoaderHelper.
	 */
	protected abstract A createListAdapter(D data);

	protected abstract void onLoaderFinish(D data);

	protected abstract int getRowLayout();

	/**
	 * Binds the list at once, for subclasses that do; the loader binds it otherwise.
	 */
	protected void bindListViewContents(int rowLayout) {
	}

	protected abstract AdapterView.OnItemClickListener getOnItemClickListener();

	/**
	 * Loads the contents again. Safe from any thread; nothing happens while detached.
	 */
	public void refresh() {
		// LoaderManager calls are made on the main thread, so the restart is posted there. isAdded
		// is checked when the runnable runs, because the fragment may detach between the post and
		// the run.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (isAdded()) {
					getLoaderManager().restartLoader(0, null, mLoaderCallbacks);
				}
			}
		});
	}

	protected void setListAdapter(BaseAdapter adapter, String emptyText) {
		setListAdapter(adapter, 0, emptyText, "");
	}

	/**
	 * Sets the adapter; while it is empty the list shows the image (0 for none), title and message.
	 */
	protected void setListAdapter(BaseAdapter adapter, int emptyImageRes, String emptyTitle, String emptyMessage) {
		// Recorded separately from mLoaderHelper, so an adapter set here is not tracked by the
		// loader path.
		mAdapter = adapter;
		mListView.setAdapter(adapter);
		// The fragment's own view is the search root, so the empty view must be inside this
		// fragment's layout.
		QMListActivity.setEmptyView(mListView, mView, emptyImageRes, emptyTitle, emptyMessage);
	}

	/**
	 * Every item is visible by default; subclasses return false to hide one.
	 */
	protected boolean getMenuItemIsVisible(int itemId) {
		return true;
	}

	/**
	 * Gives the standard items their localized titles.
	 */
	protected void updateOptionsMenuTitle(Menu menu) {
		MenuItem search = menu.findItem(R.id.search);
		if (search != null) {
			search.setTitle(L.getString(L.LABEL_SEARCH, getString(R.string.Search)));
		}
	}

	/**
	 * Runs getLoaderContents of its fragment on the loader thread, on every start.
	 */
	private static class ContentsLoader<D> extends AsyncTaskLoader<D> {

		/**
		 * A strong reference, so the loader reaches the fragment that created it.
		 */
		private final QMListLoaderFragment<?, D> mFragment;

		ContentsLoader(Context context, QMListLoaderFragment<?, D> fragment) {
			super(context);
			mFragment = fragment;
		}

		@Override
		protected void onStartLoading() {
			// The loader caches no result, so every start, including a return to the screen, runs
			// a new load.
			forceLoad();
		}

		@Override
		public D loadInBackground() {
			return mFragment.getLoaderContents();
		}
	}
}
