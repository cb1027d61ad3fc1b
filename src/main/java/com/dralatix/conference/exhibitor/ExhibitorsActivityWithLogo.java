/*
 * Shows all exhibitors with their logos, sorted by company, with each row showing the name and
 * booth number. bindListViewContents runs the query, reports the count, builds the logo adapter
 * with a localized empty message and wires taps. onDestroy closes that query's cursor.
 */
package com.dralatix.conference.exhibitor;

import android.os.Bundle;

import com.dralatix.conference.exhibitor.adapter.ExhibitorRowCursorAdapterWithLogo;
import com.dralatix.conference.exhibitor.adapter.ParentRowCursorAdapter;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

/**
 * ExhibitorsActivityWithLogo shows the list of exhibitors with their logos,
 * ordered by company.
 */
public class ExhibitorsActivityWithLogo extends ParentActivity {
	
	/*
	 * Call the super onCreate and setContentView, then set the row layout
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view_sticky);

		setupActivity();
		setRowContentView(R.layout.exhibitor_row_with_logo);
	}
	
	protected void bindListViewContents(int layout){
		
		// Kept in mCursor so that onDestroy can close it.
		mCursor = Exhibitor.getExhibitorsListSortedByCompany();
		super.showCursorCount(mCursor, "Exhibitors");
		ExhibitorRowCursorAdapterWithLogo adapter = new ExhibitorRowCursorAdapterWithLogo(this, mCursor, layout, ParentRowCursorAdapter.SHOW_NAME_WITH_BOOTH_NUMBER);
		String emptyMessageTitle = L.getString(L.LABEL_EMPTY_EXHIBITORS, getString(R.string.Component_emptyMessage));
		// The empty message is the localized template with the component title filled in. Passing
		// 0 gives no drawable resource, unlike the documents list.
		setListAdapter(adapter, 0 ,  L.format(emptyMessageTitle, qComponent.getTitle()), "");
		this.mListView.setOnItemClickListener(getItemClickListener());
	}
	
	protected void onDestroy(){
		super.onDestroy();
		// Closes the cursor opened in bindListViewContents.
		mCursor.close();
	}
}
