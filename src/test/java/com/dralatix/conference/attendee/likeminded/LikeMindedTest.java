/*
 * Drives the Like Minded feature end to end against a StandInServer. The home list opens the Like
 * Minded screen, which opens the like-minded survey for session SS1 while the user has not done
 * it. After the survey is submitted, the screen lists the matches the server scores. Each test
 * starts the server, loads the conference tables it serves, and logs in attendee A1 through
 * LoginModule. choose answers a question through its dialog, and answerText and assertMatch read
 * freshly built row views. The last test checks LikeMindedAttendeeRowCursorAdapter directly on
 * inserted rank rows.
 */
package com.dralatix.conference.attendee.likeminded;

import static com.dralatix.testsupport.Wait.waitForRows;
import static com.dralatix.testsupport.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.conference.attendee.adapter.LikeMindedAttendeeRowCursorAdapter;
import com.dralatix.conference.survey.details.LikeMindedSurveyDetailsActivity;
import com.dralatix.conference.survey.details.SurveyOpenEndedQuestionActivity;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmactivity.QMHomeActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.CompletedSurvey;
import com.dralatix.quickstart.model.SurveySession;
import com.dralatix.quickstart.model.User;
import com.dralatix.stubs.server.StandInServer;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.testsupport.Rows;
import com.dralatix.testsupport.Rpc;
import com.dralatix.testsupport.StandInRows;
import com.dralatix.webservice.module.LoginModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The like-minded survey and matches, from the Like Minded screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LikeMindedTest {

	private StandInServer mServer;

	@Before
	public void start() throws Exception {
		// The login below goes through Rpc.call against this server. Its first returned record is
		// set as the current User, attendee A1 in the assertions.
		mServer = Rpc.start();
		StandInRows.conference("Attendees", "LikeMindedLiterals", "Surveys", "SurveySessions", "SurveyQuestions", "SurveyAnswers");
		User.setUser((Attendee) Rpc.call(ws -> LoginModule.login(ws, "alice", "alice2013", false)).records.get(0));
	}

	@After
	public void stop() {
		mServer.stop();
	}

	@Test
	public void surveyIsAnsweredAndSentThenMatchesAreListed() throws Exception {
		ActivityController<LikeMindedAttendeesFragmentActivity> home = openLikeMinded();
		// With the survey not yet done, opening Like Minded at once starts
		// LikeMindedSurveyDetailsActivity, carrying the SS1 session's row id under "ID".
		Intent opened = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(LikeMindedSurveyDetailsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(new SurveySession("SS1").getId(), opened.getLongExtra("ID", 0));
		LikeMindedSurveyDetailsActivity survey = Robolectric.buildActivity(LikeMindedSurveyDetailsActivity.class, opened).setup().get();
		ListView list = (ListView) survey.findViewById(R.id.listView);
		assertEquals(5, list.getCount());

		// Submitting before every question is answered only yields the reminder toast.
		survey.findViewById(R.id.submitButton).performClick();
		assertEquals("Please answer all the questions.", ShadowToast.getTextOfLatestToast());
		choose(list, 0, 0); // Android
		choose(list, 1, 1); // Large
		choose(list, 2, 1); // Engineering
		// Question 4 takes several answers. Clicking index 2 twice selects it and then clears it,
		// so OK confirms indexes 0 and 1, shown joined by ", ".
		choose(list, 3, 0, 2, 2, 1); // Mobile, Security and back, Cloud
		assertEquals("Mobile, Cloud", answerText(list, 3));
		// The open-ended question is started for a result. Its result intent is handed back to the
		// survey with receiveResult.
		list.performItemClick(null, 4, 0);
		Intent open = shadowOf(survey).getNextStartedActivityForResult().intent;
		SurveyOpenEndedQuestionActivity question = Robolectric.buildActivity(SurveyOpenEndedQuestionActivity.class, open).setup().get();
		((TextView) question.findViewById(R.id.commentEditText1)).setText("Offline sync ");
		question.findViewById(R.id.okButton).performClick();
		shadowOf(survey).receiveResult(open, Activity.RESULT_OK, shadowOf(question).getResultIntent());
		// The comment typed with a trailing space comes back without it.
		assertEquals("Offline sync", answerText(list, 4));

		survey.findViewById(R.id.submitButton).performClick();
		// Submission is asynchronous, so the test polls until the survey activity is finishing.
		waitUntil(() -> survey.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(survey).getResultCode());
		assertEquals("Thank you for completing the survey.", ShadowToast.getTextOfLatestToast());
		// A successful submit sets the user's like-minded flag and stores a CompletedSurvey for
		// SS1 and A1 in state "sent".
		assertTrue(User.getUserHasDoneLikeMindedSurvey());
		assertEquals("sent", CompletedSurvey.getCompletedSurveysWithSurveySessionId("SS1", "A1").getString("state"));
		// The server got one object per chosen answer. The multiple choice gives two Q4 entries,
		// and the open question has an empty answer id with its text in comment.
		assertEquals("[{\"surveyQuestionId\":\"Q1\",\"surveyAnswerId\":\"AN1\",\"comment\":\"\"},"
				+ "{\"surveyQuestionId\":\"Q2\",\"surveyAnswerId\":\"AN4\",\"comment\":\"\"},"
				+ "{\"surveyQuestionId\":\"Q3\",\"surveyAnswerId\":\"AN6\",\"comment\":\"\"},"
				+ "{\"surveyQuestionId\":\"Q4\",\"surveyAnswerId\":\"AN7\",\"comment\":\"\"},"
				+ "{\"surveyQuestionId\":\"Q4\",\"surveyAnswerId\":\"AN8\",\"comment\":\"\"},"
				+ "{\"surveyQuestionId\":\"Q5\",\"surveyAnswerId\":\"\",\"comment\":\"Offline sync\"}]",
				mServer.getSurveyAnswers("A1", "SS1").toString());

		// Back on Like Minded: the stand-in scores Alice against the others' stored answers.
		home.pause().resume();
		// After the pause and resume above, the screen lists three matches in descending score
		// order.
		ListView matches = (ListView) home.get().findViewById(R.id.listView);
		waitForRows(matches, 3);
		// The top match keeps the border drawable's own alpha. The 170 and 85 alphas are the
		// values the rank test ties to medium and low rank.
		assertMatch(matches, 0, "Carol Chen", fullAlpha(), "Score: 4");
		assertMatch(matches, 1, "Dan Diaz", 170, "Score: 2");
		assertMatch(matches, 2, "Bob Baker", 85, "Score: 1");
	}

	@Test
	public void skipClosesWithTheReminderAndLeavesTheSurveyUndone() throws Exception {
		Intent opened = shadowOf(openLikeMinded().get()).getNextStartedActivity();
		LikeMindedSurveyDetailsActivity survey = Robolectric.buildActivity(LikeMindedSurveyDetailsActivity.class, opened).setup().get();
		assertEquals("Skip", ((TextView) survey.findViewById(R.id.skipButton)).getText().toString());
		survey.findViewById(R.id.skipButton).performClick();
		assertTrue(survey.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(survey).getResultCode());
		assertEquals(SurveySession.LikeMindedMessage, ShadowToast.getTextOfLatestToast());
		assertFalse(User.getUserHasDoneLikeMindedSurvey());
	}

	@Test
	public void matchesWithoutConnectionShowTheToastOnly() throws Exception {
		// With the survey marked done and no active network, opening Like Minded starts no survey
		// and only shows the no-internet toast.
		User.setUserHasDoneLikeMindedSurvey(true);
		ConnectivityManager cm = (ConnectivityManager) Globals.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<LikeMindedAttendeesFragmentActivity> home = openLikeMinded();
		assertNull(shadowOf(home.get()).getNextStartedActivity());
		assertEquals(Globals.context.getString(R.string.ui_no_internet), ShadowToast.getTextOfLatestToast());
		ListView matches = (ListView) home.get().findViewById(R.id.listView);
		// The list still gets an adapter, but it has no rows.
		waitUntil(() -> matches.getAdapter() != null);
		assertEquals(0, matches.getAdapter().getCount());
	}

	@Test
	public void rankSetsTheBorderAlphaAndScoreShowsOutsideAttendees() throws Exception {
		// Rank text is matched whatever its case. The rows come back in insertion order, and A5's
		// empty rank makes an unranked row.
		String[][] ranks = { { "A2", "MEDIUM" }, { "A3", "Low" }, { "A4", "high" }, { "A5", "" } };
		for (String[] rank : ranks) {
			// Each row is owned by A1, so the query below returns all four.
			Rows.user("MyLikeMindedAttendees", "ownerId", "A1", "attendeeId", rank[0], "score", "3", "rank", rank[1], "qmActive", "1");
		}
		android.database.Cursor cursor = Attendee.getAttendeesLikeMindedByAttendeeId("A1");
		// Both adapters share one cursor. With the last argument true, the score text comes out
		// empty; with false it reads "Score: 3".
		LikeMindedAttendeeRowCursorAdapter rows = new LikeMindedAttendeeRowCursorAdapter(Globals.context, cursor, R.layout.like_minded_attendees_row, true, false);
		LikeMindedAttendeeRowCursorAdapter inAttendees = new LikeMindedAttendeeRowCursorAdapter(Globals.context, cursor, R.layout.like_minded_attendees_row, true, true);
		int[] alphas = { 170, 85, fullAlpha() };
		for (int i = 0; i < 3; i++) {
			View row = rows.getView(i, null, null);
			ImageView image = (ImageView) row.findViewById(R.id.attendeeRowImage);
			assertEquals(alphas[i], image.getBackground().getAlpha());
			// Every ranked row's image gets a left padding of 10 around the border.
			assertEquals(10, image.getPaddingLeft());
			assertEquals("Score: 3", text(row, R.id.likeMindedScore));
			assertEquals("", text(inAttendees.getView(i, null, null), R.id.likeMindedScore));
		}
		View unranked = rows.getView(3, null, null);
		// An empty rank leaves the image without a background and hides the score view.
		assertNull(((ImageView) unranked.findViewById(R.id.attendeeRowImage)).getBackground());
		assertEquals(View.GONE, unranked.findViewById(R.id.likeMindedScore).getVisibility());
		// The unranked row's view, recycled for a ranked row, shows the score again.
		assertEquals(View.VISIBLE, rows.getView(0, unranked, null).findViewById(R.id.likeMindedScore).getVisibility());
		cursor.close();
	}

	/** Chooses Like Minded on the home, which opens its configured screen. */
	private static ActivityController<LikeMindedAttendeesFragmentActivity> openLikeMinded() {
		// Builds the home for the "Home" component and clicks the row whose item equals "Like
		// Minded". The intent that click starts is then used to build the Like Minded activity.
		QMHomeActivity home = Robolectric.buildActivity(QMHomeActivity.class,
				QMActivity.getDetailsIntent(Globals.context, null, "Home")).setup().get();
		ListView list = (ListView) home.findViewById(R.id.homeList);
		for (int i = 0; i < list.getCount(); i++) {
			if ("Like Minded".equals(list.getItemAtPosition(i))) {
				shadowOf(list).performItemClick(i);
			}
		}
		return Robolectric.buildActivity(LikeMindedAttendeesFragmentActivity.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	/** Taps the question row, then the answers at the indexes; a multiple choice is confirmed with OK. */
	private static void choose(ListView list, int row, int... answers) {
		// Clicking the question row shows an AlertDialog, and the most recent dialog is taken as
		// that question's.
		list.performItemClick(null, row, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		for (int answer : answers) {
			shadowOf(dialog).clickOnItem(answer);
		}
		// A dialog still showing after the item clicks is a multiple choice, which is confirmed
		// with the positive button.
		if (dialog.isShowing()) {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		// Idling the main looper runs the work posted by the clicks, so the row's answer text is
		// updated before it is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A high rank leaves the border as the drawable comes. */
	private static int fullAlpha() {
		// Reads the alpha of a freshly loaded like_minded_border drawable, which a high-rank row
		// keeps unchanged.
		return Globals.context.getResources().getDrawable(R.drawable.like_minded_border).getAlpha();
	}

	private static String answerText(ListView list, int row) {
		return text(list.getAdapter().getView(row, null, list), R.id.surveyQuestionAnswer);
	}

	private static void assertMatch(ListView list, int row, String name, int alpha, String score) {
		View view = list.getAdapter().getView(row, null, list);
		assertEquals(name, text(view, R.id.attendeeRowName));
		Drawable border = ((ImageView) view.findViewById(R.id.attendeeRowImage)).getBackground();
		assertEquals(alpha, border.getAlpha());
		assertEquals(score, text(view, R.id.likeMindedScore));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
