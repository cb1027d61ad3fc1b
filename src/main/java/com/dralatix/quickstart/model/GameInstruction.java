/*
 * Reads the GameInstructions table. The static query gives a cursor of the rows to show, and the
 * constructor wraps a row of that cursor as a record.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * One instruction row of the game screen (key, icon, title, content).
 */
public class GameInstruction extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.GameInstructions.toString();

    public GameInstruction(Cursor cursor) {
        super(TABLE_NAME, cursor);
    }

    /** Active instructions in sortOrder. */
    public static Cursor getGameInstructions() {
        // Rows whose qmActive is not 1 are left out. The rest come back in ascending sortOrder,
        // and the caller closes the cursor.
        return new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setOrderBy("sortOrder")
                .execute();
    }
}
