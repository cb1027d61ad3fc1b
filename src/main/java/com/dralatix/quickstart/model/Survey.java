/*
 * Loads one Surveys row by surveyId into a record's cursor, and tells a survey from a poll by its
 * isPoll column.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A survey or, with isPoll set, a poll (the Surveys table).
 */
public class Survey extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Surveys.toString();

    public Survey(String surveyId) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause("surveyId", surveyId)
                .execute();
    }

    /** False for a poll. */
    public boolean isSurvey() {
        // Returns the negation of isPoll: a row with isPoll true is a poll, and any other row is a
        // survey.
        return !getBoolean("isPoll");
    }
}
