/*
 * Queries the SurveyQuestions table. One method lists a survey's active questions in order. The
 * other counts active questions that no SurveyAnswers row joins to, through a left outer join on
 * surveyQuestionId, and returns true when that count is zero.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * One question of a survey (the SurveyQuestions table); its answers are SurveyAnswers rows.
 */
public class SurveyQuestion extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.SurveyQuestions.toString();

    public SurveyQuestion(Cursor cursor) {
        super(TABLE_NAME, cursor);
    }

    /** Active questions of the survey in sortOrder. */
    public static Cursor getSurveyQuestionsBySurveyId(String surveyId) {
        // Both conditions must match. The caller closes the cursor, which runs in ascending
        // sortOrder.
        return new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause("surveyId", surveyId)
                .setWhereClause("qmActive", "1")
                .setOrderBy("sortOrder")
                .execute();
    }

    /** True when every active question of the survey has at least one answer row. */
    public static boolean checkSurveyQuestionsHaveSurveyAnswers(String surveyId) {
        // The left outer join keeps questions with no answer and gives them null answer columns.
        // Filtering on a null answer _id then counts just those questions. Qualifying surveyId and
        // qmActive with the question table keeps them from clashing with answer columns.
        Cursor cursor = new QueryBuilder()
                .setSelect("count(*)")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, SurveyAnswer.TABLE_NAME, "surveyQuestionId")
                .setWhereClause(TABLE_NAME, "surveyId", surveyId)
                .setWhereClause(TABLE_NAME, "qmActive", "1")
                .setWhere(SurveyAnswer.TABLE_NAME + "._id is null")
                .execute();
        // count(*) always returns exactly one row, so the result of moveToFirst is not checked.
        cursor.moveToFirst();
        int questionsWithoutAnswers = cursor.getInt(0);
        cursor.close();
        // Returns true when no question lacks answers. For example, 3 active questions with 1
        // lacking answers gives a count of 1 and false. A survey with no active questions also
        // gives true.
        return questionsWithoutAnswers == 0;
    }
}
