/*
 * Shows exhibitors, ordered by company, in a loader-backed list and opens detail or search screens
 * from it. The loader takes its cursor from getLoaderContents. The CursorLoaderHelperImpl from
 * getLoaderHelper holds the adapter that createListAdapter builds. onLoaderFinish then gives that
 * adapter to the list along with the empty-list message and the row click listener.
 */
package com.dralatix.conference.exhibitor;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.exhibitor.adapter.ExhibitorRowCursorAdapter;
import com.dralatix.conference.exhibitor.adapter.ParentRowCursorAdapter;
import com.dralatix.generic.loader.CursorLoaderHelperImpl;
import com.dralatix.generic.loader.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMListLoaderFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

public class ExhibitorsListFragment extends QMListLoaderFragment<QMCursorAdapter, Cursor>{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this flag Android does not call onCreateOptionsMenu for the fragment, so the
		// search item would not appear.
		setHasOptionsMenu(true);
	}

	@Override
	protected void styleViews() {
	}
	
	@Override
	protected int getRowLayout() {
		return R.layout.exhibitor_row_with_logo;
	}

	@Override
	protected void bindListViewContents(int layout) {
		
		
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener(){
		return new AdapterView.OnItemClickListener(){
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Bundle bundle = new Bundle();
				// The id is the row id the cursor adapter reports for the tapped row, and the
				// details screen receives it under the key "ID".
				bundle.putLong("ID", id);

				launchDetailsActivity(bundle, "ExhibitorDetails");
			}
		};
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.list_standard_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		switch (item.getItemId()) {
		case R.id.search:
			Bundle b = new Bundle();
			b.putString("component_name_analytics_override", "Search");
			launchDetailsActivity(b, "ExhibitorSearch");
			consumed = true;
			break;
		default:
			// Items other than search go to the parent so its menu handling still runs, and its
			// result tells Android whether the tap was consumed.
			consumed = super.onOptionsItemSelected(item);
		}
		return consumed;
	}
	
	@Override
	public Cursor getLoaderContents() {
		return Exhibitor.getExhibitorsListSortedByCompany();
	}
	
	@Override
	protected LoaderAdapterHelper<QMCursorAdapter, Cursor> getLoaderHelper(){
		return new CursorLoaderHelperImpl();
	}
	
	@Override
	protected void onLoaderFinish(Cursor data) {
		String emptyMessageTitle = L.getString(L.LABEL_EMPTY_EXHIBITORS,
				getString(R.string.Component_emptyMessage));
		// The adapter is taken from the loader helper rather than built from data, and the click
		// listener is set again each time loading finishes. The empty message is the localized
		// label, or the fallback string resource, formatted with the component title.
		setListAdapter(mLoaderHelper.getAdapter(), 0, 
				L.format(emptyMessageTitle, qComponent.getTitle()), "");
		mListView.setOnItemClickListener(getOnItemClickListener());
	}
	
	@Override
	protected QMCursorAdapter createListAdapter(Cursor data) {
		return new ExhibitorRowCursorAdapter(mContext, data, getRowLayout(),
				ParentRowCursorAdapter.SHOW_NAME_WITH_BOOTH_NUMBER, true);
	}
}
