/*
 * Runs each remote job family through its module against a fresh StandInServer per test. That
 * server keeps tokens, unlocks, attendance and logs in memory, so no test sees another's state.
 * Rpc.start also repoints rpcUrl at the new port each time. A test first seeds app database rows
 * with Rows.conference or Rows.user. It then runs a module job through Rpc.call and checks three
 * things: which callbacks fired, the records or json that came back, and the app rows left
 * afterwards. Every job after login needs the token and attendee id the server issued, so those
 * tests call the private login helper first.
 */
package com.dralatix.webservice.module;

import static com.dralatix.testsupport.Rows.conference;
import static com.dralatix.testsupport.Rows.user;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.MyLikeMindedAttendee;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.User;
import com.dralatix.stubs.server.StandInServer;
import com.dralatix.testsupport.Rpc;
import com.dralatix.tools.log.QPRPCLogBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each remote job family through its module, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RemoteJobsTest {

	private StandInServer mServer;

	@Before
	public void startServer() throws Exception {
		mServer = Rpc.start();
	}

	@After
	public void stopServer() {
		mServer.stop();
	}

	/** Logs in through the module and keeps the attendee, as the login screen does. */
	private static void login(String username, String password) throws Exception {
		// getInfo is false, so no schedule is fetched. The token is kept by the module itself, as
		// the login test checks through User.getUserAuthenticationToken.
		Rpc rpc = Rpc.call(ws -> LoginModule.login(ws, username, password, false));
		// The first record is the attendee; setting it as the user makes later jobs send its
		// attendeeId along with the token.
		User.setUser((Attendee) rpc.records.get(0));
	}

	@Test
	public void login() throws Exception {
		// A local schedule row for E9 that the server does not return. After a login with getInfo
		// the test expects it gone, and E1 stored with userAdded "0".
		user("MySchedules", "myScheduleId", "OLD", "objectId", "E9", "attendeeId", "A1", "objectType", "events");
		Rpc ok = Rpc.call(ws -> LoginModule.login(ws, "alice", "alice2013", true));
		assertEquals(asList("json", "records"), ok.order);
		assertEquals("A1", ok.ids("attendeeId"));
		assertEquals(ok.json.getString("token"), User.getUserAuthenticationToken());
		assertFalse(new MySchedule("E9", "A1").exists());
		assertEquals("0", new MySchedule("E1", "A1").getString("userAdded"));

		// loginTarget matches Attendees by email only, so an empty password still logs in as A2.
		assertEquals("A2", Rpc.call(ws -> LoginModule.loginTarget(ws, "bob@example.com", "", false)).ids("attendeeId"));
		// A successful reset reply holds text and no isError, so it ends in records.
		assertEquals(asList("json", "records"), Rpc.call(ws -> LoginModule.forgetPassword(ws, "carol@example.com")).order);

		// A wrong password is a refusal inside the result: json arrives, then fail carries the
		// server's isError text.
		Rpc wrong = Rpc.call(ws -> LoginModule.login(ws, "alice", "wrong", true));
		assertEquals(asList("json", "fail"), wrong.order);
		assertEquals("The username or password is incorrect.", wrong.failure);

		// With the server stopped the connection itself fails, so only fail fires. Its text comes
		// from the connection, so only its presence is checked.
		mServer.stop();
		Rpc down = Rpc.call(ws -> LoginModule.login(ws, "alice", "alice2013", true));
		assertEquals(asList("fail"), down.order);
		assertNotNull(down.failure);
	}

	@Test
	public void errorLog() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ArrayList<QPRPCLogBuilder> builders = new ArrayList<QPRPCLogBuilder>(asList(
				new QPRPCLogBuilder("RPC", 7, "Timed out", "login"), new QPRPCLogBuilder("DB", 8, "Locked", "save")));
		// Both builders go to the server in a single logError call.
		Rpc rpc = Rpc.call(ws -> QPRPCLogModule.sendLogMessages(ws, context, builders));
		assertEquals(asList("json", "records"), rpc.order);

		// getErrorLog keeps arrival order, so entry i matches builders.get(i).
		JSONArray log = mServer.getErrorLog();
		assertEquals(2, log.length());
		String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		for (int i = 0; i < 2; i++) {
			JSONObject entry = log.getJSONObject(i);
			QPRPCLogBuilder builder = builders.get(i);
			assertEquals(builder.getSystemCode(), entry.getString("errorComponent"));
			assertEquals(builder.getMessageNumber(), entry.getInt("errorNumber"));
			assertEquals(builder.getLogMessage(), entry.getString("errorMessage"));
			assertEquals(builder.getLogDetails(), entry.getString("errorDetails"));
			assertTrue(entry.getString("osVersion").endsWith(" API_35"));
			assertFalse(entry.getString("deviceType").isEmpty());
			assertEquals(version, entry.getString("appVersion"));
			// Every entry must carry the first entry's errorTime: the test expects one time stamp
			// for the whole batch.
			assertEquals(log.getJSONObject(0).getString("errorTime"), entry.getString("errorTime"));
		}
	}

	@Test
	public void exhibitorCollateral() throws Exception {
		// Without a login, the unlock and list calls would get the session-expired refusal.
		login("alice", "alice2013");
		conference("Documents", "documentId", "D1", "title", "Acme Brochure", "qmActive", "1");
		conference("Documents", "documentId", "D2", "title", "Acme Price List", "qmActive", "1");
		// D1 and D2 come back only if the server's data gives both documents PIN 1234, publish,
		// activity and a link to an active exhibitor.
		assertEquals("D1 D2", Rpc.call(ws -> ExhibitorCollateralModule.unlockDocuments(ws, "1234")).ids("documentId"));
		// No document has PIN "0000", so the server refuses with "Invalid code" and nothing is
		// unlocked.
		assertEquals("Invalid code", Rpc.call(ws -> ExhibitorCollateralModule.unlockDocuments(ws, "0000")).failure);
		// Unlocks live on the server per attendee for this test's server, so the earlier unlock
		// shows here.
		assertEquals("D1 D2", Rpc.call(ws -> ExhibitorCollateralModule.getUnlockedDocuments(ws)).ids("documentId"));
	}

	@Test
	public void likeMinded() throws Exception {
		login("bob", "bob2013");
		// A stale A2 result that the server will not return. The test expects the module to drop
		// it.
		user("MyLikeMindedAttendees", "myLikeMindedResultId", "A2-A4", "ownerId", "A2", "attendeeId", "A4", "score", "3");
		Rpc rpc = Rpc.call(ws -> LikeMindedModule.getMyLikeMinded(ws));
		assertEquals(asList("json", "records"), rpc.order);
		// Results arrive only as stored rows, and the callback gets a null list.
		assertNull(rpc.records);
		MyLikeMindedAttendee carol = new MyLikeMindedAttendee("A3");
		assertEquals("A2-A3", carol.getString("myLikeMindedResultId"));
		// With the server's rank rule, score 1 is low only if 1 × 3 ≤ the caller's answer count,
		// so A2 has at least 3 chosen answers.
		assertEquals("1", carol.getString("score"));
		assertEquals("low", carol.getString("rank"));
		assertFalse(new MyLikeMindedAttendee("A4").exists());
	}

	@Test
	public void sessionAttendance() throws Exception {
		login("alice", "alice2013");
		// The server matches check-in codes ignoring case and replies with the event's id under
		// "event".
		Rpc in = Rpc.call(ws -> SessionAttendanceModule.checkIn(ws, "KEY01"));
		assertEquals(asList("json", "records"), in.order);
		assertEquals("E1", in.json.getJSONObject("event").getString("eventId"));
		assertEquals("Invalid event code", Rpc.call(ws -> SessionAttendanceModule.checkIn(ws, "NOPE")).failure);
		// The stored attendance appears as records whose objectId is the event id.
		assertEquals("E1", Rpc.call(ws -> SessionAttendanceModule.getCheckedInEvents(ws)).ids("objectId"));
	}
}
