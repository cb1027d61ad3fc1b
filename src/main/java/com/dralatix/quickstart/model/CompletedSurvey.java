/*
 * Loads completed-survey rows from the UserInfoDB.db database. The constructor binds a record to
 * the CompletedSurveys table there, and the static lookup fills that record's cursor with the rows
 * of one survey session and attendee, newest first, so the first row is the latest.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

/**
 * A survey an attendee answered in one survey session, with its SURVEY_STATE (UserInfoDB.db).
 */
public class CompletedSurvey extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.CompletedSurveys.toString();

    public CompletedSurvey() {
        super(TABLE_NAME, "UserInfoDB.db");
    }

    /**
     * The latest record of the session and attendee; a record without a row when there is none.
     */
    public static CompletedSurvey getCompletedSurveysWithSurveySessionId(String surveySessionId, String attendeeId) {
        CompletedSurvey completedSurvey = new CompletedSurvey();
        // Both where clauses must match. Ordering by _id descending puts the newest row first, and
        // the record is returned even when its cursor is empty.
        completedSurvey.mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause("surveySessionId", surveySessionId)
                .setWhereClause("attendeeId", attendeeId)
                .setOrderBy("_id DESC")
                .execute();
        return completedSurvey;
    }
}
