package com.dralatix.conference.attendee;

import android.os.Bundle;

import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

/**
 * This activity class shows list data from the db. Accomplished by creating/
 * configuring a list view, instantiating an adapter, and binding the cursor
 * from a database query to it.
 *
 */
public class AttendeesFragmentActivity extends QMActionBarFragmentActivity{
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment_activity_basic);
        // Layout first, then setup, bind and style; each step needs the views from the step
        // before.
        setupActivity();
        // A recreated activity already holds its restored list fragment.
        if (savedInstanceState == null) {
            bindContents();
        }
        styleViews();
    }

    @Override
    protected void styleViews() {
    }

	@Override
	protected void bindContents() {
		// With null arguments, the fragment runs without any arguments bundle.
		AttendeesListFragment frag = AttendeesListFragment.newInstance(null);	
		// The list fragment is placed in the layout's R.id.content container.
		getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
	}
	
}
