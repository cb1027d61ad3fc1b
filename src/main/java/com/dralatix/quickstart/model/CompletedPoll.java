/*
 * Reads an attendee's poll answers from UserInfoDB.db. The three-key constructor selects the rows
 * for one session, question and attendee, newest first. isPollCompleted asks that constructor
 * about each question of a session's survey.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

/**
 * A poll question an attendee answered in one survey session, with its SURVEY_STATE
 * (UserInfoDB.db).
 */
public class CompletedPoll extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.CompletedPolls.toString();

    public CompletedPoll() {
        super(TABLE_NAME, "UserInfoDB.db");
    }

    /** The latest record of the session, question and attendee. */
    public CompletedPoll(String surveySessionId, String surveyQuestionId, String attendeeId) {
        super(TABLE_NAME, "UserInfoDB.db");
        // Ordered by _id DESC so the newest row comes first, e.g. rows 4 (pending) and 9 (sent)
        // give row 9.
        mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause("surveySessionId", surveySessionId)
                .setWhereClause("surveyQuestionId", surveyQuestionId)
                .setWhereClause("attendeeId", attendeeId)
                .setOrderBy("_id DESC")
                .execute();
    }

    public static CompletedPoll getCompletedPollsWithSurveyTemplateEventLinkId(String surveySessionId, String surveyQuestionId, String attendeeId) {
        return new CompletedPoll(surveySessionId, surveyQuestionId, attendeeId);
    }

    /**
     * True when the attendee sent (or queued) an answer to every question of the session's poll.
     */
    public static boolean isPollCompleted(SurveySession session, String attendeeId) {
        Cursor questions = SurveyQuestion.getSurveyQuestionsBySurveyId(session.getString(SurveySession.SurveyId));
        // A survey with no questions never counts as completed.
        boolean completed = questions.getCount() > 0;
        // Stops at the first question whose newest state is neither sent nor pending, and a
        // question with no row gives a null state. For example, with questions A, B, C and no row
        // for B, C is never queried.
        while (completed && questions.moveToNext()) {
            CompletedPoll poll = new CompletedPoll(session.getObjectId(), new SurveyQuestion(questions).getString("surveyQuestionId"), attendeeId);
            String state = poll.getString("state");
            // invalidate is called once the state is read, before the next question builds a new
            // record.
            poll.invalidate();
            completed = SurveySession.SURVEY_STATE.sent.name().equals(state) || SurveySession.SURVEY_STATE.pending.name().equals(state);
        }
        questions.close();
        return completed;
    }
}
