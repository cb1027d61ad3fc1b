package com.dralatix.qmactivity;

import android.app.Application;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMSnapBase;

/**
 * The app process: keeps the application context, loads the configuration asset and notes the
 * screen width before any screen starts.
 */
public class QMApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Globals.context = getApplicationContext();
		Globals.CUSTOM.SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
		try {
			QMSnapBase.loadConfiguration(this);
		} catch(Exception e) {
			throw new IllegalStateException("The configuration asset cannot be read", e);
		}
	}
}
