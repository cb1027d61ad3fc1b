/*
 * Decides the first screen at launch and then finishes, so the launcher itself never stays on the
 * back stack. If QMSnapEvent requires a global login and User reports nobody logged in, it opens
 * the login details screen for a result. Otherwise it opens the main event home at once. A login
 * result of RESULT_OK opens home; any other result closes the app's start.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.quickstart.configuration.QMComponentKeys;
import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.quickstart.model.User;

/**
 * The launcher. When the event asks for login before anything and nobody is logged in, it opens the
 * login entry screen first; then it opens the main event home.
 */
public class QMStartActivity extends QMActivity {

	/**
	 * The only request this activity makes, so onActivityResult does not check the code.
	 */
	private static final int LOGIN_TARGET_REQUEST_CODE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(QMSnapEvent.isGlobalLogin() && !User.getUserLoggedIn()) {
			launchDetailsActivityForResult(this, null, QMComponentKeys.DetailsType.LOGIN_TARGET_TYPE, LOGIN_TARGET_REQUEST_CODE);
		} else {
			openHome();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK continues; backing out of login returns RESULT_CANCELED and finishes
		// without opening home.
		if(resultCode == Activity.RESULT_OK) {
			openHome();
		} else {
			finish();
		}
	}

	private void openHome() {
		launchDetailsActivity(null, QMComponentKeys.getMainEventQMComponentKey(this));
		// Finishing removes the launcher, so Back from home does not return here.
		finish();
	}

	@Override
	protected void bindContents() {
	}

	@Override
	protected void styleViews() {
	}
}
