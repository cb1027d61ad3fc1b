/*
 * Maps rows of the survey-sessions table to records and builds the cursors the app lists them
 * from. An instance loads one row by session id, by row _id or from a cursor position. It then
 * reports whether the current attendee has finished that survey or poll by checking the related
 * Survey, CompletedSurvey and CompletedPoll records. The static queries select sessions,
 * optionally joined to Event, Survey or GameActivity, and split them into survey and poll sets by
 * Survey.isPoll; some also keep only rows whose start and end times enclose the current moment.
 * getSurveySessions turns any of these cursors into a list of instances.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.DateTimeExtensions;

import java.util.ArrayList;

public class SurveySession extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.SurveySessions.toString();

    public static final String SurveySessionId = "surveySessionId";
    public static final String EventId = "eventId";
    public static final String SurveyId = "surveyId";
    public static final String StartTime = "startTime";
    public static final String EndTime = "endTime";
    public static final String SortOrder = "sortOrder";
    public static final String Url = "url";
    public static final String Publish = "publish";
    public static final String MultipleSubmission = "multipleSubmission";

    public static final String LikeMindedMessage = "To complete the survey please tap on Like Minded.";

    public SurveySession() {
        super(TABLE_NAME);
    }

    public SurveySession(Cursor cursor) {
        super(TABLE_NAME, cursor);
    }

    public SurveySession(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position);
    }

    public SurveySession(String surveySessionId) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(SurveySessionId, surveySessionId)
                .execute();
    }

    /**
     * Same lookup as the single-id constructor, but both the record and its query are bound to
     * "ConferenceDB.db" for the given appId rather than the default database.
     */
    public SurveySession(String surveySessionId, String appId) {
        super(TABLE_NAME, "ConferenceDB.db", appId);
        mCursor = new QueryBuilder("ConferenceDB.db", appId)
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(SurveySessionId, surveySessionId)
                .execute();
    }

    /**
     * The id is a long, so concatenating it straight into the WHERE text yields a plain numeric
     * comparison such as _id=42.
     */
    public SurveySession(long _id) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere("_id=" + _id)
                .execute();
    }

    /**
     * Null and empty eventId both count as not event-bound, so only a non-empty eventId returns
     * true.
     */
    public boolean isEventSurveySession() {
        return TextUtils.isEmpty(getString(EventId)) ? false : true;
    }

    /**
     * Completion is judged per current attendee (User.getUserAttendeeId()), and only "sent" and
     * "pending" states count; an unsaved record (no object id) and multiple-submission sessions
     * always return false. An empty questionId checks the whole session, going through Survey to
     * decide between a CompletedSurvey lookup and CompletedPoll.isPollCompleted. A non-empty
     * questionId checks the CompletedPoll row for that single question.
     */
    public boolean isCompleted(String questionId) {
        boolean isCompleted = false;
        String id = getObjectId();

        if (TextUtils.isEmpty(id)) {
            return false;
        }

        if (!getBoolean("multipleSubmission")) {

            if (TextUtils.isEmpty(questionId)) {
                Survey qSurvey = new Survey(getString(SurveyId));
                boolean isSurvey = qSurvey.isSurvey();
                qSurvey.invalidate();
                if (isSurvey) {
                    CompletedSurvey completedSurvey = CompletedSurvey.getCompletedSurveysWithSurveySessionId(id, User.getUserAttendeeId());

                    if (completedSurvey.exists()) {
                        // The state is copied into a local before invalidate, and the comparison
                        // below uses only that copy.
                        String state = completedSurvey.getString("state");
                        completedSurvey.invalidate();

                        if (SURVEY_STATE.sent.name().equals(state) || SURVEY_STATE.pending.name().equals(state)) {
                            isCompleted = true;
                        }
                    } else {
                        // Invalidated on this path too, so each lookup record is invalidated
                        // whichever branch runs.
                        completedSurvey.invalidate();
                    }

                } else {
                    isCompleted = CompletedPoll.isPollCompleted(this, User.getUserAttendeeId());
                }
            } else {
                CompletedPoll completedPoll = CompletedPoll.getCompletedPollsWithSurveyTemplateEventLinkId(id, questionId, User.getUserAttendeeId());
                if (completedPoll.exists()) {
                    String state = completedPoll.getString("state");
                    completedPoll.invalidate();

                    if (SURVEY_STATE.sent.name().equals(state) || SURVEY_STATE.pending.name().equals(state)) {
                        isCompleted = true;
                    }
                } else {
                    completedPoll.invalidate();
                }
            }

        }
        return isCompleted;
    }

    /**
     * Mirrors isCompleted but returns the stored state itself, so a pending submission yields
     * pending here while isCompleted reports true. For a poll-type session checked without a
     * questionId the answer is only sent or none, never pending.
     */
    public SURVEY_STATE getState(String questionId) {
        String id = getObjectId();

        if (TextUtils.isEmpty(id)) {
            return SURVEY_STATE.none;
        }

        if (getBoolean("multipleSubmission")) {
            // Multiple-submission sessions carry no state
            return SURVEY_STATE.none;
        }

        if (!TextUtils.isEmpty(questionId)) {
            CompletedPoll completedPoll = CompletedPoll.getCompletedPollsWithSurveyTemplateEventLinkId(id, questionId, User.getUserAttendeeId());

            if (completedPoll.exists()) {
                String state = completedPoll.getString("state");
                completedPoll.invalidate();
                // Plain valueOf throws IllegalArgumentException for a name that is not none,
                // pending or sent, and NullPointerException for null, unlike
                // SURVEY_STATE.getValue, which falls back to a default.
                return SURVEY_STATE.valueOf(state);
            } else {
                completedPoll.invalidate();
            }
        } else {
            Survey qSurvey = new Survey(getString(SurveyId));
            boolean isSurvey = qSurvey.isSurvey();
            qSurvey.invalidate();

            if (!isSurvey) {
                return CompletedPoll.isPollCompleted(this, User.getUserAttendeeId()) ? SURVEY_STATE.sent : SURVEY_STATE.none;
            }

            CompletedSurvey completedSurvey = CompletedSurvey.getCompletedSurveysWithSurveySessionId(id, User.getUserAttendeeId());

            if (completedSurvey.exists()) {
                String state = completedSurvey.getString("state");
                completedSurvey.invalidate();
                return SURVEY_STATE.valueOf(state);
            } else {
                completedSurvey.invalidate();
            }
        }

        return SURVEY_STATE.none;
    }

    /**
     * Returns every active row regardless of publish flag or time window, grouped by eventId and
     * then ordered by sortOrder within each event.
     */
    public static Cursor getSurveyEventLinks() {
        Cursor c = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setOrderBy(EventId, SortOrder)
                .execute();
        return c;
    }

    /**
     * Event-bound surveys only: the session, its survey and its event must all be active, the
     * survey must not be a poll, and eventId must be neither empty nor null. Rows sort like an
     * agenda, by event date, start and end time, then the session's own sortOrder, then the event
     * title.
     */
    public static Cursor getEventSurveySessions() {
        Cursor c = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Event.TABLE_NAME, SurveySession.EventId)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Survey.TABLE_NAME, SurveySession.SurveyId)
                .setWhereClause(TABLE_NAME + ".qmActive", "1")
                .setWhereClause(Survey.TABLE_NAME + ".qmActive", "1")
                .setWhereClause(Event.TABLE_NAME + ".qmActive", "1")
                .setNotWhereClause(Survey.TABLE_NAME + ".isPoll", "1")
                .setWhere(TABLE_NAME + "." + EventId + " <> '' AND " + TABLE_NAME + "." + EventId + " is not null")
                .setOrderByWithOverride("eventDate", Event.TABLE_NAME)
                .setOrderByWithOverride("startTime", Event.TABLE_NAME)
                .setOrderByWithOverride("endTime", Event.TABLE_NAME)
                .setOrderByWithOverride(SurveySession.SortOrder, SurveySession.TABLE_NAME)
                .setOrderByWithOverride("title", Event.TABLE_NAME)
                .execute();

        return c;
    }

    /**
     * Identical to getEventSurveySessions except that the isPoll test is inverted, so this cursor
     * holds the poll sessions.
     */
    public static Cursor getEventPollSessions() {
        Cursor c = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Event.TABLE_NAME, SurveySession.EventId)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Survey.TABLE_NAME, SurveySession.SurveyId)
                .setWhereClause(TABLE_NAME + ".qmActive", "1")
                .setWhereClause(Survey.TABLE_NAME + ".qmActive", "1")
                .setWhereClause(Event.TABLE_NAME + ".qmActive", "1")
                .setWhereClause(Survey.TABLE_NAME + ".isPoll", "1")
                .setWhere(TABLE_NAME + "." + EventId + " <> '' AND " + TABLE_NAME + "." + EventId + " is not null")
                .setOrderByWithOverride("eventDate", Event.TABLE_NAME)
                .setOrderByWithOverride("startTime", Event.TABLE_NAME)
                .setOrderByWithOverride("endTime", Event.TABLE_NAME)
                .setOrderByWithOverride(SurveySession.SortOrder, SurveySession.TABLE_NAME)
                .setOrderByWithOverride("title", Event.TABLE_NAME)
                .execute();

        return c;
    }

    /**
     * Keeps published, non-poll sessions whose window includes now, whether or not they are tied
     * to an event.
     */
    public static Cursor getAllSurveySessions() {
        String startTime = TABLE_NAME + "." + StartTime;
        String endTime = TABLE_NAME + "." + EndTime;

        long ts = System.currentTimeMillis() / 1000L;
        // The time is formatted as text and compared as text, which orders correctly because in
        // this zero-padded year-first layout string order equals time order. Stored start and end
        // times must use the same layout for the comparison to hold.
        String currentDateTime = DateTimeExtensions.formatTime(ts, "yyyy-MM-dd HH:mm:ss");

        Cursor c = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Survey.TABLE_NAME, SurveySession.SurveyId)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Event.TABLE_NAME, SurveySession.EventId)
                .setWhereClause(TABLE_NAME + ".qmActive", "1")
                .setWhereClause(Survey.TABLE_NAME + ".qmActive", "1")
                .setWhereClause(Survey.TABLE_NAME + ".qmActive", "1")
                .setNotWhereClause(Survey.TABLE_NAME + ".isPoll", "1")
                .setWhereClause(TABLE_NAME + "." + SurveySession.Publish, "1")
                .setWhere("'" + currentDateTime + "' >= " + startTime)
                .setWhere("'" + currentDateTime + "' <= " + endTime)
                .setOrderByWithOverride("eventDate", Event.TABLE_NAME)
                .setOrderByWithOverride("startTime", Event.TABLE_NAME)
                .setOrderByWithOverride("endTime", Event.TABLE_NAME)
                .setOrderByWithOverride(SurveySession.SortOrder, SurveySession.TABLE_NAME)
                .setOrderByWithOverride("title", Event.TABLE_NAME)
                .setOrderByWithOverride(SurveySession.EventId, SurveySession.TABLE_NAME)
                .execute();

        return c;
    }

    /**
     * Poll counterpart of getAllSurveySessions, with the same time window and ordering but isPoll
     * required to be 1.
     */
    public static Cursor getAllPollSessions() {
        String startTime = TABLE_NAME + "." + StartTime;
        String endTime = TABLE_NAME + "." + EndTime;

        long ts = System.currentTimeMillis() / 1000L;
        String currentDateTime = DateTimeExtensions.formatTime(ts, "yyyy-MM-dd HH:mm:ss");

        Cursor c = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Event.TABLE_NAME, SurveySession.EventId)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Survey.TABLE_NAME, SurveySession.SurveyId)
                .setWhereClause(TABLE_NAME + ".qmActive", "1")
                .setWhereClause(Survey.TABLE_NAME + ".qmActive", "1")
                .setWhereClause(Survey.TABLE_NAME + ".qmActive", "1")
                .setWhereClause(Survey.TABLE_NAME + ".isPoll", "1")
                .setWhereClause(TABLE_NAME + "." + SurveySession.Publish, "1")
                .setWhere("'" + currentDateTime + "' >= " + startTime)
                .setWhere("'" + currentDateTime + "' <= " + endTime)
                .setOrderByWithOverride("eventDate", Event.TABLE_NAME)
                .setOrderByWithOverride("startTime", Event.TABLE_NAME)
                .setOrderByWithOverride("endTime", Event.TABLE_NAME)
                .setOrderByWithOverride(SurveySession.SortOrder, SurveySession.TABLE_NAME)
                .setOrderByWithOverride("title", Event.TABLE_NAME)
                .setOrderByWithOverride(SurveySession.EventId, SurveySession.TABLE_NAME)
                .execute();

        return c;
    }

    /**
     * The inner join keeps only sessions referenced by a GameActivity row, whose referenceValue
     * must equal the session's surveySessionId. No isPoll filter is applied, so both surveys and
     * polls qualify.
     */
    public static Cursor getAllQuizSessions() {
        String startTime = TABLE_NAME + "." + StartTime;
        String endTime = TABLE_NAME + "." + EndTime;

        long ts = System.currentTimeMillis() / 1000L;
        String currentDateTime = DateTimeExtensions.formatTime(ts, "yyyy-MM-dd HH:mm:ss");

        Cursor c = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Survey.TABLE_NAME, SurveySession.SurveyId)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, GameActivity.TABLE_NAME, "referenceValue", TABLE_NAME, SurveySessionId)
                .setWhereClause(TABLE_NAME + ".qmActive", "1")
                .setWhereClause(Survey.TABLE_NAME + ".qmActive", "1")
                .setWhereClause(TABLE_NAME + "." + SurveySession.Publish, "1")
                .setWhere("'" + currentDateTime + "' >= " + startTime)
                .setWhere("'" + currentDateTime + "' <= " + endTime)
                .setOrderByWithOverride(SurveySession.SortOrder, SurveySession.TABLE_NAME)
                .execute();

        return c;
    }

    /**
     * General means not tied to any event: eventId is matched against the empty string. Only the
     * survey's qmActive flag is tested here, not the session's.
     */
    public static Cursor getGeneralSurveySessions() {
        Cursor c = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Survey.TABLE_NAME, SurveySession.SurveyId)
                .setWhereClause(Survey.TABLE_NAME + ".qmActive", "1")
                .setNotWhereClause(Survey.TABLE_NAME + ".isPoll", "1")
                .setWhereClause(TABLE_NAME + "." + SurveySession.Publish, "1")
                .setWhereClause(TABLE_NAME + "." + SurveySession.EventId, "")
                .setOrderByWithOverride(SurveySession.SortOrder, SurveySession.TABLE_NAME)
                .setOrderByWithOverride("title", Survey.TABLE_NAME)
                .execute();
        return c;
    }

    /**
     * Poll counterpart of getGeneralSurveySessions; sortOrder is passed unqualified, so it names
     * the session column only as long as no joined table supplies the same name.
     */
    public static Cursor getGeneralPollSessions() {
        Cursor c = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Survey.TABLE_NAME, SurveySession.SurveyId)
                .setWhereClause(Survey.TABLE_NAME + ".qmActive", "1")
                .setWhereClause(Survey.TABLE_NAME + ".isPoll", "1")
                .setWhereClause(TABLE_NAME + "." + SurveySession.EventId, "")
                .setWhereClause(TABLE_NAME + "." + SurveySession.Publish, "1")
                .setOrderBy(SortOrder)
                .setOrderByWithOverride("title", Survey.TABLE_NAME)
                .execute();
        return c;
    }

    public static Cursor getSurveyEventLinksByEventId(String eventId) {
        String startTime = TABLE_NAME + "." + StartTime;
        String endTime = TABLE_NAME + "." + EndTime;

        // Unlike the other windowed queries, this one lets SQLite format the time: datetime(ts,
        // 'unixepoch') renders the epoch seconds as UTC text in the same year-first layout. The
        // same ts fills both %d placeholders, so both bounds use one instant.
        long ts = System.currentTimeMillis() / 1000L;

        Cursor c = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(EventId, eventId)
                .setWhere(String.format("(datetime('%d', 'unixepoch') >= " + startTime + ")  and (datetime('%d', 'unixepoch') <= " + endTime + ")", ts, ts))
                .setWhereClause(Publish, "1")
                .setOrderBy(SortOrder, EventId)
                .execute();

        return c;
    }

    /**
     * Same time window and publish filter as the event lookup, but keyed on the exhibitorId column
     * and using the Java-formatted current time.
     */
    public static Cursor getSurveyEventLinksByExhibitorId(String exhibitorId) {
        String startTime = TABLE_NAME + "." + StartTime;
        String endTime = TABLE_NAME + "." + EndTime;

        long ts = System.currentTimeMillis() / 1000L;
        String currentDateTime = DateTimeExtensions.formatTime(ts, "yyyy-MM-dd HH:mm:ss");

        Cursor c = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause("exhibitorId", exhibitorId)
                .setWhere("'" + currentDateTime + "' >= " + startTime)
                .setWhere("'" + currentDateTime + "' <= " + endTime)
                .setWhereClause(Publish, "1")
                .setOrderBy(SortOrder, EventId)
                .execute();
        return c;
    }

    /**
     * Wraps each row in a SurveySession built from the shared cursor and its index; an empty
     * cursor gives an empty list. The cursor is not closed here, so the caller still owns it.
     */
    public static ArrayList<SurveySession> getSurveySessions(Cursor cursor) {
        ArrayList<SurveySession> surveySessions = new ArrayList<SurveySession>();

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {

                SurveySession qSurveySession = new SurveySession(cursor, i);
                surveySessions.add(qSurveySession);

                cursor.moveToNext();
            }
        }
        return surveySessions;
    }

    /**
     * Returns an empty string when the survey is missing. Otherwise returns the localized
     * "General" label for sessions without an event and the localized "Sessions" label for
     * event-bound ones, using the English words as fallbacks.
     */
    public static String getSurveyHeaderType(String surveyId, String eventId) {

        String headerString = "";

        Survey qSurvey = new Survey(surveyId);
        if (!qSurvey.exists()) {
            qSurvey.invalidate();
            return "";
        }

        boolean isSurvey = qSurvey.isSurvey();
        qSurvey.invalidate();

        if (TextUtils.isEmpty(eventId)) {
            headerString = L.getString(L.LABEL_GENERAL, "General");
        } else {
            headerString = L.getString(L.LABEL_SESSIONS, "Sessions");
        }

        return headerString;
    }

    /**
     * Submission state of a survey or poll as stored in completion records; none also stands for
     * "no record".
     */
    public static enum SURVEY_STATE {
        none,
        pending,
        sent;

        public static final SURVEY_STATE getValue(String value) {
            return getValue(value, none);
        }

        /**
         * Null, empty and unrecognised names all yield defaultValue, so getValue("sent") gives
         * sent while getValue("archived") gives the default.
         */
        public static final SURVEY_STATE getValue(String value, SURVEY_STATE defaultValue) {
            SURVEY_STATE result = defaultValue;

            if (!TextUtils.isEmpty(value)) {
                try {
                    result = SURVEY_STATE.valueOf(value);
                } catch (Exception e) {
                    // unknown state names fall back to the default
                }
            }
            return result;
        }
    }

    /**
     * The fragment's filter constraint is treated as an event id, so the content is that event's
     * published sessions open right now.
     */
    @Override
    public Cursor getFragmentContent(String constraint) {
        return SurveySession.getSurveyEventLinksByEventId(constraint);
    }
}
