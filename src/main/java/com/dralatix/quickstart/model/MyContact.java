/*
 * Reads contact exchanges stored as MyScannedObjects rows in UserInfoDB.db with objectType
 * "contact". The record constructor and the public scanned-object lookup share one private query
 * over objectId, owner attendeeId, objectType and qmActive. The contact list itself comes from
 * Attendee, and prepareMyContacts turns that list into plain mail text.
 */
package com.dralatix.quickstart.model;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

/**
 * A contact the user exchanged: a MyScannedObjects row (UserInfoDB.db) of type "contact" whose
 * objectId is the contact's attendeeId and whose attendeeId is the owner's.
 */
public class MyContact extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MyScannedObjects.toString();
    public static final String OBJECT_TYPE = "contact";

    public MyContact() {
        super(TABLE_NAME, "UserInfoDB.db");
    }

    public MyContact(Cursor cursor) {
        super(TABLE_NAME, cursor, "UserInfoDB.db");
    }

    /** The owner's active contact row for the contact, as MyScannedExhibitorDocument(object, owner). */
    public MyContact(String contactAttendeeId, String ownerAttendeeId) {
        super(TABLE_NAME, "UserInfoDB.db");
        mCursor = getContactRows(contactAttendeeId, ownerAttendeeId);
    }

    /**
     * All four conditions must match, so inactive rows and other object types never come back,
     * even for the same ids.
     */
    private static Cursor getContactRows(String contactAttendeeId, String ownerAttendeeId) {
        return new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause("objectId", contactAttendeeId)
                .setWhereClause("attendeeId", ownerAttendeeId)
                .setWhereClause("objectType", OBJECT_TYPE)
                .setWhereClause("qmActive", "1")
                .execute();
    }

    /** The user's active contacts, as attendees. */
    public static Cursor getMyContacts() {
        return Attendee.getMyContacts();
    }

    /** The user's active contact rows for this scanned id. */
    public static Cursor getMyScannedObjectForObjectId(String objectId) {
        // The owner is taken from User.getUserAttendeeId, so only the logged-in user's rows are
        // matched.
        return getContactRows(objectId, User.getUserAttendeeId());
    }

    /**
     * Mail text listing the user's contacts: name, title and company of each.
     */
    public static String prepareMyContacts(Context context, String appName) {
        // Each attendee becomes one block: the trimmed full name, the title and the company, one
        // per line, skipping null or empty values, then a blank line. For example, a contact with
        // no title yields the name line, the company line and an empty line.
        StringBuilder text = new StringBuilder(appName + " - My Contacts\n\n");
        Cursor cursor = getMyContacts();
        for (Attendee attendee : Attendee.getAttendees(cursor)) {
            for (String line : new String[]{attendee.getFullName().trim(), attendee.getString("title"), attendee.getString("company")}) {
                if (line != null && line.length() > 0) {
                    text.append(line).append('\n');
                }
            }
            text.append('\n');
        }
        // The cursor is closed only after Attendee.getAttendees has read its rows. The caller
        // receives just the text.
        cursor.close();
        return text.toString();
    }
}
