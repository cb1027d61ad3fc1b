/*
 * Keeps the application context and display width for code that has no context of its own, and
 * checks connectivity.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Process-wide state, filled in once at start-up by QMApplication.
 */
public class Globals {

	/** The application context. */
	public static Context context;

	/**
	 * Whether an active network is connected. A null context falls back to the application context.
	 */
	public static boolean isOnline(Context ctx) {
		if(ctx == null) {
			ctx = context;
		}
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service, or no active network, counts as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static class CUSTOM {
		/** The display width in pixels, set at start-up. */
		public static int SCREEN_WIDTH;
	}
}
