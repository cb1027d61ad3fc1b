/*
 * Checks how LikeMindedSurveyDetailsActivity records a finished send for a poll and for a survey.
 * A poll and a survey each get a session, and the poll gets one question, under a set attendee.
 * Each screen is opened by its session's row id, shows the same dialog id, and then has
 * finishedSendingSurveyResponses called on it directly with a text and a flag.
 */
package com.dralatix.conference.survey.details;

import static com.dralatix.testsupport.Rows.conference;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.CompletedPoll;
import com.dralatix.quickstart.model.CompletedSurvey;
import com.dralatix.quickstart.model.SurveySession;
import com.dralatix.quickstart.model.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** LikeMindedSurveyDetailsActivity.finishedSendingSurveyResponses: a poll keeps the screen, a survey closes. */
@RunWith(RobolectricTestRunner.class)
public class SurveyDetailsTest {

	@Test
	public void pollRecordsTheQuestionAndStaysWhileSurveyRecordsTheSessionAndCloses() throws Exception {
		// Attendee a1 is the key that the completed poll and survey rows are looked up by below.
		User.setUser(new Attendee(new JSONObject().put("attendeeId", "a1")));
		conference("Surveys", "surveyId", "poll", "isPoll", "1", "qmActive", "1");
		conference("Surveys", "surveyId", "survey", "isPoll", "0", "qmActive", "1");
		conference("SurveySessions", "surveySessionId", "ssPoll", "surveyId", "poll", "qmActive", "1");
		conference("SurveySessions", "surveySessionId", "ssSurvey", "surveyId", "survey", "qmActive", "1");
		conference("SurveyQuestions", "surveyQuestionId", "q1", "surveyId", "poll", "title", "Best talk?", "qmActive", "1");

		LikeMindedSurveyDetailsActivity poll = open("ssPoll");
		assertTrue(poll.isPoll);
		// Both screens show this dialog before finishing, so the finish step runs with it open.
		poll.showDialog(320);
		// Sets the current question to the adapter's first entry. Finishing records the vote
		// against it and then clears it.
		poll.mCurrentPollSurveyQuestion = poll.mSurveyQuestionCursorAdapter.getQuestion(0);
		poll.finishedSendingSurveyResponses("", true);
		// Empty text with true gives a pending poll row keyed by session, question and attendee,
		// and no completed survey row for that session.
		assertEquals("pending", new CompletedPoll("ssPoll", "q1", "a1").getString("state"));
		assertFalse(CompletedSurvey.getCompletedSurveysWithSurveySessionId("ssPoll", "a1").exists());
		assertNull(poll.mCurrentPollSurveyQuestion);
		// The thank-you toast appears even though the text passed in was empty.
		assertEquals("Thank you for your vote.", ShadowToast.getTextOfLatestToast());
		assertFalse(poll.isFinishing());

		LikeMindedSurveyDetailsActivity survey = open("ssSurvey");
		assertFalse(survey.isPoll);
		survey.showDialog(320);
		// With false, the passed text becomes the toast, the survey row is marked sent, and the
		// screen closes with RESULT_OK.
		survey.finishedSendingSurveyResponses("Received", false);
		assertEquals("sent", CompletedSurvey.getCompletedSurveysWithSurveySessionId("ssSurvey", "a1").getString("state"));
		assertEquals("Received", ShadowToast.getTextOfLatestToast());
		assertTrue(survey.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(survey).getResultCode());
		// Finishing the survey also sets the user's done flag.
		assertTrue(User.getUserHasDoneLikeMindedSurvey());
	}

	private static LikeMindedSurveyDetailsActivity open(String surveySessionId) {
		Intent intent = QMActivity.getDetailsIntent(Globals.context, null, "LikeMindedSurveyDetails");
		// The intent carries the session's row id, found from its surveySessionId, not the id
		// string itself.
		intent.putExtra("ID", new SurveySession(surveySessionId).getId());
		return Robolectric.buildActivity(LikeMindedSurveyDetailsActivity.class, intent).setup().get();
	}
}
