package com.dralatix.conference.attendee;

import android.os.Bundle;

/**
 * This activity class shows list data from the db. Accomplished by creating/
 * configuring a list view, instantiating an adapter, and binding the cursor
 * from a database query to it.
 *
 */
@Deprecated
public class AttendeesActivity2 extends AttendeesFragmentActivity{
    
	/**
	 * Adds nothing; this screen behaves exactly like AttendeesFragmentActivity.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
}
