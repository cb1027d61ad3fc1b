/*
 * Maps the like-minded literal table, rows of key and value text, as an ActiveRecord that can be
 * looked up by string id, row _id or key. getLiteralByKey runs the key query and hands the open
 * cursor to a new record. getLiteralStringByKey reads that record's Value column, then invalidates
 * the record, and returns an empty string when nothing matches.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.util.Log;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

public class LikeMindedLiteral extends ActiveRecord {
    
    public static final String TAG = LikeMindedLiteral.class.getSimpleName();
    
    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.LikeMindedLiterals.toString();
    public static final String LikeMinded = "Like Minded";
    
    public static final String LikeMindedLiteralId = "likeMindedLiteralId";
    public static final String LikeMindedLiteralKey = "likeMindedLiteralKey";
    public static final String LikeMindedSurveySession = "likeMindedSurveySession";
    public static final String Value = "value";
    
    public LikeMindedLiteral(Cursor c) {
        super(TABLE_NAME, c);
    }

    public LikeMindedLiteral(Cursor c, int position) {
        super(TABLE_NAME, c, position);
    }
    
    public LikeMindedLiteral(String likeMindedLiteralId) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder()
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhere(LikeMindedLiteralId + "='" + escapeSql(likeMindedLiteralId)+"'")
        .execute();
    }

    public LikeMindedLiteral(long _id) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder()
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhere("_id=" + _id)
        .execute();
    }

    /** Doubles single quotes so the value can sit inside a quoted SQL literal. */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns null for a null key or when no row matches, and closes the cursor only on a miss. On
     * a hit the cursor is moved to its first row and passes to the returned record. Duplicate keys
     * are logged, and the first row is used.
     */
    public static LikeMindedLiteral getLiteralByKey(String key){
        LikeMindedLiteral literal = null;
        if(key != null){
            Cursor cursor = new QueryBuilder()
            .setSelect("*")
            .setFrom(TABLE_NAME)
            .setWhereClause(LikeMindedLiteral.LikeMindedLiteralKey, key)
            .execute();
            if(cursor.getCount() > 0){
                if(cursor.getCount() > 1){
                    Log.e(TAG, "Duplicate key found in table: "+ key);
                }
                cursor.moveToFirst();
                literal = new LikeMindedLiteral(cursor);
            } else {
                cursor.close();
            }
        }
        return literal;
    }

    /**
     * Returns an empty string, never null, for a null or unknown key; callers cannot tell a
     * missing key from an empty stored value.
     */
    public static String getLiteralStringByKey(String key){
        String literalValue = "";
        LikeMindedLiteral qLiteral = LikeMindedLiteral.getLiteralByKey(key);
        if(qLiteral != null){
            literalValue = qLiteral.getString(LikeMindedLiteral.Value);
            // Invalidated right after the read, because the record that received the cursor is not
            // returned to the caller.
            qLiteral.invalidate();
        }
        return literalValue;
    }
}
