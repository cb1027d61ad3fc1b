/*
 * Base of the exhibitor list screens. bindListViewContents opens the exhibitor cursor and wraps it
 * in an ExhibitorRowCursorAdapter that shows booth numbers. It installs the adapter with an
 * empty-list message and sets the click listener. The cursor is kept in mCursor until onDestroy
 * closes it. Taps and search both launch configured detail screens by name.
 */
package com.dralatix.conference.exhibitor;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.exhibitor.adapter.ExhibitorRowCursorAdapter;
import com.dralatix.conference.exhibitor.adapter.ParentRowCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

/**
 * Base of the exhibitor list screens: the active exhibitors with their booth numbers, a tap opens
 * the exhibitor details and search opens the exhibitor search.
 */
public class ParentActivity extends QMListActivity {

	/**
	 * Lists the exhibitors sorted by category and company. An empty list shows the localized empty
	 * message, formatted with this component's title.
	 */
	@Override
	protected void bindListViewContents(int rowLayout) {
		// Kept in mCursor so onDestroy can close it.
		mCursor = Exhibitor.getExhibitorsListSortedByCompany();
		// Taps are enabled only when an "ExhibitorDetails" screen is configured, so the listener
		// set below fires only then.
		ExhibitorRowCursorAdapter adapter = new ExhibitorRowCursorAdapter(this, mCursor, rowLayout,
				ParentRowCursorAdapter.SHOW_NAME_WITH_BOOTH_NUMBER, hasDetailsComponent("ExhibitorDetails"));
		// The resource string is passed as the second argument alongside the label key.
		String emptyMessageTitle = L.getString(L.LABEL_EMPTY_EXHIBITORS, getString(R.string.Component_emptyMessage));
		setListAdapter(adapter, 0, L.format(emptyMessageTitle, qComponent.getTitle()), "");
		// Set after the adapter, on every call to bindListViewContents.
		mListView.setOnItemClickListener(getItemClickListener());
	}

	/**
	 * Opens the exhibitor details with the tapped row's id under "ID".
	 */
	@Override
	public AdapterView.OnItemClickListener getItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The id is the row id the cursor adapter reports for the tapped row.
				bundle.putLong("ID", id);
				launchDetailsActivity(bundle, "ExhibitorDetails");
			}
		};
	}

	@Override
	protected void launchSearchView() {
		Bundle extras = new Bundle();
		// The search screen is launched with this extra set to "Search".
		extras.putString("component_name_analytics_override", "Search");
		launchDetailsActivity(extras, "ExhibitorSearch");
	}

	@Override
	protected void bindContents() {
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void onDestroy() {
		// The cursor is closed after the base class's teardown.
		super.onDestroy();
		// The cursor stays set, so a subclass may close it again after this.
		if (mCursor != null) {
			mCursor.close();
		}
	}
}
