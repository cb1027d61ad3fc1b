/*
 * Lists exhibitor groups on top of the exhibitors list fragment, swapping in its own loader
 * helper, query, row layout and adapter. The cursor loader helper fetches the groups through
 * getLoaderContents; onLoaderFinish then installs the helper's adapter and the tap handler. A tap
 * opens the exhibitors of that group, keyed by the row id.
 */
package com.dralatix.conference.exhibitor;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.exhibitor.adapter.ExhibitorGroupCursorAdapter;
import com.dralatix.generic.loader.CursorLoaderHelperImpl;
import com.dralatix.generic.loader.LoaderAdapterHelper;
import com.dralatix.quickstart.model.ExhibitorGroup;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

public class ExhibitorGroupsListFragment extends ExhibitorsListFragment {

	/**
	 * Arguments are set only for non-null extras, so newInstance(null) leaves the fragment without
	 * arguments.
	 */
	public static ExhibitorGroupsListFragment newInstance(Bundle extras) {
		ExhibitorGroupsListFragment frag = new ExhibitorGroupsListFragment();
		if(extras!=null){
			frag.setArguments(extras);
		}
		return frag;
	}
	
	@Override
	protected LoaderAdapterHelper<QMCursorAdapter, Cursor> getLoaderHelper() {
		return new CursorLoaderHelperImpl();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Must come after super.onCreateView, which sets up mListView. These lines remove the row
		// separators entirely.
		this.mListView.setDivider(null);
		this.mListView.setDividerHeight(0);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Redraws the rows each time the fragment becomes visible.
		refresh();
	}

	public void refresh() {
		// Does nothing before an adapter exists. It only notifies the current adapter and runs no
		// new query.
		if(mAdapter!=null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void styleViews() {

	}

	@Override
	protected int getRowLayout() {
		return R.layout.exhibitor_groups_row;
	}

	/**
	 * Left empty so that this class binds no rows directly; rows come from the loader path.
	 */
	@Override
	protected void bindListViewContents(int rowLayout){

	}

	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Bundle args = new Bundle();
				// The group's cursor row id travels under "ID" to the exhibitors-in-group screen.
				args.putLong("ID",id);
				launchDetailsActivity(args, "ExhibitorsInGroup");
			}
		};
	}

	@Override
	public Cursor getLoaderContents() {
		return ExhibitorGroup.getGroupsList();
	}

	protected void onLoaderFinish(Cursor cursor) {
		// The string is the message shown when the groups cursor holds no rows.
		setListAdapter(mLoaderHelper.getAdapter(), "No exhibitor groups are available now");
		this.mListView.setOnItemClickListener(getOnItemClickListener());
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	@Override
	protected QMCursorAdapter createListAdapter(Cursor c) {
		return new ExhibitorGroupCursorAdapter(mContext, c, getRowLayout(), true);
	}
}
