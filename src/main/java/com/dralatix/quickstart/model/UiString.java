/*
 * Looks up localized interface text in the UiStrings table, matching both the key and the locale
 * that QMSnapBase currently selects.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.QMSnapBase;

/**
 * Localized interface texts (the UiStrings table), one row per key and locale.
 */
public class UiString {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.UiStrings.toString();

    /**
     * The text for the key in the selected locale, "" when there is none. Database trouble comes
     * as net.sqlcipher.database.SQLiteException.
     */
    public static String getValue(String key) {
        String value = null;
        // Only the selected locale is searched. There is no fallback to another locale when the
        // key has no row for it.
        Cursor cursor = new ActiveRecord.QueryBuilder()
                .setSelect("value")
                .setFrom(TABLE_NAME)
                .setWhereClause("uiStringKey", key)
                .setWhereClause("locale", QMSnapBase.getSelectedLocale())
                .execute();
        // The first match wins, and the cursor is closed before the value is returned. A missing
        // row or a stored null gives "".
        if (cursor.moveToFirst()) {
            value = cursor.getString(0);
        }
        cursor.close();
        return value == null ? "" : value;
    }
}
