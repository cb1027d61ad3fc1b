/*
 * Starts the same scan intent from a support fragment, so the result returns to that fragment
 * rather than to its activity. It reuses IntentIntegrator's action, request code and no-scanner
 * toast.
 */
package com.dralatix.qrcode;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * IntentIntegrator for a support fragment: the scan result comes to the fragment's
 * onActivityResult; read it with IntentIntegrator.parseActivityResult.
 */
public final class IntentIntegratorSupportV4 {

	private IntentIntegratorSupportV4() {
	}

	public static void initiateScan(Fragment fragment) {
		try {
			// The support fragment routes the result back to its own onActivityResult with this
			// same request code.
			fragment.startActivityForResult(new Intent(IntentIntegrator.ACTION_SCAN), IntentIntegrator.REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			// The toast needs a Context, taken from the fragment's activity.
			IntentIntegrator.showNoScanner(fragment.getActivity());
		}
	}
}
