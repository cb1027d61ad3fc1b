package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.quickstart.configuration.QMComponent;

/**
 * The launcher: opens the main event home.
 */
public class QMStartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, QMComponent.getComponentByName("Home").getActivityClass()));
		finish();
	}
}
