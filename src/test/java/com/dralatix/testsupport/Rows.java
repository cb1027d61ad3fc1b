/*
 * Saves one row per call into ConferenceDB.db or UserInfoDB.db from alternating column and value
 * strings.
 */
package com.dralatix.testsupport;

import com.dralatix.quickstart.activerecord.ActiveRecord;

/** Inserts test rows: Rows.conference("Events", "eventId", "e1", "title", "Keynote"). */
public class Rows {

	public static void conference(String table, String... columnsAndValues) throws Exception {
		insert(table, "ConferenceDB.db", columnsAndValues);
	}

	public static void user(String table, String... columnsAndValues) throws Exception {
		insert(table, "UserInfoDB.db", columnsAndValues);
	}

	private static void insert(String table, String dbName, String... columnsAndValues) throws Exception {
		// An empty anonymous subclass lets any table be written without its model class.
		ActiveRecord row = new ActiveRecord(table, dbName) {};
		// Pairs are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException at i
		// + 1 before anything is saved.
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			row.setValue(columnsAndValues[i], columnsAndValues[i + 1]);
		}
		row.save();
	}
}
