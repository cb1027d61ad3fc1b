/*
 * Reads a boolean from the default shared preferences, using the given context or else
 * Globals.context; with neither, or with the key unset, the default is returned.
 */
package com.dralatix.utility;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dralatix.quickstart.configuration.Globals;

/**
 * Reads the app's default shared preferences (developer settings such as settingDev_showLocaleKey).
 */
public class QMSharedPreferenceUtility {

	public static boolean getBooleanSharedPreferences(Context context, String key) {
		// The two-argument form treats a missing key as false.
		return getBooleanSharedPreferences(context, key, false);
	}

	public static boolean getBooleanSharedPreferences(Context context, String key, boolean defaultValue) {
		Context ctx = context != null ? context : Globals.context;
		if(ctx == null) {
			return defaultValue;
		}
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(key, defaultValue);
	}
}
