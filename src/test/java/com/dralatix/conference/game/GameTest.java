/*
 * Exercises the game screen under Robolectric: instruction rows built from GameInstructions rows,
 * the leaderboard fragment with its ranking and pull to refresh, and points earned by logging in.
 * Tests start a server either lazily through startGame or directly. They log users in through
 * LoginModule and submit actions through GameModule via Rpc, then build GameListFragmentActivity
 * by component name. The after hook stops whichever server a test started, and a test needing
 * custom game data builds its own server and points Rpc at its port.
 */
package com.dralatix.conference.game;

import static com.dralatix.testsupport.Rows.conference;
import static com.dralatix.testsupport.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.conference.game.leaderboard.GameLeaderboardFragment;
import com.dralatix.conference.login.LoginActivity;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.User;
import com.dralatix.stubs.server.StandInServer;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.testsupport.Rpc;
import com.dralatix.webservice.module.GameModule;
import com.dralatix.webservice.module.LoginModule;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The game screen: instructions, leaderboard and game points, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Null until a test starts a server; startGame reuses one already started, so play calls made
	 * before it talk to the same server.
	 */
	private StandInServer mServer;

	@After
	public void stopServer() {
		if (mServer != null) {
			mServer.stop();
		}
	}

	private Activity startGame() throws Exception {
		if (mServer == null) {
			mServer = Rpc.start();
		}
		return Robolectric.buildActivity(GameListFragmentActivity.class,
				QMActivity.getDetailsIntent(Globals.context, null, "Game")).setup().get();
	}

	private static void instruction(String key, String title, String content, String order) throws Exception {
		// Writes an active instruction row: key ties it to a game action, sortOrder fixes its
		// position, and content may hold #gameStartDateTime# and #gameEndDateTime#.
		conference("GameInstructions", "gameInstructionKey", key, "icon", "image_bg_rank", "title", title,
				"content", content, "sortOrder", order, "qmActive", "1");
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void instructionsShowOneRowEachWithGameDatesAndButtonShowsLeaderboard() throws Exception {
		// With game dates present, the placeholders are replaced, e.g. "2013-06-03 09:00:00" is
		// shown as "Mon, Jun 3, 9:00 AM".
		conference("GameDates", "gameStartTime", "2013-06-03 09:00:00", "gameEndTime", "2013-06-05 17:00:00");
		instruction("logIn", "Log in", "From #gameStartDateTime# to #gameEndDateTime#", "1");
		instruction("general", "Play fair", "One account each", "2");
		Activity activity = startGame();
		ViewGroup rows = (ViewGroup) activity.findViewById(R.id.gameInstructionsListLayout);
		assertEquals(2, rows.getChildCount());
		assertEquals("Log in", text(rows.getChildAt(0), R.id.rowTextTop));
		assertEquals("From Mon, Jun 3, 9:00 AM to Wed, Jun 5, 5:00 PM", text(rows.getChildAt(0), R.id.rowTextBottom));
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.rowImageLeft).getVisibility());
		assertEquals("Play fair", text(rows.getChildAt(1), R.id.rowTextTop));

		activity.findViewById(R.id.gameLeaderboardButton).performClick();
		// Idling the main looper lets the fragment change posted by the click take effect before
		// the content fragment is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((GameListFragmentActivity) activity).getSupportFragmentManager()
				.findFragmentById(R.id.content) instanceof GameLeaderboardFragment);
	}

	@Test
	public void instructionsSkipActionsWhoseComponentIsNotConfigured() throws Exception {
		instruction("logIn", "Log in", "#gameStartDateTime#", "1");      // its class (LoginActivity) is configured
		instruction("mySchedule", "Schedule", "", "2");                  // neither name nor class configured: skipped
		instruction("quiz", "Quiz", "", "3");                            // no class to look for: shown
		instruction("general", "General", "", "4");                      // not a game action: shown
		// Only mySchedule is dropped, so three rows remain in sortOrder.
		ViewGroup rows = (ViewGroup) startGame().findViewById(R.id.gameInstructionsListLayout);
		assertEquals(3, rows.getChildCount());
		assertEquals("Log in", text(rows.getChildAt(0), R.id.rowTextTop));
		assertEquals("#gameStartDateTime#", text(rows.getChildAt(0), R.id.rowTextBottom)); // no game dates
		assertEquals("Quiz", text(rows.getChildAt(1), R.id.rowTextTop));
		assertEquals("General", text(rows.getChildAt(2), R.id.rowTextTop));
	}

	/** Logs in through the module as the login screen does, and submits the user's game actions. */
	private static void play(String username, String password, String... codeAndGameCode) throws Exception {
		// Each call logs in afresh and makes the returned attendee the current user, so the
		// actions that follow are credited to that user; the arguments come in pairs of action
		// code and game code, with null where there is none.
		Rpc login = Rpc.call(ws -> LoginModule.login(ws, username, password, false));
		User.setUser((Attendee) login.records.get(0));
		for (int i = 0; i < codeAndGameCode.length; i += 2) {
			String code = codeAndGameCode[i], gameCode = codeAndGameCode[i + 1];
			// A null failure means the server accepted the action.
			assertEquals(null, Rpc.call(ws -> GameModule.submitGameAction(ws, code, gameCode, null)).failure);
		}
	}

	@Test
	public void leaderboardShowsRankingOwnTotalAndRefreshesOnPull() throws Exception {
		mServer = Rpc.start();
		// Bob's two actions total 15 and Alice's one totals 10, so Bob ranks first; Alice logs in
		// last and is the current user whose rank and total the header shows.
		play("bob", "bob2013", "logIn", null, "mySchedule", null);
		play("alice", "alice2013", "logIn", null);
		Activity activity = startGame();
		activity.findViewById(R.id.gameLeaderboardButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.listView);
		final ListView list = pull.getRefreshableView();
		final TextView myScore = (TextView) activity.findViewById(R.id.rowAttendeeScore);
		// The leaderboard loads asynchronously, so the test waits for the own-total text before
		// reading any rows.
		waitUntil(() -> "Total Points: 10".equals(myScore.getText().toString()));
		assertEquals("2", text(activity.findViewById(R.id.content), R.id.rowTextLeft));
		assertEquals(2, list.getAdapter().getCount());
		assertRow(list, 0, "1", "Bob Baker", "15", false);
		assertRow(list, 1, "2", "Alice Archer", "10", true);

		// Alice finds the treasure; a pull shows her on top.
		play("alice", "alice2013", "checkCode", "TREASURE1");
		// A synthetic drag goes down from y 10 through 30, 90, 150 and 210 on the pull-to-refresh
		// view and then releases, which triggers a reload of the leaderboard.
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 30; y <= 210; y += 60) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 210, 0));
		// Alice goes from 10 to 35, so TREASURE1 is worth 25, which puts her rank at 1 and her row
		// on top.
		waitUntil(() -> "Total Points: 35".equals(myScore.getText().toString()));
		assertEquals("1", text(activity.findViewById(R.id.content), R.id.rowTextLeft));
		assertRow(list, 0, "1", "Alice Archer", "35", true);
		assertRow(list, 1, "2", "Bob Baker", "15", false);
	}

	private static void assertRow(ListView list, int position, String rank, String name, String total, boolean mine) {
		// The rank view's background marks the current user's row with image_bg_rank and every
		// other row with image_bg_norank; getCreatedFromResId reports which resource built it.
		View row = list.getAdapter().getView(position, null, list);
		TextView rankView = (TextView) row.findViewById(R.id.rowImageLeft);
		assertEquals(rank, rankView.getText().toString());
		assertEquals(name, text(row, R.id.rowAttendeeName));
		assertEquals(total, text(row, R.id.rowTextRight));
		assertEquals(mine ? R.drawable.image_bg_rank : R.drawable.image_bg_norank, shadowOf(rankView.getBackground()).getCreatedFromResId());
	}

	@Test
	public void loggingInEarnsTheActivityPointsOnce() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		// Starts from the server's default data, replaces GameActivitys with one logIn activity
		// worth 15 points, and sets GameDates from an hour before now to an hour after, so the
		// login falls inside the game period whenever the test runs.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(StandInServer.DEFAULT_DATA)), "UTF-8"));
		data.put("GameActivitys", new JSONArray().put(new JSONObject().put("gameActivityId", "R1").put("type", "logIn")
				.put("points", "15").put("name", "Sign in").put("referenceValue", "").put("qmActive", "1")));
		data.put("GameDates", new JSONArray().put(new JSONObject().put("gameStartTime", format.format(new Date(now - 3600000)))
				.put("gameEndTime", format.format(new Date(now + 3600000)))));
		mServer = new StandInServer(data);
		mServer.start(0);
		// Rpc is pointed at the port the server reports, since start is given 0 rather than a
		// fixed port.
		Rpc.pointAt(mServer.getPort());

		Activity login = Robolectric.buildActivity(LoginActivity.class,
				QMActivity.getDetailsIntent(Globals.context, null, "LoginDetails")).setup().get();
		((TextView) login.findViewById(R.id.loginUsername)).setText("alice");
		((TextView) login.findViewById(R.id.loginPassword)).setText("alice2013");
		// Logging in through the screen earns the logIn activity, and the toast shows the activity
		// name and its points together.
		login.findViewById(R.id.loginLoginButton).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Sign in\nYou earned 15 points.", ShadowToast.getTextOfLatestToast());
		assertEquals("15", Rpc.call(ws -> GameModule.getGameLeaderboard(ws)).json.getString("myScore"));

		// A second logIn for the same user is refused with a message naming the activity, and the
		// score stays at 15.
		Rpc again = Rpc.call(ws -> GameModule.submitGameAction(ws, "logIn", null, null));
		assertEquals("You have already earned points for Sign in.", again.failure);
		assertEquals("15", Rpc.call(ws -> GameModule.getGameLeaderboard(ws)).json.getString("myScore"));
	}
}
