/*
 * Holds only the ExhibitorDocumentLinks table name, taken from the Database table enum, for other
 * models' queries.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.Database;

/**
 * The ExhibitorDocumentLinks table, named in joins and where clauses of other models.
 */
public class ExhibitorDocumentLink {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.ExhibitorDocumentLinks.toString();
}
