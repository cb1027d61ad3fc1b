package com.dralatix.conference.exhibitor;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

/**
 * ExhibitorsFragmentActivity hosts an ExhibitorsListFragment.
 */
public class ExhibitorsFragmentActivity extends QMActionBarFragmentActivity{


	/*
	 * Call the super onCreate and setContentView specific to activities with one fragment
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set first so the fragment container exists for bindContents.
		setContentView(R.layout.generic_fragment);
		setupActivity();
		// A recreated activity already holds its restored list fragment.
		if (savedInstanceState == null) {
			bindContents();
		}
		styleViews();
	}

	protected void styleViews() {

    }

    protected void bindContents() {
    	FragmentManager fManager = getSupportFragmentManager();
    	FragmentTransaction fTransaction = fManager.beginTransaction();
    	// A plain list fragment with no arguments, placed in the generic fragment container.
    	ExhibitorsListFragment listFrag = new ExhibitorsListFragment();
    	fTransaction.add(R.id.genericListFragment, listFrag);
    	fTransaction.commit();
    	
    }


	public void refresh() {
		// nothing to refresh in this activity
	}

	@Override
	protected void launchSearchView() {
		Bundle extras = new Bundle();
		// Tracked as "Search" in analytics, and opens the exhibitor search component.
		extras.putString("component_name_analytics_override", "Search");
		launchDetailsActivity(extras, "ExhibitorSearch");
	}

}
