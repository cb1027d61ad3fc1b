/*
 * Exposes only the ActivityFeeds table name, which is the toString of the enum constant.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.Database;

/**
 * The ActivityFeeds table, named in joins and where clauses of other models.
 */
public class ActivityFeed {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.ActivityFeeds.toString();
}
