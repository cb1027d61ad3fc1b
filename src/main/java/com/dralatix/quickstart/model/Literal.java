/*
 * Looks up event settings in the Literals table by literalKey and returns the value column as a
 * string.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * Key/value settings of the event (the Literals table).
 */
public class Literal {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Literals.toString();

    /**
     * The value stored under the key; "" for a null or unknown key, never null.
     */
    public static String getLiteralStringByKey(String key) {
        String value = null;
        // A null key skips the query entirely.
        if (key != null) {
            Cursor cursor = new ActiveRecord.QueryBuilder()
                    .setSelect("value")
                    .setFrom(TABLE_NAME)
                    .setWhereClause("literalKey", key)
                    .execute();
            // Only the first matching row is read, so with duplicate keys the other rows are
            // ignored. The cursor is closed before returning.
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
            cursor.close();
        }
        // A stored null and a missing row both become "".
        return value == null ? "" : value;
    }
}
