/*
 * Queries attendee rows. The list and search methods share one base query of active, published
 * attendees sorted by name and add a LIKE filter. The like-minded and contact queries attach
 * UserInfoDB.db first and join its tables through the UserInfoDB prefix. Records are built from a
 * cursor row, from JSON, or by looking up an attendeeId, and helpers turn a cursor into a list,
 * draw a placeholder avatar and build display names.
 */
package com.dralatix.quickstart.model;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One attendee (the Attendees table). The logged-in attendee comes from the login reply as JSON.
 */
public class Attendee extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Attendees.toString();

    /** Profile fields whose visibility the attendee component configures. */
    public enum MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP {
        firstName, lastName, title, company
    }

    public Attendee(Cursor cursor) {
        super(TABLE_NAME, cursor);
    }

    public Attendee(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position);
    }

    public Attendee(JSONObject json) {
        super(json, TABLE_NAME);
    }

    public Attendee(String attendeeId) {
        super(TABLE_NAME);
        // Selects every column of the rows with this attendeeId and keeps the cursor in mCursor.
        mCursor = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause("attendeeId", attendeeId)
                .execute();
    }

    /** Active, published attendees by last and first name. */
    public static Cursor getAttendeesList() {
        return getAttendeesQuery().execute();
    }

    /** Active, published attendees whose first name, last name or company contains the text. */
    public static Cursor getAttendeesListFilterByNameCompany(String text) {
        // The text is wrapped in %, so "ann" matches Joanne. A % or _ inside the text also acts as
        // a LIKE wildcard.
        String pattern = "%" + text + "%";
        return getAttendeesQuery()
                .setWhereWithArgs("firstName like ? OR lastName like ? OR company like ?", pattern, pattern, pattern)
                .execute();
    }

    /** Active, published attendees whose full name ("first last") contains the text. */
    public static Cursor getAttendeesListFilterByName(String text) {
        // Searches the joined name, so "n L" matches Ann Lee. In SQLite a NULL part makes the
        // whole concatenation NULL, so such a row never matches.
        return getAttendeesQuery()
                .setWhereWithArgs("firstName || ' ' || lastName like ?", "%" + text + "%")
                .execute();
    }

    /** Active, published attendees whose company contains the text. */
    public static Cursor getAttendeesListFilterByCompany(String text) {
        return getAttendeesQuery()
                .setWhereWithArgs("company like ?", "%" + text + "%")
                .execute();
    }

    private static QueryBuilder getAttendeesQuery() {
        // The base query for every list method: the qmActive and publish filters, then the sort by
        // lastName and firstName. The filter methods add their where text on top.
        return new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setWhereClause("publish", "1")
                .setOrderBy(lowerFunction("lastName"), lowerFunction("firstName"));
    }

    /**
     * The owner's like-minded matches, best score first, with the attendee columns.
     */
    public static Cursor getAttendeesLikeMindedByAttendeeId(String ownerAttendeeId) {
        // Called only for its effect: it attaches UserInfoDB.db to the cached ConferenceDB.db
        // connection so that the UserInfoDB. prefix below resolves. The returned instance is
        // dropped.
        Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
        return new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, "UserInfoDB." + MyLikeMindedAttendee.TABLE_NAME, "attendeeId", "attendeeId")
                .setWhereClause(MyLikeMindedAttendee.TABLE_NAME, "ownerId", ownerAttendeeId)
                .setWhereClause(MyLikeMindedAttendee.TABLE_NAME, "qmActive", "1")
                .setWhereClause(TABLE_NAME, "qmActive", "1")
                .setOrderByWithOverride("score DESC", MyLikeMindedAttendee.TABLE_NAME)
                .setOrderBy(lowerFunction("lastName"))
                .execute();
    }

    /**
     * Attendees the user holds as active contacts (MyScannedObjects rows of type "contact").
     */
    public static Cursor getMyContacts() {
        // Attaches UserInfoDB.db as above, so the join can name UserInfoDB.MyScannedObjects.
        Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
        return new QueryBuilder()
                .setSelect("*")
                .addDistinct()
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, "UserInfoDB." + MyScannedObject.TABLE_NAME, "objectId", "attendeeId")
                .setWhereClause(MyScannedObject.TABLE_NAME, "attendeeId", User.getUserAttendeeId())
                .setWhereClause(MyScannedObject.TABLE_NAME, "objectType", MyContact.OBJECT_TYPE)
                .setWhereClause(MyScannedObject.TABLE_NAME, "qmActive", "1")
                .setOrderBy(lowerFunction("lastName"), lowerFunction("firstName"))
                .execute();
    }

    /** One record per row, in cursor order. */
    public static ArrayList<Attendee> getAttendees(Cursor cursor) {
        ArrayList<Attendee> attendees = new ArrayList<Attendee>();
        // An empty cursor gives an empty list. The cursor is not closed here.
        for (int i = 0; i < cursor.getCount(); i++) {
            attendees.add(new Attendee(cursor, i));
        }
        return attendees;
    }

    /** A plain grey disc of size pixels, shown until a photo loads. */
    public static BitmapDrawable getAttendeePlaceholderImage(Context context, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.LTGRAY);
        // Centre and radius are both size/2, so the disc touches all four edges, e.g. 96 gives
        // centre (48,48) and radius 48. The corners stay transparent.
        new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public String getAttendeeThumbnailUrl() {
        return getString("smallImageUrl");
    }

    /** firstName + " " + lastName, a missing part as "". */
    public String getFullName() {
        String firstName = getString("firstName");
        String lastName = getString("lastName");
        // With both names missing, the result is a single space.
        return (firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName);
    }
}
