/*
 * Covers the login screen and the login entry screen, each opened by component name, with a fresh
 * server started before and stopped after every test. Tests type credentials and click, then poll
 * with waitUntil because login completes asynchronously. They read each finished activity's result
 * code and intent through Robolectric shadows. Entry-screen tests feed results back to check that
 * it starts LoginActivity, stays open on a cancel and finishes with the login's own result. The
 * last test walks the whole chain from the start screen through entry and login to home when
 * globalLogin is set.
 */
package com.dralatix.conference.login;

import static com.dralatix.testsupport.Rows.user;
import static com.dralatix.testsupport.Wait.waitForToast;
import static com.dralatix.testsupport.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmactivity.QMHomeActivity;
import com.dralatix.qmactivity.QMStartActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMSnapBase;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.User;
import com.dralatix.stubs.server.StandInServer;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.testsupport.Rpc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The login screen and the login entry screen, opened by name, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private StandInServer mServer;

	@Before
	public void startServer() throws Exception {
		mServer = Rpc.start();
	}

	@After
	public void stopServer() {
		mServer.stop();
	}

	private static <T extends Activity> T open(Class<T> cls, String name) {
		// setup runs the lifecycle through resume, so the views exist when this returns.
		return Robolectric.buildActivity(cls, QMActivity.getDetailsIntent(Globals.context, null, name)).setup().get();
	}

	private static LoginActivity typeAndLogin(String username, String password) {
		LoginActivity login = open(LoginActivity.class, "LoginDetails");
		((EditText) login.findViewById(R.id.loginUsername)).setText(username);
		((EditText) login.findViewById(R.id.loginPassword)).setText(password);
		login.findViewById(R.id.loginLoginButton).performClick();
		return login;
	}

	private static String alertTitle() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null until a dialog is showing, so waitUntil can poll it safely before any alert
		// exists.
		return alert == null || !alert.isShowing() ? null : String.valueOf(shadowOf(alert).getTitle());
	}

	@Test
	public void logInStoresTheUserAndSubmitsTheGamePoint() throws Exception {
		// A stale schedule row E9 for A1 is seeded; after login it is gone and E1 exists, so the
		// schedule is replaced by the server's.
		user("MySchedules", "myScheduleId", "OLD", "objectId", "E9", "attendeeId", "A1", "objectType", "events");
		final LoginActivity login = typeAndLogin("alice", "alice2013");
		assertEquals("Login", login.getTitle().toString());
		waitUntil(() -> login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The login screen hands back its own launching intent as the result data.
		assertSame(login.getIntent(), shadowOf(login).getResultIntent());
		assertTrue(User.getUserLoggedIn());
		assertEquals("A1", User.getUserAttendeeId());
		assertFalse(new MySchedule("E9", "A1").exists());
		assertTrue(new MySchedule("E1", "A1").exists());
		// The server only awards the point to the token it issued for A1.
		waitForToast("Log in\nYou earned 10 points.");
	}

	@Test
	public void emptyFieldAndWrongPasswordShowTheirAlerts() throws Exception {
		// An empty password is caught before any request: the alert is there at once and no
		// progress dialog was ever created.
		LoginActivity empty = typeAndLogin("alice", "");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please enter your username and password.", shadowOf(alert).getMessage().toString());
		// The progress dialog comes only with a request.
		assertNull(empty.dialog);

		// A wrong password does reach the server, so the alert is awaited; afterwards the progress
		// dialog is dismissed, the screen stays open and nobody is logged in.
		final LoginActivity wrong = typeAndLogin("alice", "wrong");
		waitUntil(() -> "Login Failed".equals(alertTitle()));
		assertFalse(wrong.dialog.isShowing());
		assertFalse(wrong.isFinishing());
		assertFalse(User.getUserLoggedIn());
	}

	@Test
	public void cancelAndBackLogOut() {
		// The user is marked logged in first, so that the test can show cancel and back each log
		// the user out as well as closing the screen.
		User.setUserLoggedIn(true);
		LoginActivity cancelled = open(LoginActivity.class, "LoginDetails");
		cancelled.findViewById(R.id.cancelLoginButton).performClick();
		assertTrue(cancelled.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		assertFalse(User.getUserLoggedIn());

		User.setUserLoggedIn(true);
		LoginActivity back = open(LoginActivity.class, "LoginDetails");
		back.onBackPressed();
		assertTrue(back.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
		assertFalse(User.getUserLoggedIn());
	}

	@Test
	public void entryScreenOpensLoginAndPassesOnItsSuccess() {
		LoginTargetActivity target = open(LoginTargetActivity.class, "LoginTargetDetails");
		target.findViewById(R.id.loginMemberLoginButton).performClick();
		IntentForResult started = shadowOf(target).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
		// The member login button starts LoginActivity for a result under this request code, which
		// the results fed below are matched against.
		assertEquals(LoginActivity.INTENT_INITIAL_LOGIN_REQUEST_CODE, started.requestCode);

		// A cancelled login leaves the entry screen open for another try; only RESULT_OK finishes
		// it, passing the very same result intent on.
		shadowOf(target).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertFalse(target.isFinishing());
		Intent result = new Intent();
		shadowOf(target).receiveResult(started.intent, Activity.RESULT_OK, result);
		assertTrue(target.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(target).getResultCode());
		assertSame(result, shadowOf(target).getResultIntent());
	}

	@Test
	public void webLoginResultLogsInByEmail() throws Exception {
		final LoginTargetActivity target = open(LoginTargetActivity.class, "LoginTargetDetails");
		// The email arrives URL-encoded. An unknown address brings the failure alert and keeps the
		// screen open, while bob's address logs in attendee A2.
		target.onActivityResult(LoginActivity.INTENT_INITIAL_WEB_LOGIN_REQUEST_CODE, Activity.RESULT_OK,
				new Intent().putExtra(LoginActivity.AUTHENTICATION_TOKEN_KEY_EMAIL, "nobody%40example.com"));
		waitUntil(() -> "Login Failed".equals(alertTitle()));
		assertFalse(target.isFinishing());

		target.onActivityResult(LoginActivity.INTENT_INITIAL_WEB_LOGIN_REQUEST_CODE, Activity.RESULT_OK,
				new Intent().putExtra(LoginActivity.AUTHENTICATION_TOKEN_KEY_EMAIL, "bob%40example.com"));
		waitUntil(() -> target.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(target).getResultCode());
		assertTrue(User.getUserLoggedIn());
		assertEquals("A2", User.getUserAttendeeId());
	}

	@Test
	public void backOnTheEntryScreenCancels() {
		User.setUserLoggedIn(true);
		LoginTargetActivity target = open(LoginTargetActivity.class, "LoginTargetDetails");
		// Back is sent as a key event through dispatchKeyEvent, and it cancels the screen and logs
		// the user out as well.
		target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(target.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(target).getResultCode());
		assertFalse(User.getUserLoggedIn());
	}

	@Test
	public void globalLoginOpensTheEntryScreenBeforeTheHome() throws Exception {
		// The anonymous subclass's instance initializer sets globalLogin in SETTINGS, so the start
		// screen opens the entry screen for a result instead of the home.
		new QMSnapBase() {{ SETTINGS.put("globalLogin", true); }};
		QMStartActivity start = Robolectric.buildActivity(QMStartActivity.class).setup().get();
		IntentForResult entry = shadowOf(start).getNextStartedActivityForResult();
		assertEquals("LoginTargetDetails", entry.intent.getStringExtra(QMActivity.COMPONENT_NAME));
		LoginTargetActivity target = Robolectric.buildActivity(LoginTargetActivity.class, entry.intent).setup().get();
		target.findViewById(R.id.loginMemberLoginButton).performClick();
		IntentForResult details = shadowOf(target).getNextStartedActivityForResult();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, details.intent).setup().get();
		((EditText) login.findViewById(R.id.loginUsername)).setText("carol");
		((EditText) login.findViewById(R.id.loginPassword)).setText("carol2013");
		login.findViewById(R.id.loginLoginButton).performClick();
		waitUntil(() -> login.isFinishing());

		// Each result is fed by hand to the activity that started it, login to entry and then
		// entry to start, in the order a real stack would return them; only then does the start
		// screen open the home.
		shadowOf(target).receiveResult(details.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		shadowOf(start).receiveResult(entry.intent, shadowOf(target).getResultCode(), shadowOf(target).getResultIntent());
		assertEquals(QMHomeActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		// Carol's login leaves A3 as the current attendee.
		assertEquals("A3", User.getUserAttendeeId());
	}
}
