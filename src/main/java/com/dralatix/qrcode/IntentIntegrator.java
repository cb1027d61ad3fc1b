/*
 * Starts an external scanner app through the SCAN intent action and turns its activity result into
 * an IntentResult. Callers start the scan with initiateScan and pass their onActivityResult
 * arguments to parseActivityResult. If no installed app handles the action, a toast appears
 * instead of a crash.
 */
package com.dralatix.qrcode;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

/**
 * Scans a QR code through an external scanner app: the scan intent is started for a result with
 * REQUEST_CODE, and the scanner hands the decoded text back in the SCAN_RESULT extra.
 */
public final class IntentIntegrator {

	/**
	 * Shared with IntentIntegratorSupportV4 and checked in parseActivityResult to recognise the
	 * scanner's result.
	 */
	public static final int REQUEST_CODE = 49374;

	static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
	static final String EXTRA_RESULT = "SCAN_RESULT";

	private IntentIntegrator() {
	}

	/**
	 * Starts the scanner; its result comes to the activity's onActivityResult.
	 */
	public static void initiateScan(Activity activity) {
		try {
			// startActivityForResult throws ActivityNotFoundException when no app handles the
			// action; that exception leads to the toast.
			activity.startActivityForResult(new Intent(ACTION_SCAN), REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			showNoScanner(activity);
		}
	}

	static void showNoScanner(Context context) {
		Toast.makeText(context, R.string.qr_no_scanner, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Null unless the result is the scanner's; a cancelled scan gives a result with null contents.
	 */
	public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results of other requests return null, so callers can pass every result through here and
		// fall back to their own handling.
		if (requestCode != REQUEST_CODE) {
			return null;
		}
		if (resultCode == Activity.RESULT_OK && intent != null) {
			// getStringExtra returns null when the scanner sent no SCAN_RESULT extra, which then
			// reads like a cancelled scan.
			return new IntentResult(intent.getStringExtra(EXTRA_RESULT));
		}
		return new IntentResult(null);
	}
}
