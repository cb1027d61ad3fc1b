/*
 * App-side analytics helpers with two ids. One is a session id, made fresh in each process. The
 * other is an installation id, made once and kept in private preferences. reportEvent writes a
 * single line for each event, carrying the session id.
 */
package com.dralatix.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.tools.log.QL;

import java.util.Arrays;
import java.util.UUID;

/**
 * The app's own small analytics: events go to the log; it names this launch (session id) and
 * this installation (device id).
 */
public class QuickAnalytics {

	private static final String PREFS = "QuickAnalytics";
	private static final String KEY_UDID = "udid";

	/** Made once per process. */
	private static final String SESSION_ID = UUID.randomUUID().toString();

	public static String getSessionId() {
		return SESSION_ID;
	}

	/**
	 * Made on first use and kept in the preferences, so it stays the same across launches.
	 */
	public static synchronized String getUDID() {
		// Needs Globals.context to be set before the first call.
		SharedPreferences prefs = Globals.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String udid = prefs.getString(KEY_UDID, null);
		// Only on first use, or after the app's data is cleared, is there no stored id.
		if (udid == null) {
			udid = UUID.randomUUID().toString();
			// apply writes in the background while the new value is readable at once. The
			// synchronized method keeps two first callers from making two different ids.
			prefs.edit().putString(KEY_UDID, udid).apply();
		}
		return udid;
	}

	public static void reportEvent(String eventName, String... params) {
		// Example: reportEvent("Open", "a", "b") gives "Open [a, b] session <id>"; with no params
		// the list reads "[]".
		QL.tag("QuickAnalytics").i(eventName + " " + Arrays.toString(params) + " session " + SESSION_ID);
	}
}
