/*
 * Lists all attendees from the database in a loader-backed list. It picks either a plain row
 * adapter or a like-minded row adapter, depending on whether the "Like Minded" component is
 * configured. The same check picks the adapter in createListAdapter and the row layout in
 * getRowLayout, so the adapter and its layout stay paired. Taps open attendee details with the row
 * id, and the search menu item opens attendee search.
 */
package com.dralatix.conference.attendee;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.attendee.adapter.AttendeeRowCursorAdapter;
import com.dralatix.conference.attendee.adapter.LikeMindedAttendeeRowCursorAdapter;
import com.dralatix.generic.loader.CursorLoaderHelperImpl;
import com.dralatix.generic.loader.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMListLoaderFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

/**
 * This fragment list class shows list data from the db. Accomplished by creating/
 * configuring a list view, instantiating an adapter, and binding the cursor
 * from a database query to it.
 */
public class AttendeesListFragment extends QMListLoaderFragment<QMCursorAdapter, Cursor> {
	
	public static AttendeesListFragment newInstance(Bundle args) {
		AttendeesListFragment frag = new AttendeesListFragment();
		// With null args the fragment keeps no arguments at all, rather than an empty bundle.
		if(args != null)
			frag.setArguments(args);
		return frag;
	}

	@Override
	protected LoaderAdapterHelper<QMCursorAdapter, Cursor> getLoaderHelper() {
		return new CursorLoaderHelperImpl();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, the fragment's onCreateOptionsMenu is never called and the search item
		// does not appear.
		setHasOptionsMenu(true);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// mListView exists only after super.onCreateView, so the dividers are removed after that
		// call.
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		return v;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		refresh();
	}
	
	@Override
	public void refresh() {
		// When no adapter has been set yet, this does nothing.
		if(mAdapter != null)
	        mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Creates a bundle to send with the Intent to the Details Activity
                Bundle bundle = new Bundle();
                // The clicked row's id is passed under the "ID" key, and position is not used.
                bundle.putLong("ID", id);
                launchDetailsActivity(bundle, "AttendeeDetails");
			}
		};
	}
	
	@Override
    protected void bindListViewContents(int rowLayout) {    	
		mCursor = Attendee.getAttendeesList();
		BaseAdapter attendeeAdapter;
		if(QMComponent.componentsContain("Like Minded")){
			// The like-minded branch takes its layout from getRowLayout() instead of the rowLayout
			// argument, and passes fromAttendees as true, which leaves scores blank in this list.
			attendeeAdapter = new LikeMindedAttendeeRowCursorAdapter(mContext, mCursor, getRowLayout(), true, true);
		}else{
			attendeeAdapter = new AttendeeRowCursorAdapter(mContext, mCursor, rowLayout, true);
		}
		setListAdapter(attendeeAdapter, "No Attendees available now.");
		mListView.setOnItemClickListener(getOnItemClickListener());
    }

	@Override
	protected void styleViews() {
	}

	@Override
	public Cursor getLoaderContents() {
		return Attendee.getAttendeesList();
	}

	@Override
	protected void onLoaderFinish(Cursor data) {
		// The adapter here comes from the loader helper, not from mCursor, and the click listener
		// is attached again for it.
		setListAdapter(mLoaderHelper.getAdapter(), "No attendees available now");
		mListView.setOnItemClickListener(getOnItemClickListener());
	}

	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.list_standard_menu, menu);
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item){
    	boolean returnValue;
    	switch (item.getItemId()){
		    case R.id.search:
		    	// Search opens with no bundle, and any other item is handled by the superclass.
		    	launchDetailsActivity(null, "AttendeeSearch");
		    	returnValue = true;
		    	break;
		    default:
		    	returnValue = super.onOptionsItemSelected(item);
    	}
    	return returnValue;
    }

	@Override
	protected QMCursorAdapter createListAdapter(Cursor data) {
		if(QMComponent.componentsContain("Like Minded")){
			return new LikeMindedAttendeeRowCursorAdapter(mContext, data, getRowLayout(), true, true);
		}else{
			return new AttendeeRowCursorAdapter(mContext, data, getRowLayout(), true);
		}
	}

	@Override
	protected int getRowLayout() {
		// Keeps the row layout paired with the adapter type that createListAdapter picks from the
		// same component check.
		return QMComponent.componentsContain("Like Minded") ? R.layout.like_minded_attendees_row : R.layout.attendees_row;
	}
	
}
