/*
 * Maps the exhibitor-to-group link table as an ActiveRecord kept in the UserInfoDB.db database
 * file. Every constructor passes that file name to the superclass. The query constructors also
 * open a QueryBuilder on that file with Globals.context and store the result in mCursor.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import org.json.JSONObject;

public class ExhibitorGroupExhibitorLink extends ActiveRecord {

    public static final String TAG = ExhibitorGroupExhibitorLink.class.getName();
    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString();

    public static final String ExhibitorId = "exhibitorId";
    public static final String ExhibitorGroupId = "exhibitorGroupId";

    public ExhibitorGroupExhibitorLink(Cursor c) {
        super(TABLE_NAME, c, "UserInfoDB.db");
    }

    public ExhibitorGroupExhibitorLink(Cursor c, int position) {
        super(TABLE_NAME, c, position, "UserInfoDB.db");
    }

    public ExhibitorGroupExhibitorLink(JSONObject object, String libName) {
        super(object, TABLE_NAME, "UserInfoDB.db");
    }

    /**
     * Finds one link by its string id, escaped and quoted, so a null id is sent as the text
     * 'null'.
     */
    public ExhibitorGroupExhibitorLink(String exhibitorGroupExhibitorLinkId) {
        super(TABLE_NAME, "UserInfoDB.db");
        mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhere("exhibitorGroupExhibitorLinkId='" + escapeSql(exhibitorGroupExhibitorLinkId)+"'")
        .execute();
    }

    public ExhibitorGroupExhibitorLink(long _id) {
        super(TABLE_NAME, "UserInfoDB.db");
        mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhere("_id=" + _id)
        .execute();
    }

    /**
     * Finds the link for one group and exhibitor pair; both raw strings go to setWhereClause, and
     * the order of the two clauses does not change which rows match.
     */
    public ExhibitorGroupExhibitorLink(String exhibitorGroupId, String exhibitorId) {
        super(TABLE_NAME, "UserInfoDB.db");
        mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhereClause(ExhibitorId, exhibitorId)
        .setWhereClause(ExhibitorGroupId, exhibitorGroupId)
        .execute();
    }

    /** Doubles single quotes so the value can sit inside a quoted SQL literal. */
    private static String escapeSql(String value) {
        // Same quote doubling as in the other models: it's becomes it''s, and null passes through.
        return value == null ? null : value.replace("'", "''");
    }

}
