/*
 * Tests the contact exchange screen against the server run by CollateralFixture, with user A1
 * logged in. Opening the screen syncs contacts from the server, a QR scan adds one, a long press
 * removes one, and export mails the list. open closes any previous activity before building a new
 * one for the "Contact Exchange" component, so each open starts fresh. serverContact asks the
 * server directly for A1's contacts, to check what the app sent. scan clicks the scan item and
 * feeds the scanned text back under "SCAN_RESULT".
 */
package com.dralatix.conference.contactExchange;

import static com.dralatix.testsupport.Wait.waitForRows;
import static com.dralatix.testsupport.Wait.waitForToast;
import static com.dralatix.testsupport.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.widget.ListView;

import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.model.MyContact;
import com.dralatix.quickstart.model.User;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.testsupport.CollateralFixture;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Contact exchange against the stand-in server, with alice (A1) logged in and the attendees inserted. */
@RunWith(RobolectricTestRunner.class)
public class ContactExchangeActivityTest {

	private final CollateralFixture fx = new CollateralFixture();
	private ActivityController<ContactExchangeActivity> controller;
	private ContactExchangeActivity activity;

	@Before
	public void setUp() throws Exception {
		fx.start();
		// The scan tests below run with the device reporting a camera.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
	}

	@After
	public void tearDown() {
		close();
		fx.stop();
	}

	/** Opens the component as the home does. */
	private void open() {
		close();
		Intent intent = QMActivity.getDetailsIntent(RuntimeEnvironment.getApplication(), null, "Contact Exchange");
		controller = Robolectric.buildActivity(ContactExchangeActivity.class, intent).setup();
		activity = controller.get();
	}

	private void close() {
		if (controller != null) {
			// Taking the activity through pause, stop and destroy, both before a new open and in
			// tearDown, keeps only one screen alive at a time.
			controller.pause().stop().destroy();
			controller = null;
		}
	}

	private ListView list() {
		return (ListView) activity.findViewById(R.id.listView);
	}

	/** The server's qmActive of alice's contact, or null. */
	private String serverContact(String contactId) throws Exception {
		// getMyContacts returns pairs with objectId and qmActive. The first pair for the contact
		// decides the result.
		JSONArray pairs = fx.call("getMyContacts", fx.token, "A1", "en").getJSONArray("MyContacts");
		for (int i = 0; i < pairs.length(); i++) {
			if (contactId.equals(pairs.getJSONObject(i).getString("objectId"))) {
				return pairs.getJSONObject(i).getString("qmActive");
			}
		}
		return null;
	}

	/** Whether the options menu shows the item. */
	private boolean shown(int id) {
		// A fresh RoboMenu is filled by onCreateOptionsMenu and then onPrepareOptionsMenu, the
		// same order Android uses, so visibility changed during prepare is what is read.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu.findItem(id).isVisible();
	}

	private void scan(String contents) {
		shadowOf(activity).clickMenuItem(R.id.qr_scan);
		ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		// The scanner must be started for a result under this request code.
		assertEquals(49374, scan.requestCode);
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
	}

	@Test
	public void openingSyncsContactsFromTheServer() throws Exception {
		// The contact exists only on the server before the screen opens, so the row can only come
		// from the sync on open.
		fx.call("addMyContact", fx.token, "A1", "A2", "", "100", "en");
		open();
		waitForRows(list(), 1);
		assertTrue(new MyContact("A2", "A1").exists());
	}

	@Test
	public void scanAddsContactWhenLoggedIn() throws Exception {
		open();
		assertTrue(shown(R.id.qr_scan));
		scan("A3");
		waitForToast("Contact Added");
		assertTrue(new MyContact("A3", "A1").exists());
		// The scan also reaches the server, which holds the contact as active ("1").
		assertEquals("1", serverContact("A3"));

		// An id with no attendee behind it gives the no-record toast.
		scan("NOBODY");
		waitForToast("There is no information found on record. Please try again");

		// The screen is reopened after logout so it sees the new state. The scan item then starts
		// no scanner and shows the Login Required dialog instead.
		User.setUserLoggedIn(false);
		open();
		shadowOf(activity).clickMenuItem(R.id.qr_scan);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Login Required", ((ShadowAlertDialog) shadowOf(dialog)).getTitle().toString());
	}

	@Test
	public void longPressRemovesContact() throws Exception {
		fx.call("addMyContact", fx.token, "A1", "A2", "", "100", "en");
		open();
		waitForRows(list(), 1);
		// Laying the list out creates its child views, so the first row exists for the context
		// menu.
		list().layout(0, 0, 480, 800);
		list().showContextMenuForChild(list().getChildAt(0));
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Remove this contact", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
		waitForRows(list(), 0);
		assertFalse(new MyContact("A2", "A1").exists());
		// Removal reaches the server asynchronously. There the contact stays listed with qmActive
		// "0", so the test polls for that.
		waitUntil(() -> "0".equals(serverContact("A2")));
	}

	@Test
	public void exportMailsContactsOrSaysNone() throws Exception {
		open();
		// With no contacts the export item is hidden, yet clicking it still gives the "No
		// Contacts" toast.
		assertFalse(shown(R.id.export));
		shadowOf(activity).clickMenuItem(R.id.export);
		waitForToast("No Contacts");

		fx.call("addMyContact", fx.token, "A1", "A2", "", "100", "en");
		open();
		waitForRows(list(), 1);
		// Once a contact is listed, export is shown and starts an ACTION_SENDTO intent whose text
		// includes that contact's name.
		assertTrue(shown(R.id.export));
		shadowOf(activity).clickMenuItem(R.id.export);
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Bob Baker"));
	}
}
