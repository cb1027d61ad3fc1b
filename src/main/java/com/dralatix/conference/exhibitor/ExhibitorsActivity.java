package com.dralatix.conference.exhibitor;

import android.os.Bundle;

import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

/**
 * ExhibitorsActivity shows the list of exhibitors.
 */
public class ExhibitorsActivity extends ParentActivity {

	/*
	 * Call the super onCreate and setContentView, then bind the exhibitor rows
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before setupActivity and binding so their views exist.
		setContentView(R.layout.list_view_sticky);
		
		setupActivity();
		bindListViewContents(R.layout.exhibitor_row);
	}
}
