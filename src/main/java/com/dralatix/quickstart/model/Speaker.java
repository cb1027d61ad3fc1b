/*
 * Queries the Speakers table. Both list queries start from one shared builder of active speakers,
 * ordered by last name and then first name without regard to case. The filter adds a LIKE
 * condition over three columns, and getSpeakers turns a cursor into records by position.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

/**
 * One speaker (the Speakers table: speakerId, firstName, lastName, title, company).
 */
public class Speaker extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Speakers.toString();

    public Speaker(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position);
    }

    /** Active speakers by last and first name. */
    public static Cursor getSpeakersListSortedByName() {
        return getSpeakersQuery().execute();
    }

    /** Active speakers whose first name, last name or company contains the text. */
    public static Cursor getSpeakersListFilterByNameAndCompanies(String text) {
        // The text is wrapped in % so it matches anywhere in the column. It is bound three times,
        // once for each ? in the condition. For "ann" the pattern is "%ann%", which matches a
        // first name Joanna or a company Annex.
        String pattern = "%" + text + "%";
        return getSpeakersQuery()
                .setWhereWithArgs("firstName like ? OR lastName like ? OR company like ?", pattern, pattern, pattern)
                .execute();
    }

    private static QueryBuilder getSpeakersQuery() {
        // lowerFunction makes the ordering ignore letter case. lastName decides first, and
        // firstName breaks ties.
        return new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setOrderBy(lowerFunction("lastName"), lowerFunction("firstName"));
    }

    /** One record per row, in cursor order. */
    public static ArrayList<Speaker> getSpeakers(Cursor cursor) {
        ArrayList<Speaker> speakers = new ArrayList<Speaker>();
        // Each record is built from the same cursor at index i, for i from 0 to getCount minus
        // one. An empty cursor gives an empty list.
        for (int i = 0; i < cursor.getCount(); i++) {
            speakers.add(new Speaker(cursor, i));
        }
        return speakers;
    }
}
