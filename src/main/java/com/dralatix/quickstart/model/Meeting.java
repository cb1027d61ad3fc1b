/*
 * Maps rows of the meetings table in UserInfoDB.db to records and builds the meeting lists shown
 * to the user. Constructors load one meeting from a cursor, JSON, meeting id or row id. The static
 * queries join meetings to AttendeeMeetingLink rows on meetingId and filter by the user's id, the
 * link's response and the meeting's status. They return open cursors that the caller owns.
 * toArrayList and the header builders turn a cursor or record list into Meeting objects, inserting
 * Header entries where the date changes, so their input must already be ordered by date.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.localization.L;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

public class Meeting extends ActiveRecord {

    public static final String TAG = Meeting.class.getName();

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Meetings.toString();

    public static final String MeetingId = "meetingId";
    public static final String OwnerId = "ownerId";
    public static final String OwnerType = "ownerType";
    public static final String AttendeeId = "attendeeId";
    public static final String MeetingDate = "meetingDate";
    public static final String SortOrder = "sortOrder";
    public static final String StartTime = "startTime";
    public static final String EndTime = "endTime";
    public static final String Title = "title";
    public static final String Description = "description";
    public static final String Location = "location";
    public static final String Status = "status";
    public static final String Additional1 = "additional1";
    public static final String IsInvite = "isInvite";

    /**
     * Values stored in a meeting's status column; queries compare against name(), so renaming a
     * constant changes which rows match.
     */
    public enum MEETING_STATUS {
        Activated,
        Cancelled,
    }

    /**
     * Per-attendee responses stored in the link table's status column; several queries embed these
     * names as quoted SQL literals.
     */
    public enum MEETING_RESPONSE {
        Pending,
        Accepted,
        Declined,
        CancelAcknowledged
    }

    public enum MEETING_TYPE {
        Attendee,
        Exhibitor
    }


    /**
     * Maps a stored response to its localized label by case-insensitive name match and returns an
     * empty string for unknown values; CancelAcknowledged shares the Accepted label.
     * meetingResponse must not be null, since equalsIgnoreCase is called on it.
     */
    public static String MeetingResponseKey(String meetingResponse) {
        if (meetingResponse.equalsIgnoreCase(MEETING_RESPONSE.Accepted.toString())) {
            return L.LABEL_ACCEPTED.toString();
        } else if (meetingResponse.equalsIgnoreCase(MEETING_RESPONSE.Pending.toString())) {
            return L.LABEL_PENDING.toString();
        } else if (meetingResponse.equalsIgnoreCase(MEETING_RESPONSE.Declined.toString())) {
            return L.LABEL_DECLINED.toString();
        } else if (meetingResponse.equalsIgnoreCase(MEETING_RESPONSE.CancelAcknowledged.toString())) {
            return L.LABEL_ACCEPTED.toString();
        }
        return "";
    }

    /**
     * Resource counterpart of MeetingResponseKey. It returns 0 for CancelAcknowledged and for any
     * unrecognized value, so callers must check for 0 before resolving the id. Null input throws.
     */
    public static int MeetingResponseStringId(String meetingResponse) {
        int stringId = 0;
        if (meetingResponse.equalsIgnoreCase(MEETING_RESPONSE.Accepted.toString())) {
            stringId = R.string.LABEL_ACCEPTED;
        } else if (meetingResponse.equalsIgnoreCase(MEETING_RESPONSE.Pending.toString())) {
            stringId = R.string.LABEL_PENDING;
        } else if (meetingResponse.equalsIgnoreCase(MEETING_RESPONSE.Declined.toString())) {
            stringId = R.string.LABEL_DECLINED;
        } else if (meetingResponse.equalsIgnoreCase(MEETING_RESPONSE.CancelAcknowledged.toString())) {
            // no string id for acknowledged cancellations
        }
        return stringId;
    }

    public Meeting(Cursor cursor) {
        super(TABLE_NAME, cursor, "UserInfoDB.db");
    }

    public Meeting(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position, "UserInfoDB.db");
    }

    public Meeting(JSONObject json) {
        super(json, TABLE_NAME, "UserInfoDB.db");
    }


    /**
     * Loads by meetingId; sqlEscapeString wraps the id in single quotes and doubles embedded
     * quotes, so ab'c becomes 'ab''c'.
     */
    public Meeting(String id) {

        super(TABLE_NAME, "UserInfoDB.db");

        mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere(MeetingId+"="+DatabaseUtils.sqlEscapeString(id))
                .execute();

    }

    /**
     * Loads by the SQLite _id; the long is appended unquoted, and its text holds only digits and a
     * sign.
     */
    public Meeting(long rowId) {
        super(TABLE_NAME, "UserInfoDB.db");

        mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere("_id="+rowId)
                .execute();
    }

    /**
     * Returns activated meetings the user takes part in. Both the meeting row and the link row
     * need qmActive 1. Either the meeting's own attendeeId is the user, or the user's link row has
     * a response other than Declined or Pending, meaning Accepted or CancelAcknowledged. Results
     * are ordered by meeting date.
     */
    public static Cursor getAllOwnedMeetingsByOwnerId(String userAttendeeId) {
        // Escaped once and substituted into both %s placeholders of the WHERE text below.
        String quotedAttendeeId = DatabaseUtils.sqlEscapeString(userAttendeeId);
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, AttendeeMeetingLink.TABLE_NAME, MeetingId)
                .setWhereClause(AttendeeMeetingLink.TABLE_NAME + ".qmActive",  "1")
                .setWhereClause(TABLE_NAME + ".qmActive",  "1")
                .setWhereClause(TABLE_NAME +"."+Status, MEETING_STATUS.Activated.name())
                .setWhere(String.format("(" + TABLE_NAME + "."+AttendeeId+" = %s OR (" + AttendeeMeetingLink.TABLE_NAME + ".attendeeId = %s AND " + AttendeeMeetingLink.TABLE_NAME + ".status <> '"+MEETING_RESPONSE.Declined+"' AND " + AttendeeMeetingLink.TABLE_NAME + ".status <> '"+MEETING_RESPONSE.Pending+"'))", quotedAttendeeId, quotedAttendeeId))
                .setOrderBy(Meeting.MeetingDate)
                .execute();

        return cursor;
    }

    /**
     * Joins every link row for the attendee regardless of response, qmActive or meeting status,
     * ordered by meeting date.
     */
    public static Cursor getMeetingsWithAttendeeId(String attendeeId) {
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(Meeting.TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, AttendeeMeetingLink.TABLE_NAME, Meeting.MeetingId)
                .setWhereClause(AttendeeMeetingLink.TABLE_NAME + ".attendeeId", attendeeId)
                .setOrderBy(Meeting.MeetingDate)
                .execute();

        return cursor;
    }

    /**
     * Accepted, non-cancelled meetings where the attendee is either the link attendee or the
     * meeting's own attendeeId, ordered by date, then start time, then end time.
     */
    public static Cursor getMeetingsAcceptedAndActiveWithAttendeeId(String attendeeId) {
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(Meeting.TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, AttendeeMeetingLink.TABLE_NAME, Meeting.MeetingId)
                .setWhere("(" + AttendeeMeetingLink.TABLE_NAME + ".attendeeId = " + DatabaseUtils.sqlEscapeString(attendeeId) + " or " + Meeting.TABLE_NAME + "." +Meeting.AttendeeId+ " = " + DatabaseUtils.sqlEscapeString(attendeeId) + ")")
                .setWhere(Meeting.TABLE_NAME+"."+Meeting.Status+" <> '"+MEETING_STATUS.Cancelled.name()+"'")
                .setWhereClause(AttendeeMeetingLink.TABLE_NAME+".status", MEETING_RESPONSE.Accepted.name())
                .setOrderBy(Meeting.MeetingDate, Meeting.StartTime, Meeting.EndTime)
                .execute();

        return cursor;
    }

    /**
     * Pending invitations from someone else: the user must be neither the meeting's ownerId nor
     * its attendeeId, and the user's own link row must be active and Pending. The constant column
     * isInvite = 1 tells these rows apart from the isInvite = 0 rows of
     * getMeetingInviteResponseForOwner.
     */
    public static Cursor getMeetingInvitesForAttendee(String attendeeId) {
        String quotedAttendeeId = DatabaseUtils.sqlEscapeString(attendeeId);
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*", "1 as isInvite")
                .setFrom(Meeting.TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, AttendeeMeetingLink.TABLE_NAME, Meeting.MeetingId)
                .setWhere(String.format("(meetings.ownerId != %s AND meetings.attendeeId != %s)",quotedAttendeeId,quotedAttendeeId),
                        String.format("attendeemeetinglinks.attendeeId=%s",quotedAttendeeId),
                        AttendeeMeetingLink.TABLE_NAME+".qmActive='1'")
                .setWhereClause(AttendeeMeetingLink.TABLE_NAME + ".status", MEETING_RESPONSE.Pending.name())
                .setOrderBy(Meeting.MeetingDate, Meeting.StartTime, Meeting.Title)
                .execute();

        return cursor;
    }

    /**
     * Responses not yet seen by the owner: the link has ownerHasViewedResponse 0, both rows are
     * active, and DISTINCT removes duplicates. The first branch covers meetings the user owns or
     * holds as attendeeId, where another attendee's link is Accepted or Declined on an Activated
     * meeting. The second covers meetings owned by others that were Cancelled while the user's own
     * link was Accepted. The escaped id fills six of the eleven placeholders.
     */
    public static Cursor getMeetingInviteResponseForOwner(String attendeeId) {
        String quotedAttendeeId = DatabaseUtils.sqlEscapeString(attendeeId);
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*", "0 as isInvite")
                .addDistinct()
                .setFrom(Meeting.TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, AttendeeMeetingLink.TABLE_NAME, Meeting.MeetingId)
                .setWhereClause(AttendeeMeetingLink.TABLE_NAME+".qmActive",  "1")
                .setWhereClause(TABLE_NAME+".qmActive",  "1")
                .setWhereClause(AttendeeMeetingLink.TABLE_NAME+".ownerHasViewedResponse",  "0")
                .setWhere(String.format("(((meetings.ownerId = %s or meetings.attendeeId = %s) AND " + AttendeeMeetingLink.TABLE_NAME + ".attendeeId != %s AND " + Meeting.TABLE_NAME + "."+Meeting.Status + " = '%s' AND (" + AttendeeMeetingLink.TABLE_NAME + ".status = '%s' OR " + AttendeeMeetingLink.TABLE_NAME + ".status = '%s')) OR ((meetings.ownerId != %s AND meetings.attendeeId != %s) AND " + AttendeeMeetingLink.TABLE_NAME + ".attendeeId = %s AND " + Meeting.TABLE_NAME + "."+Meeting.Status + " = '%s' AND " + AttendeeMeetingLink.TABLE_NAME + ".status = '%s'))",quotedAttendeeId, quotedAttendeeId, quotedAttendeeId, Meeting.MEETING_STATUS.Activated.name(), Meeting.MEETING_RESPONSE.Accepted.name(), Meeting.MEETING_RESPONSE.Declined.name(), quotedAttendeeId, quotedAttendeeId, quotedAttendeeId, Meeting.MEETING_STATUS.Cancelled.name(), Meeting.MEETING_RESPONSE.Accepted.name()))
                .setOrderBy(Meeting.MeetingDate, Meeting.StartTime, Meeting.Title)
                .execute();

        return cursor;
    }

    /**
     * Builds one Meeting per cursor position, starting from the first; an empty cursor gives an
     * empty list. The cursor stays open and ends past its last row.
     */
    public static ArrayList<Meeting> toArrayList(Cursor cursor) {
        ArrayList<Meeting> meetings = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                Meeting m = new Meeting(cursor, i);
                meetings.add(m);
                cursor.moveToNext();
            }
        }
        return meetings;
    }

    /**
     * Flattens a cursor into Meeting and Header objects for a sectioned list, reading the
     * headerName column of each row. A Header goes in before a meeting whenever its value differs
     * from the previous one, so the cursor must be sorted by that column. Values A, A, B give
     * Header A, m1, m2, Header B, m3. An empty value never counts as a match, so each such row
     * gets its own header.
     */
    public static ArrayList<Object> getMeetingAndHeaders(Cursor cursor, String headerName) throws NoSuchFieldException {
        ArrayList<Object> meetings = new ArrayList<Object>();
        String currentHeaderName = "";
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {
                Meeting meeting = new Meeting(cursor, i);
                try {
                    String headerValue = meeting.getString(headerName);
                    if (headerValue.equals(currentHeaderName) && headerValue.length() > 0) {
                        meetings.add(meeting);
                    } else {
                        currentHeaderName = headerValue;
                        Header header = new Header();
                        header.setTitle(currentHeaderName);
                        meetings.add(header);
                        meeting = new Meeting(cursor, i);
                        meetings.add(meeting);
                    }
                    // Advancing here keeps the cursor row aligned with i on the next pass.
                    cursor.moveToNext();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return meetings;
    }

    /**
     * Merges meetings and MySchedule entries into one date-sectioned list. The passed list is
     * sorted in place, so the caller sees its order change. Every element must be an ActiveRecord,
     * or the cast below fails.
     */
    public static ArrayList<Object> getMeetingAndMyScheduleAndHeaders(ArrayList listOfActiveRecords) throws NoSuchFieldException {
        final ArrayList<Object> listWithHeaders = new ArrayList<>();

        // MySchedule entries are dated by "date", meetings by "meetingDate"
        Collections.sort(listOfActiveRecords, new Comparator<ActiveRecord>() {
            @Override
            public int compare(ActiveRecord lhs, ActiveRecord rhs) {
                String l = lhs instanceof MySchedule ? lhs.getString("date") : lhs.getString(Meeting.MeetingDate);
                String r = rhs instanceof MySchedule ? rhs.getString("date") : rhs.getString(Meeting.MeetingDate);
                // Plain string comparison, so records sort chronologically only when dates are
                // stored in a form whose text order matches time order, such as zero-padded
                // year-month-day.
                return l.compareTo(r);
            }
        });

        String currentHeaderName = "";
        for (Object o : listOfActiveRecords) {
            ActiveRecord ar = (ActiveRecord) o;
            String headerName = Meeting.MeetingDate;
            if(ar instanceof MySchedule){
                headerName = "date";
            }
            String headerValue = ar.getString(headerName);
            // Same grouping rule as getMeetingAndHeaders, but the date column is chosen per record
            // type.
            if (headerValue.equals(currentHeaderName) && headerValue.length() > 0) {
                listWithHeaders.add(ar);
            } else {
                currentHeaderName = headerValue;
                Header header = new Header();
                header.setTitle(currentHeaderName);
                listWithHeaders.add(header);
                listWithHeaders.add(ar);
            }
        }

        return listWithHeaders;
    }


    /**
     * Returns the meeting date, the same column the list builders group meetings by.
     */
    @Override
    public String getHeaderText() {
        return getString(Meeting.MeetingDate);
    }

    /**
     * Counts pending invites by running getMeetingInvitesForAttendee and reading getCount. A null
     * cursor or an empty result gives 0, and the cursor is closed on both non-null paths.
     */
    public static int getNumberOfMeetingInvites(String attendeeId) {
        int inviteCount = 0;

        Cursor meetingInviteCursor = Meeting.getMeetingInvitesForAttendee(attendeeId);
        if (meetingInviteCursor != null) {
            if (meetingInviteCursor.getCount() > 0 && meetingInviteCursor.moveToFirst()) {
                inviteCount = meetingInviteCursor.getCount();
                meetingInviteCursor.close();
            } else {
                meetingInviteCursor.close();
            }
        }
        return inviteCount;
    }

}
