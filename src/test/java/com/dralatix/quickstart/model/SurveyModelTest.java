/*
 * Stores completed surveys and poll answers for attendee a1 and checks how SurveySession reports
 * completion and state from them. The session queries are then checked against the event and
 * exhibitor links of each session.
 */
package com.dralatix.quickstart.model;

import static com.dralatix.testsupport.Rows.conference;
import static com.dralatix.testsupport.Rpc.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralatix.quickstart.model.SurveySession.SURVEY_STATE;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Survey and poll sessions and the answers the user stored. */
@RunWith(RobolectricTestRunner.class)
public class SurveyModelTest {

	@Test
	public void completionFollowsStoredSurveysAndPolls() throws Exception {
		// The user is set first because the stored answers are looked up for this attendee.
		User.setUser(new Attendee(new JSONObject().put("attendeeId", "a1")));
		conference("Surveys", "surveyId", "s1", "isPoll", "0", "qmActive", "1");
		conference("Surveys", "surveyId", "s2", "isPoll", "1", "qmActive", "1");
		conference("SurveySessions", "surveySessionId", "ss1", "surveyId", "s1", "multipleSubmission", "0", "qmActive", "1");
		conference("SurveySessions", "surveySessionId", "ss2", "surveyId", "s2", "multipleSubmission", "0", "qmActive", "1");
		conference("SurveyQuestions", "surveyQuestionId", "q1", "surveyId", "s2", "qmActive", "1");

		SurveySession survey = new SurveySession("ss1");
		// Before any CompletedSurvey row exists, the session is not completed.
		assertFalse(survey.isCompleted(null));
		CompletedSurvey completed = new CompletedSurvey();
		completed.setValue("surveySessionId", "ss1");
		completed.setValue("attendeeId", "a1");
		completed.setValue("state", SURVEY_STATE.pending.name());
		completed.save();
		// A stored row counts as completed even while its state is pending, and getState returns
		// the stored state.
		assertTrue(survey.isCompleted(null));
		assertEquals(SURVEY_STATE.pending, survey.getState(null));

		SurveySession poll = new SurveySession("ss2");
		// A poll with no stored answer reports the state none.
		assertEquals(SURVEY_STATE.none, poll.getState(null));
		// exists looks for a stored answer matching the session, question and attendee.
		assertFalse(new CompletedPoll("ss2", "q1", "a1").exists());
		CompletedPoll answer = new CompletedPoll();
		answer.setValue("surveySessionId", "ss2");
		answer.setValue("surveyQuestionId", "q1");
		answer.setValue("attendeeId", "a1");
		answer.setValue("state", SURVEY_STATE.sent.name());
		answer.save();
		assertEquals(SURVEY_STATE.sent, poll.getState(null));
		// For a poll, completion is asked per question, here q1.
		assertTrue(poll.isCompleted("q1"));
		// This returns false for s2 even after the poll answer for q1 was saved.
		assertFalse(SurveyQuestion.checkSurveyQuestionsHaveSurveyAnswers("s2"));

		conference("LikeMindedLiterals", "likeMindedLiteralId", "l1", "likeMindedLiteralKey", "likeMindedSurveySession", "value", "ss1");
		assertEquals("ss1", new LikeMindedLiteral("l1").getString(LikeMindedLiteral.Value));
	}

	@Test
	public void eventPollSessionsKeepToActiveEvents() throws Exception {
		conference("Surveys", "surveyId", "p1", "isPoll", "1", "qmActive", "1");
		conference("Events", "eventId", "e1", "qmActive", "1");
		conference("Events", "eventId", "e2", "qmActive", "0");
		conference("SurveySessions", "surveySessionId", "ss1", "surveyId", "p1", "eventId", "e1", "qmActive", "1");
		conference("SurveySessions", "surveySessionId", "ss2", "surveyId", "p1", "eventId", "e2", "qmActive", "1");
		// ss2 is active, but its event e2 is not, so only ss1 is returned.
		assertEquals("ss1", ids(SurveySession.getSurveySessions(SurveySession.getEventPollSessions()), SurveySession.SurveySessionId));
	}

	@Test
	public void exhibitorSessionsKeepToTheExhibitor() throws Exception {
		for (String exhibitor : new String[]{"x1", "x2"}) {
			// The two sessions differ only in exhibitorId, so the result shows the filter is by
			// exhibitor.
			conference("SurveySessions", "surveySessionId", "ss" + exhibitor, "exhibitorId", exhibitor, "publish", "1",
					"startTime", "2000-01-01 00:00:00", "endTime", "2999-12-31 23:59:59");
		}
		assertEquals("ssx1", ids(SurveySession.getSurveySessions(SurveySession.getSurveyEventLinksByExhibitorId("x1")), SurveySession.SurveySessionId));
	}
}
