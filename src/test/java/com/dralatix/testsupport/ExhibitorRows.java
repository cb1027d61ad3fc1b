/*
 * Writes the exhibitor tests' rows into ConferenceDB.db, one saved row per Rows.conference call,
 * in the order the tests rely on. Exhibitors come first, then groups and their links, then
 * landmarks.
 */
package com.dralatix.testsupport;

import static com.dralatix.testsupport.Rows.conference;

/** Rows of the exhibitor tests. */
public class ExhibitorRows {

	/** Acme (booth 100, group g1, landmark on active map m1), Bolt (210, g1), Crane (300, g2, landmark on m2),
	 * Eagle (no booth), inactive Dusty. */
	public static void insert() throws Exception {
		// This Literals row's value names m1, which is why the doc comment calls m1 the active map
		// and Crane's m2 landmark the other one.
		conference("Literals", "literalKey", "interactiveMapId", "value", "m1");
		conference("Maps", "mapId", "m1");
		conference("Maps", "mapId", "m2");
		exhibitor("e1", "Acme", "Canada", "Hall 1", "100", "1");
		exhibitor("e2", "Bolt", "France", "Hall 2", "210", "1");
		exhibitor("e3", "Crane", "Canada", "Hall 2", "300", "1");
		// The only row with qmActive "0", so it is the inactive exhibitor.
		exhibitor("e4", "Dusty", "Chile", "Hall 3", "400", "0");
		// An empty boothNumber, not a missing column, stands for no booth.
		exhibitor("e5", "Eagle", "Peru", "Hall 4", "", "1");
		conference("ExhibitorGroups", "exhibitorGroupId", "g1", "title", "Hall A", "publish", "1", "qmActive", "1");
		conference("ExhibitorGroups", "exhibitorGroupId", "g2", "title", "Hall B", "publish", "1", "qmActive", "1");
		conference("ExhibitorGroupExhibitorLinks", "exhibitorId", "e1", "exhibitorGroupId", "g1", "qmActive", "1");
		conference("ExhibitorGroupExhibitorLinks", "exhibitorId", "e2", "exhibitorGroupId", "g1", "qmActive", "1");
		conference("ExhibitorGroupExhibitorLinks", "exhibitorId", "e3", "exhibitorGroupId", "g2", "qmActive", "1");
		// Landmarks point at exhibitors through tableId plus tableReference "exhibitors", not
		// through exhibitorId.
		conference("Landmarks", "tableId", "e3", "mapId", "m2", "tableReference", "exhibitors");
		conference("Landmarks", "tableId", "e1", "mapId", "m1", "tableReference", "exhibitors");
	}

	/**
	 * All values are strings because Rows only takes String pairs; active is written to qmActive.
	 */
	private static void exhibitor(String id, String company, String country, String location, String booth,
			String active) throws Exception {
		conference("Exhibitors", "exhibitorId", id, "company", company, "country", country, "location", location,
				"boothNumber", booth, "qmActive", active);
	}
}
