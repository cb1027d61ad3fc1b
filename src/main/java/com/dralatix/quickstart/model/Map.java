/*
 * Loads one Maps row by mapId, and finds the active map whose id is stored under the
 * interactiveMapId literal. getActiveMap goes through Literal, then this constructor, then exists
 * on the loaded cursor.
 */
package com.dralatix.quickstart.model;

import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * One interactive map (the Maps table).
 */
public class Map extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Maps.toString();
    public static final String MapId = "mapId";

    public Map(String mapId) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(MapId, mapId)
                .execute();
    }

    /**
     * The map named by the "interactiveMapId" literal, or null when there is none.
     */
    public static Map getActiveMap() {
        String mapId = Literal.getLiteralStringByKey("interactiveMapId");
        // Literal returns "" for a missing key, so an unset literal means there is no active map.
        if (TextUtils.isEmpty(mapId)) {
            return null;
        }
        Map map = new Map(mapId);
        // A literal that names no Maps row yields null. invalidate is called on the discarded
        // record before returning.
        if (!map.exists()) {
            map.invalidate();
            return null;
        }
        return map;
    }
}
