/*
 * Base for list fragments that bind their own rows each time their view is created. onAttach
 * registers a main-thread handler with the host when the host is an ObservableSubject. onCreate
 * takes the layout from getFragmentLayout. onCreateView then inflates it, finds the list in
 * setupBaseListFragment and calls bindContents, in that order, so that binding code can use
 * mListView. Messages from the host reach handleObserverMessage on the UI thread.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralatix.generic.pattern.observer.ObservableSubject;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

/**
 * Base of list fragments that bind their own list. When the host is an ObservableSubject, the
 * fragment registers under its class's simple name and gets the host's messages in
 * handleObserverMessage.
 */
public abstract class QMListFragment extends QMFragment {

	/**
	 * The initial value is overwritten in onCreate, so subclasses choose their layout by
	 * overriding getFragmentLayout rather than by assigning this field.
	 */
	protected int mLayout = R.layout.list_view_sticky;

	protected ListView mListView;

	/**
	 * Bound to the main looper, so handleObserverMessage runs on the UI thread whichever thread
	 * the host sends from.
	 */
	private final Handler mObserverHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A false return passes the message to Handler's default handling, which does nothing
			// with it.
			if (!handleObserverMessage(msg)) {
				super.handleMessage(msg);
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The key is the simple class name, so every instance of one fragment class registers
		// under the same key.
		if (activity instanceof ObservableSubject) {
			((ObservableSubject) activity).registerObserver(getClass().getSimpleName(), mObserverHandler);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so the inflated layout is always the one getFragmentLayout
		// returns.
		mLayout = getFragmentLayout();
	}

	/**
	 * Inflates mLayout, finds the views, then binds the contents.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(mLayout, container, false);
		// Finds the list before bindContents so that binding code can use mListView.
		setupBaseListFragment();
		bindContents();
		return mView;
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.list_view_sticky;
	}

	protected void setupBaseListFragment() {
		mListView = (ListView) mView.findViewById(R.id.listView);
	}

	/**
	 * 0 by default; subclasses with rows return their row layout.
	 */
	protected int getRowLayout() {
		return 0;
	}

	protected abstract void bindListViewContents(int rowLayout);

	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return null;
	}

	/**
	 * Return true when the message is consumed; false passes it to the handler's default handling.
	 */
	protected boolean handleObserverMessage(Message msg) {
		return false;
	}
}
