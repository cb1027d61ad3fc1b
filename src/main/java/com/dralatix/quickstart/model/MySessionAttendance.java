/*
 * Records that an attendee attended a session, stored as rows keyed by session id in objectId and
 * by attendee id. Constructors load a row by session and attendee or by attendance id. Static
 * helpers join the current user's rows to events and check whether any exist. convertJSONToObject
 * builds a new record from server JSON only when no matching row is stored yet.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import org.json.JSONException;
import org.json.JSONObject;

public class MySessionAttendance extends ActiveRecord {
    public static enum CODE_TYPE {
        qr, pin, both
    }

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MySessionAttendances.toString();

    public static final String MySessionAttendanceId = "mySessionAttendanceId";
    public static final String ObjectId = "objectId";
    public static final String TableName = "tableName";
    public static final String AttendeeId = "attendeeId";
    public static final String Note = "note";

    public MySessionAttendance(){
        super(TABLE_NAME, "UserInfoDB.db");
    }

    public MySessionAttendance(String sessionId, String attendeeId){
        super(TABLE_NAME, "UserInfoDB.db");

        QueryBuilder builder = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(ObjectId, sessionId)
                .setWhereClause(AttendeeId, attendeeId);
        mCursor = builder.execute();
    }


    /**
     * Loads by attendance id, narrowing by attendee and session only when those are non-empty;
     * convertJSONToObject uses this to look for an existing row.
     */
    public MySessionAttendance(String mySessionAttendanceId, String sessionId, String attendeeId){
        super(TABLE_NAME, "UserInfoDB.db");

        QueryBuilder builder = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(MySessionAttendanceId, mySessionAttendanceId);
        if( !TextUtils.isEmpty(attendeeId) ){
            builder.setWhereClause(AttendeeId, attendeeId);
        }
        if( !TextUtils.isEmpty(sessionId) ){
            builder.setWhereClause(ObjectId, sessionId);
        }
        mCursor = builder.execute();
    }


    /**
     * Returns only the Event columns for sessions the current user attended. Rows are ordered by
     * event sortOrder, then date, start time and end time, then lowerFunction of the title.
     */
    public static Cursor getMySessionAttendanceEvents(){
        // Called for its side effect only, since the returned instance is not kept; the query
        // below then joins the Event table.
        Database.getInstanceWithAttachedDB(Globals.context, "UserInfoDB.db");
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect(Event.TABLE_NAME + ".*")
                .setFrom(MySessionAttendance.TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Event.TABLE_NAME, "eventId", MySessionAttendance.ObjectId)
                .setWhereClause(MySessionAttendance.TABLE_NAME, MySessionAttendance.AttendeeId, User.getUserAttendeeId())
                .setOrderBy(Event.TABLE_NAME + ".sortOrder", Event.TABLE_NAME + ".eventDate", Event.TABLE_NAME + ".startTime", Event.TABLE_NAME + ".endTime", ActiveRecord.lowerFunction(Event.TABLE_NAME + ".title"))
                .execute();
        return cursor;
    }

    /**
     * COUNT(*) always yields exactly one row, so moveToFirst and getInt(0) need no empty check;
     * returns true when the current user has any attendance row.
     */
    public static boolean hasSessionAttendanceEvents(){
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db").setSelect("COUNT(*)")
                                                                 .setFrom(TABLE_NAME)
                                                                 .setWhereClause(MySessionAttendance.TABLE_NAME, MySessionAttendance.AttendeeId, User.getUserAttendeeId()).execute();
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }


    /**
     * Looks for a stored row matching the JSON's sessionAttendanceLogId, eventId and attendeeId.
     * If none exists, it returns a fresh, unsaved record holding those three values; otherwise it
     * returns the loaded existing record. A key missing during the lookup is printed and yields
     * null.
     */
    public static MySessionAttendance convertJSONToObject(JSONObject json){
        MySessionAttendance dataObject = null;
        try {
            dataObject = new MySessionAttendance(json.getString("sessionAttendanceLogId"), json.getString("eventId"), json.getString("attendeeId"));

            if( !dataObject.exists() ){
                dataObject = new MySessionAttendance();
                dataObject.setValue(MySessionAttendanceId, json.getString("sessionAttendanceLogId"));
                dataObject.setValue(ObjectId, json.getString("eventId"));
                dataObject.setValue(AttendeeId, json.getString("attendeeId"));
                return dataObject;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObject;
    }

}
