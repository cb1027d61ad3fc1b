/*
 * Treats rows of the shared MyScannedObjects table whose objectType is exhibitorDocuments as
 * exhibitor documents scanned by a booth crew attendee. The constructor loads one such row, and
 * exists tests whether one is stored.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

public class MyScannedExhibitorDocument extends ActiveRecord {
    /**
     * Tag that separates these rows from other scanned object types stored in the same table.
     */
    public static final String objectTypeValue = "exhibitorDocuments";
    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MyScannedObjects.toString();
    public static final String MyObjectId = "myScannedObjectId";
    public static final String ObjectType = "objectType";
    public static final String AttendeeId = "attendeeId";
    public static final String ObjectId = "objectId";

    public MyScannedExhibitorDocument(){
        super(TABLE_NAME, "UserInfoDB.db");
    }

    public MyScannedExhibitorDocument(Cursor cursor) {
        super(TABLE_NAME, cursor, "UserInfoDB.db");
    }

    public MyScannedExhibitorDocument(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position, "UserInfoDB.db");
    }

    public MyScannedExhibitorDocument(String exhibitorDocumentId, String boothCrewAttendeeId){
        super(TABLE_NAME, "UserInfoDB.db");

        QueryBuilder builder = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(ObjectId, exhibitorDocumentId);
        // With no booth crew attendee, only objectId filters, so the loaded row can belong to any
        // attendee or object type.
        if( !TextUtils.isEmpty(boothCrewAttendeeId) ){
            builder.setWhereClause(AttendeeId, boothCrewAttendeeId);
            builder.setWhereClause(ObjectType, objectTypeValue);
        }
        mCursor = builder.execute();
    }

    /**
     * Always filters on document, attendee and type, and does not use this instance's own state.
     * It closes its cursor, then returns true if any row matched, or false when none matched or
     * the cursor was null.
     */
    public boolean exists(String exhibitorDocumentId, String boothCrewAttendeeId){
        QueryBuilder builder = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(ObjectId, exhibitorDocumentId);
        builder.setWhereClause(AttendeeId, boothCrewAttendeeId);
        builder.setWhereClause(ObjectType, objectTypeValue);
        Cursor cursor = builder.execute();
        if(cursor != null &&
            cursor.getCount() > 0){
            cursor.close();
            return true;
        }
        if(cursor != null)
            cursor.close();
        return false;
    }
}
