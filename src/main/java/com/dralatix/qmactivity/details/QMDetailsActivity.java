/*
 * Closes the detail record's cursor through invalidate when the screen is destroyed, after the
 * parent's own teardown has run.
 */
package com.dralatix.qmactivity.details;

import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;

/**
 * Base of screens that show one record. Subclasses load mDetailObject after super.onCreate.
 */
public abstract class QMDetailsActivity extends QMActivity {

	protected ActiveRecord mDetailObject;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDetailObject != null) {
			// The record's cursor is closed here, so nothing may read mDetailObject after
			// onDestroy.
			mDetailObject.invalidate();
		}
	}
}
