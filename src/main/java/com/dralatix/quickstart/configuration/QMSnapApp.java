/*
 * Reads the snap and locale flags from the shared settings, and restarts at the start activity in
 * snap mode.
 */
package com.dralatix.quickstart.configuration;

import android.content.Intent;

import com.dralatix.qmactivity.QMStartActivity;

/**
 * The settings of the app as a container of events ("snap" mode).
 */
public class QMSnapApp extends QMSnapBase {

	/** Whether the app runs as a multi-event container. */
	public static boolean isEnabled() {
		return SETTINGS.optBoolean("snapEnabled");
	}

	/** Whether localized strings are read from the database. */
	public static boolean isLocaleEnabled() {
		return SETTINGS.optBoolean("localeEnabled");
	}

	/**
	 * In snap mode, returns the user to the container's start screen; otherwise does nothing.
	 */
	public static void reset() {
		if(isEnabled()) {
			Intent intent = new Intent(Globals.context, QMStartActivity.class);
			// NEW_TASK is needed to start an activity from the application context. CLEAR_TASK
			// removes the activities already in the task, so Back does not return to them.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			Globals.context.startActivity(intent);
		}
	}
}
