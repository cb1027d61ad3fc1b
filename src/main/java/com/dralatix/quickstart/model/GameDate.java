/*
 * Reads the GameDates table. The static query returns every row, unfiltered and unordered, as a
 * cursor, and the constructor wraps a row of such a cursor as a record.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * The game's opening window (gameStartTime, gameEndTime).
 */
public class GameDate extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.GameDates.toString();

    public GameDate(Cursor cursor) {
        super(TABLE_NAME, cursor);
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public static Cursor getGameDates() {
        return new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .execute();
    }
}
