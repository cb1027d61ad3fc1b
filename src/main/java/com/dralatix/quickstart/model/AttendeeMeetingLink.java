/*
 * Exposes only the AttendeeMeetingLinks table name, taken from the table enum constant.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.Database;

/**
 * The AttendeeMeetingLinks table, named in joins and where clauses of other models.
 */
public class AttendeeMeetingLink {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.AttendeeMeetingLinks.toString();
}
