/*
 * Adds a detail record to a list screen and closes that record's cursor through invalidate once
 * the screen is destroyed.
 */
package com.dralatix.qmactivity.details;

import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;

/**
 * Base of screens that show one record with a list. Subclasses load mDetailObject after
 * super.onCreate.
 */
public abstract class QMDetailsListActivity extends QMListActivity {

	protected ActiveRecord mDetailObject;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDetailObject != null) {
			// Closes only the record's cursor; a list cursor kept in mCursor is not closed here.
			mDetailObject.invalidate();
		}
	}
}
