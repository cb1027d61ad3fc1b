/*
 * Loads one article row by its _id. The constructor keeps the query's cursor in mCursor.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A news article (the Articles table).
 */
public class Article extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Articles.toString();

    public Article(long _id) {
        super(TABLE_NAME);
        // The _id is passed as text, e.g. 42 becomes "42".
        mCursor = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause("_id", String.valueOf(_id))
                .execute();
    }
}
