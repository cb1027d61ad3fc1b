/*
 * Queries the Sponsors table. Both list queries start from one shared builder of active sponsors
 * in type order. The name filter adds a bound LIKE condition, and getSponsors turns a cursor into
 * records by position.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

/**
 * One sponsor (the Sponsors table: sponsorId, name, sponsorType, sortOrder).
 */
public class Sponsor extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Sponsors.toString();

    public Sponsor(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position);
    }

    /** Active sponsors by type, then their order within it, then name. */
    public static Cursor getSponsorsBySponsorType() {
        return getSponsorsQuery().execute();
    }

    /** Active sponsors whose name contains the text. */
    public static Cursor getSponsorsListFilterByName(String text) {
        return getSponsorsQuery()
                .setWhereWithArgs("name like ?", "%" + text + "%")
                .execute();
    }

    private static QueryBuilder getSponsorsQuery() {
        // Rows sort by sponsorType, then by sortOrder within a type, then by name ignoring case.
        // For example, two sponsors with the same type and sortOrder fall back to alphabetical
        // order by name.
        return new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setOrderBy("sponsorType", "sortOrder", lowerFunction("name"));
    }

    /** One record per row, in cursor order. */
    public static ArrayList<Sponsor> getSponsors(Cursor cursor) {
        ArrayList<Sponsor> sponsors = new ArrayList<Sponsor>();
        // One record per cursor index. An empty cursor gives an empty list.
        for (int i = 0; i < cursor.getCount(); i++) {
            sponsors.add(new Sponsor(cursor, i));
        }
        return sponsors;
    }
}
