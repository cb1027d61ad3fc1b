/*
 * Rereads the whole data file on every call, then saves each object of each named array as one
 * ConferenceDB.db row through Rows.conference, with every value read by getString.
 */
package com.dralatix.testsupport;

import com.dralatix.stubs.server.StandInServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/** Inserts the stand-in data file's rows of the named app tables into ConferenceDB.db, as they are. */
public class StandInRows {

	public static void conference(String... tables) throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(StandInServer.DEFAULT_DATA)), "UTF-8"));
		for (String table : tables) {
			// getJSONArray throws JSONException for a table name the data file lacks, so a typo
			// fails the fixture.
			JSONArray rows = data.getJSONArray(table);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				// Two slots per key, one for the column and one for its value, so the array is
				// always full.
				String[] columnsAndValues = new String[row.length() * 2];
				int n = 0;
				for (Iterator<String> keys = row.keys(); keys.hasNext();) {
					String key = keys.next();
					columnsAndValues[n++] = key;
					columnsAndValues[n++] = row.getString(key);
				}
				Rows.conference(table, columnsAndValues);
			}
		}
	}
}
