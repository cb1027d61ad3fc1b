/*
 * Checks session check-in as opened from the home screen, and the home's login prompt, with the
 * collateral fixture serving the calls the fragment makes. Setup starts the fixture, adds the
 * Events rows and turns the camera feature on in the package manager. chooseOnHome builds a fresh
 * home, clicks the row whose item equals the title and waits for a fragment in the container.
 * submit types a code and presses the header button. Checks compare the latest toast and list row
 * counts, and one test also reads server state through fixture calls made with its token.
 */
package com.dralatix.conference.sessionAttendance;

import static com.dralatix.testsupport.Wait.waitForRows;
import static com.dralatix.testsupport.Wait.waitForToast;
import static com.dralatix.testsupport.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.conference.login.LoginActivity;
import com.dralatix.conference.login.LoginForComponentWarningFragment;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmactivity.QMHomeActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.model.User;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.testsupport.CollateralFixture;
import com.dralatix.testsupport.StandInRows;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Session check-in, shown by the home, against the stand-in server; and the home's login prompt. */
@RunWith(RobolectricTestRunner.class)
public class SessionAttendanceTest {

	/**
	 * Started before and stopped after each test. Its token identifies the user in the calls the
	 * tests make directly.
	 */
	private final CollateralFixture mFixture = new CollateralFixture();
	/**
	 * Set by chooseOnHome, and every call replaces it with a new home, so later menu and result
	 * checks act on the latest one.
	 */
	private QMHomeActivity mHome;

	@Before
	public void start() throws Exception {
		mFixture.start();
		StandInRows.conference("Events");
		// The camera feature is true for every test, including the scan item visibility cases
		// below.
		shadowOf(Globals.context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
	}

	@After
	public void stop() {
		mFixture.stop();
	}

	private Fragment chooseOnHome(String title) throws Exception {
		mHome = Robolectric.buildActivity(QMHomeActivity.class, QMActivity.getDetailsIntent(Globals.context, null, "Home")).setup().get();
		ListView list = (ListView) mHome.findViewById(R.id.homeList);
		// Clicks every matching position, not only the first. If no item equals the title, nothing
		// is clicked and the wait below is not met.
		for (int i = 0; i < list.getCount(); i++) {
			if (title.equals(list.getItemAtPosition(i))) {
				shadowOf(list).performItemClick(i);
			}
		}
		// The fragment is added after the click, so its presence is polled before the fragment is
		// returned.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return mHome.getSupportFragmentManager().findFragmentById(R.id.homeFragmentContainer) != null;
			}
		});
		return mHome.getSupportFragmentManager().findFragmentById(R.id.homeFragmentContainer);
	}

	private void submit(Fragment fragment, String code) {
		((EditText) fragment.getView().findViewById(R.id.inputHeaderEditText)).setText(code);
		fragment.getView().findViewById(R.id.inputHeaderButton).performClick();
	}

	@Test
	public void checkInByCodeAndByScan() throws Exception {
		// Checks the user in to WRK02 beforehand, so the list starts with one row and that code
		// reports an existing check-in.
		mFixture.call("sessionCheckIn", mFixture.token, "A1", "WRK02", "en");
		Fragment fragment = chooseOnHome("Session Check-In");
		assertTrue(fragment instanceof SessionAttendanceListFragment);
		waitForRows((ListView) fragment.getView().findViewById(R.id.listView), 1);

		submit(fragment, "");
		// These toasts are asserted without waiting, so each appears straight after the click.
		assertEquals("Please enter a code.", ShadowToast.getTextOfLatestToast());
		submit(fragment, "NOPE");
		assertEquals("That code does not match any session.", ShadowToast.getTextOfLatestToast());
		submit(fragment, "WRK02");
		assertEquals("You are already checked in to this session.", ShadowToast.getTextOfLatestToast());

		submit(fragment, "KEY01");
		// A new code toasts only after the server replies. The list then reaches two rows, and the
		// server itself reports two checked-in events.
		waitForToast("You are checked in to Opening Keynote.");
		waitForRows((ListView) fragment.getView().findViewById(R.id.listView), 2);
		assertEquals(2, mFixture.call("getCheckedInEvents", mFixture.token, "A1", "en").getJSONArray("CheckedInEvents").length());
		// A scanned code goes through the same checks as a typed one.
		ShadowToast.reset();
		// Delivers a scan result directly, with the code in SCAN_RESULT. KEY01 is already checked
		// in by now, so the scan gets the same refusal as typing it would.
		fragment.onActivityResult(0xC0DE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "KEY01"));
		assertEquals("You are already checked in to this session.", ShadowToast.getTextOfLatestToast());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void codeTypeChoosesTheEntryAndTheScanItem() throws Exception {
		// The component's extras map is private, so it is fetched by reflection and changed in
		// place. Each case's codeType is then read when the next home builds the fragment.
		Field extras = QMComponent.class.getDeclaredField("mExtras");
		extras.setAccessible(true);
		HashMap<String, String> codeType = (HashMap<String, String>) extras.get(QMComponent.getComponentByName("Session Attendance"));
		// Each case gives a codeType, then the expected visibility of the entry header and of the
		// scan item: 'qr' hides entry and shows scan, 'PIN' does the reverse, and the third case
		// shows both.
		String[][] cases = { { "qr", "gone", "visible" }, { "PIN", "visible", "gone" }, { "", "visible", "visible" } };
		for (String[] c : cases) {
			codeType.put("codeType", c[0]);
			Fragment fragment = chooseOnHome("Session Check-In");
			// The codeType is the assertion message, so a failure names its case.
			assertEquals(c[0], c[1], fragment.getView().findViewById(R.id.listViewExchangeHeader).getVisibility() == View.VISIBLE ? "visible" : "gone");
			// Rebuilds the options menu so the scan item reflects the current codeType before it
			// is read.
			mHome.invalidateOptionsMenu();
			Menu menu = shadowOf(mHome).getOptionsMenu();
			boolean scan = false;
			for (int i = 0; i < menu.size(); i++) {
				// Walks every item rather than calling findItem. With |= the scan counts as shown
				// only if an item with that id is present and visible.
				scan |= menu.getItem(i).getItemId() == R.id.qr_scan && menu.getItem(i).isVisible();
			}
			assertEquals(c[0], c[2], scan ? "visible" : "gone");
		}
	}

	@Test
	public void loginPromptOpensTheComponentAfterLogin() throws Exception {
		// With no user logged in, the home shows the login prompt fragment instead of the check-in
		// list.
		User.setUserLoggedIn(false);
		Fragment prompt = chooseOnHome("Session Check-In");
		assertTrue(prompt instanceof LoginForComponentWarningFragment);
		TextView text = (TextView) prompt.getView().findViewById(R.id.loginPromptInstructionTV);
		assertTrue(text.getText().toString().contains("Session Check-In"));

		prompt.getView().findViewById(R.id.loginPromptButton).performClick();
		// The prompt starts login for a result. The same intent is passed to receiveResult later
		// so the home can match the reply to its request.
		Intent loginIntent = shadowOf(mHome).getNextStartedActivityForResult().intent;
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		((EditText) login.findViewById(R.id.loginUsername)).setText("alice");
		((EditText) login.findViewById(R.id.loginPassword)).setText("alice2013");
		login.findViewById(R.id.loginLoginButton).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		// The finished login's result code and intent are delivered to the home by hand through
		// receiveResult.
		shadowOf(mHome).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		// After the login result arrives, the home replaces the prompt with the check-in list.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return mHome.getSupportFragmentManager().findFragmentById(R.id.homeFragmentContainer) instanceof SessionAttendanceListFragment;
			}
		});
	}
}
