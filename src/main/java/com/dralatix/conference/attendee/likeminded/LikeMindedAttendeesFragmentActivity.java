/*
 * Hosts one LikeMindedAttendeesFragment in the basic list layout, adding it to the content
 * container only on a fresh start.
 */
package com.dralatix.conference.attendee.likeminded;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

public class LikeMindedAttendeesFragmentActivity extends QMActionBarFragmentActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_fragment_activity_basic);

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
		LikeMindedAttendeesFragment frag = LikeMindedAttendeesFragment.newInstance(null);
		FragmentManager fm = getSupportFragmentManager();
		// add rather than replace, so a second call would stack another fragment in the same
		// container.
		fm.beginTransaction().add(R.id.content, frag).commit();
	}
}
