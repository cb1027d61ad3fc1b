/*
 * Represents one like-minded match in UserInfoDB.db: a row linking an owner to another attendee,
 * with a score and a rank, loaded from a cursor, JSON or an attendee id, and removable in bulk per
 * owner.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import org.json.JSONObject;

public class MyLikeMindedAttendee extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MyLikeMindedAttendees.toString();

    public static final String MyLikeMindedResultId = "myLikeMindedResultId";
    public static final String OwnerId = "ownerId";
    public static final String AttendeeId = "attendeeId";
    public static final String Score = "score";
    public static final String Rank = "rank";

    public MyLikeMindedAttendee() {
        super(TABLE_NAME, "UserInfoDB.db");
    }

    public MyLikeMindedAttendee(Cursor cursor) {
        super(TABLE_NAME, cursor, "UserInfoDB.db");
    }

    public MyLikeMindedAttendee(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position, "UserInfoDB.db");
    }

    public MyLikeMindedAttendee(JSONObject json) {
        super(json, TABLE_NAME, "UserInfoDB.db");
    }

    /**
     * Loads the match between the current user as owner and the given attendee; the owner comes
     * from User.getUserAttendeeId, not from an argument.
     */
    public MyLikeMindedAttendee(String attendeeId) {
        super(TABLE_NAME, "UserInfoDB.db");

        mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(OwnerId, User.getUserAttendeeId())
                .setWhereClause(AttendeeId, attendeeId)
                .execute();
    }

    /**
     * Removes every row for the owner. Any exception is printed and swallowed, so callers get no
     * signal of failure.
     */
    public static void deleteMyLikeMindedScores(String ownerId) {
        Database myDB = Database.getInstance(Globals.context, "UserInfoDB.db");
        try {
            myDB.delete(TABLE_NAME, OwnerId, ownerId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
