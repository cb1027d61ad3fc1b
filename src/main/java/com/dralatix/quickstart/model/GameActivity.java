package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * Game activity rows, looked up either by id or by type.
 */
public class GameActivity extends ActiveRecord {

    /*Static String used to hold string name of table*/
    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.GameActivitys.toString();

    /*Static String to hold column names of table GameActivity*/
    public static final String GameActivityId = "gameActivityId";
    public static final String Type = "type";
    public static final String Points = "points";
    public static final String Name = "name";
    public static final String ReferenceValue = "referenceValue";

    public GameActivity() {
        super(TABLE_NAME);
    }

    /**
     * Finds a game activity by its gameActivityId.
     * @param gameActivityId the gameActivityId to look up
     */
    public GameActivity(String gameActivityId) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(GameActivityId, gameActivityId)
                .execute();
    }

    /**
     * Finds an active game activity by its type. If type not found, finds it by gameActivityId.
     * @param typeOrId game type, or gameActivityId as fallback
     * @param byType only distinguishes this constructor from the lookup by id
     */
    public GameActivity(String typeOrId, boolean byType) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(Type, typeOrId)
                .setWhereClause("qmActive", "1")
                .execute();
        // The id fallback runs only when the type query returned a cursor with no rows; a null
        // cursor is left as it is. Both queries require qmActive='1', while the one-argument
        // constructor also returns inactive rows.
        if (mCursor != null && mCursor.getCount() == 0) {
            mCursor.close();
            mCursor = new QueryBuilder()
            .setSelect("*")
            .setFrom(TABLE_NAME)
            .setWhereClause(GameActivityId, typeOrId)
            .setWhereClause("qmActive", "1")
            .execute();
        }
    }
}
