/*
 * Finds map points in the Landmarks table, each tied to a row of another table by tableReference
 * and tableId. The lookup builds one query and narrows it by the map's mapId only when a map is
 * passed.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A point on a map that stands for a row of another table (tableReference, tableId).
 */
public class Landmark extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Landmarks.toString();
    public static final String TABLE_EXHIBITOR = Database.TABLES_INFO.TABLES.Exhibitors.getObjectName();

    public Landmark(Cursor cursor) {
        super(TABLE_NAME, cursor);
    }

    /**
     * Landmarks of one row of a table, on the given map; a null map does not filter by map.
     */
    public static Cursor getLandmarkByTableAndId(String tableReference, String tableId, Map map) {
        QueryBuilder qb = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause("tableReference", tableReference)
                .setWhereClause("tableId", tableId);
        // Without a map, the landmarks of the row on every map are returned. With one, that map's
        // mapId value is added as a third condition.
        if (map != null) {
            qb.setWhereClause(Map.MapId, map.getString(Map.MapId));
        }
        return qb.execute();
    }
}
