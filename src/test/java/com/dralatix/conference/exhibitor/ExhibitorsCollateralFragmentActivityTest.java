/*
 * Drives the exhibitor collateral screen under Robolectric against a server fixture started before
 * each test and stopped after it. The tests cover PIN and QR unlocking, which unlock controls and
 * instructions each configured method shows, the syncing of unlocks made elsewhere, and the
 * fragment's duplicate check when saving unlocked documents. Each test opens the activity through
 * open, which first tears down any previous controller. It then writes the unlock method into the
 * component's extras and sets the camera feature, all before the activity is built, because the
 * screen reads that configuration when it is created. Rows are read by binding adapter views
 * directly rather than through layout.
 */
package com.dralatix.conference.exhibitor;

import static com.dralatix.testsupport.Wait.waitForRows;
import static com.dralatix.testsupport.Wait.waitForToast;
import static com.dralatix.testsupport.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.ExhibitorDocument;
import com.dralatix.quickstart.model.MyScannedExhibitorDocument;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.testsupport.CollateralFixture;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Unlocking exhibitor documents by PIN or QR scan, and the sync of unlocks, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorsCollateralFragmentActivityTest {

	/**
	 * Shared by every test: setUp starts it before any open, and tearDown calls close before stop,
	 * so any open activity is torn down before the fixture stops.
	 */
	private final CollateralFixture fx = new CollateralFixture();
	/**
	 * Null whenever no activity is open; close resets it, so a second close does nothing.
	 */
	private ActivityController<ExhibitorsCollateralFragmentActivity> controller;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		fx.start();
	}

	@After
	public void tearDown() {
		close();
		fx.stop();
	}

	/** Opens the component as the home does, with this unlock method and camera. */
	@SuppressWarnings("unchecked")
	private void open(String unlockMethod, boolean camera) throws Exception {
		close();
		// mExtras is private, so reflection puts unlockMethod into the map of the registered
		// Exhibitor Collateral component; the value stays on that shared component until the next
		// open overwrites it.
		Field extras = QMComponent.class.getDeclaredField("mExtras");
		extras.setAccessible(true);
		((Map<String, String>) extras.get(QMComponent.getComponentByName("Exhibitor Collateral"))).put("unlockMethod", unlockMethod);
		// Set before the activity is built because the scan button depends on it: "both" shows the
		// button with a camera and hides it without one.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, camera);
		Intent intent = QMActivity.getDetailsIntent(RuntimeEnvironment.getApplication(), null, "Exhibitor Collateral");
		// setup runs the lifecycle through resume, so views exist when open returns; rows can
		// still arrive later, which is why the tests call waitForRows.
		controller = Robolectric.buildActivity(ExhibitorsCollateralFragmentActivity.class, intent).setup();
		activity = controller.get();
	}

	private void close() {
		if (controller != null) {
			// Tearing down in lifecycle order before the next open keeps only one activity alive
			// at a time.
			controller.pause().stop().destroy();
			controller = null;
		}
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	private ListView list() {
		return (ListView) activity.findViewById(R.id.listView);
	}

	/** The header (company) and the title of a bound row. */
	private String row(int position) {
		// A null convertView forces a fresh bind. Child 0 is the company header, which is shown on
		// only some rows, e.g. "Acme Devices: Acme Brochure" at 0 but plain "Acme Price List" at
		// 1.
		ViewGroup row = (ViewGroup) list().getAdapter().getView(position, null, list());
		TextView header = (TextView) row.getChildAt(0);
		String title = ((TextView) row.findViewById(R.id.documentTitleTextView)).getText().toString();
		return (header.getVisibility() == View.VISIBLE ? header.getText() + ": " : "") + title;
	}

	/**
	 * The text is set before the click so that the submit handler sees the new PIN.
	 */
	private void submitPin(String pin) {
		((TextView) activity.findViewById(R.id.pinCodeEditText)).setText(pin);
		activity.findViewById(R.id.submitPinButton).performClick();
	}

	@Test
	public void unlockByPin() throws Exception {
		// With the public document withdrawn, nothing shows until an unlock.
		new ExhibitorDocument("D4").inactivate();
		open("pin", false);
		waitForRows(list(), 0);
		assertEquals(View.VISIBLE, visibility(R.id.unlockedDocumentsInstructions));

		// A valid PIN gives the success toast and Acme's two documents, with the header on the
		// first only; the instructions hide once the list is non-empty.
		submitPin("1234");
		waitForToast(activity.getString(R.string.ALERT_SUCCESSFUL_CODE));
		waitForRows(list(), 2);
		assertEquals("Acme Devices: Acme Brochure", row(0));
		assertEquals("Acme Price List", row(1));
		assertEquals(View.GONE, visibility(R.id.unlockedDocumentsInstructions));

		// Resubmitting the same PIN is reported as a duplicate, while an unknown code is reported
		// invalid.
		submitPin("1234");
		waitForToast(activity.getString(R.string.LABEL_DUPLICATE_EXHIBITOR_COLLATERAL_MESSAGE));
		submitPin("0000");
		waitForToast(activity.getString(R.string.ALERT_INVALID_CODE));

		// An empty PIN is refused at once; a request would bring the invalid-code toast later.
		submitPin("");
		waitForToast(activity.getString(R.string.ALERT_EMPTY_CODE_SUBMIT));
		// Half a second plus one pass through waitUntil gives any stray request time to report
		// back, so a toast count of zero means no request followed the empty PIN.
		Thread.sleep(500);
		waitUntil(() -> true);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void unlockByQrScan() throws Exception {
		// QR with a camera shows the scan button and hides PIN entry; D4 stays active here, so one
		// public row lists before any unlock.
		open("qr", true);
		// The public document shows with nothing unlocked.
		waitForRows(list(), 1);
		assertEquals("Globex Software: Globex Visitor Guide", row(0));
		assertEquals(View.VISIBLE, visibility(R.id.scanQRButton));
		assertEquals(View.GONE, visibility(R.id.pinUnlocking));

		activity.findViewById(R.id.scanQRButton).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		// Pins the request code the scan is started with; the result below reuses that intent and
		// carries the code under SCAN_RESULT.
		assertEquals(49374, scan.requestCode);
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "5678"));
		waitForToast(activity.getString(R.string.ALERT_SUCCESSFUL_CODE));
		waitForRows(list(), 2);
		assertEquals("Globex Whitepaper", row(1));

		activity.findViewById(R.id.scanQRButton).performClick();
		scan = shadowOf(activity).getNextStartedActivityForResult();
		// A cancelled scan with no data is reported the same way as an empty code.
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
		waitForToast(activity.getString(R.string.ALERT_EMPTY_CODE_SUBMIT));
	}

	@Test
	public void unlockMethodChoosesControlsAndInstructions() throws Exception {
		// Instructions show while there is nothing to list, so the public document is withdrawn.
		new ExhibitorDocument("D4").inactivate();
		// Upper-case "PIN" selects PIN entry just as "pin" does, and even with a camera present
		// the scan button stays hidden.
		open("PIN", true);
		assertEquals(View.VISIBLE, visibility(R.id.pinUnlocking));
		assertEquals(View.GONE, visibility(R.id.scanQRButton));
		assertEquals(activity.getString(R.string.LABEL_EMPTY_EXHIBITOR_COLLATERAL_INSTRUCTION_PIN),
				((TextView) activity.findViewById(R.id.unlockedDocumentsInstructions)).getText().toString());

		open("both", true);
		assertEquals(View.VISIBLE, visibility(R.id.pinUnlocking));
		assertEquals(View.VISIBLE, visibility(R.id.scanQRButton));
		assertEquals(activity.getString(R.string.LABEL_EMPTY_EXHIBITOR_COLLATERAL_INSTRUCTION_QR_PIN),
				((TextView) activity.findViewById(R.id.unlockedDocumentsInstructions)).getText().toString());

		open("both", false);
		assertEquals(View.VISIBLE, visibility(R.id.pinUnlocking));
		assertEquals(View.GONE, visibility(R.id.scanQRButton));

		// QR without a camera, a missing method and "unlock" all hide the unlocking area.
		for (String method : new String[] { "qr", null, "unlock" }) {
			// Each open tears down the previous screen, so every method is checked on a fresh
			// activity with the camera off.
			open(method, false);
			assertEquals(View.GONE, visibility(R.id.unlocking));
			assertEquals(View.GONE, visibility(R.id.unlockedDocumentsInstructions));
		}
	}

	@Test
	public void openingSyncsDocumentsUnlockedElsewhere() throws Exception {
		// Unlocking A1's code on the server before opening makes the screen fetch it at start:
		// Acme's two documents plus the public one give three rows.
		fx.call("documentUnlock", fx.token, "A1", "1234", "en");
		open("pin", false);
		waitForRows(list(), 3);
		assertEquals("Acme Devices: Acme Brochure", row(0));
		assertEquals(View.GONE, visibility(R.id.unlockedDocumentsInstructions));
	}

	@Test
	public void saveAsUnlockedDocumentTellsDuplicatesButSavesNewOnes() throws Exception {
		// Called on the fragment directly. A list holding only D1, already unlocked in the
		// fixture's data, returns false; adding the new D3 returns true and stores D3 for A1.
		ExhibitorDocumentsListFragment fragment = ExhibitorDocumentsListFragment.getInstance();
		assertFalse(fragment.saveAsUnlockedDocument(new ArrayList<Document>(Arrays.asList(new Document("D1")))));
		assertTrue(fragment.saveAsUnlockedDocument(new ArrayList<Document>(Arrays.asList(new Document("D1"), new Document("D3")))));
		assertTrue(new MyScannedExhibitorDocument().exists("D3", "A1"));
	}
}
