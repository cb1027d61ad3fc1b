package com.dralatix.testsupport;

import static com.dralatix.testsupport.Rows.conference;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Rows of the exhibitor tests, and waiting for lists filled off the main thread. */
public class ExhibitorRows {

	/** Acme (booth 100, group g1, landmark on active map m1), Bolt (210, g1), Crane (300, g2, landmark on m2),
	 * Eagle (no booth), inactive Dusty. */
	public static void insert() throws Exception {
		conference("Literals", "literalKey", "interactiveMapId", "value", "m1");
		conference("Maps", "mapId", "m1");
		conference("Maps", "mapId", "m2");
		exhibitor("e1", "Acme", "Canada", "Hall 1", "100", "1");
		exhibitor("e2", "Bolt", "France", "Hall 2", "210", "1");
		exhibitor("e3", "Crane", "Canada", "Hall 2", "300", "1");
		exhibitor("e4", "Dusty", "Chile", "Hall 3", "400", "0");
		exhibitor("e5", "Eagle", "Peru", "Hall 4", "", "1");
		conference("ExhibitorGroups", "exhibitorGroupId", "g1", "title", "Hall A", "publish", "1", "qmActive", "1");
		conference("ExhibitorGroups", "exhibitorGroupId", "g2", "title", "Hall B", "publish", "1", "qmActive", "1");
		conference("ExhibitorGroupExhibitorLinks", "exhibitorId", "e1", "exhibitorGroupId", "g1", "qmActive", "1");
		conference("ExhibitorGroupExhibitorLinks", "exhibitorId", "e2", "exhibitorGroupId", "g1", "qmActive", "1");
		conference("ExhibitorGroupExhibitorLinks", "exhibitorId", "e3", "exhibitorGroupId", "g2", "qmActive", "1");
		conference("Landmarks", "tableId", "e3", "mapId", "m2", "tableReference", "exhibitors");
		conference("Landmarks", "tableId", "e1", "mapId", "m1", "tableReference", "exhibitors");
	}

	private static void exhibitor(String id, String company, String country, String location, String booth,
			String active) throws Exception {
		conference("Exhibitors", "exhibitorId", id, "company", company, "country", country, "location", location,
				"boothNumber", booth, "qmActive", active);
	}

	/** The companies of the cursor's rows, comma-separated. */
	public static String companies(Cursor cursor) {
		ArrayList<String> companies = new ArrayList<String>();
		for (int i = 0; cursor != null && cursor.moveToPosition(i); i++) {
			companies.add(cursor.getString(cursor.getColumnIndex("company")));
		}
		return String.join(",", companies);
	}

	/** Runs the main looper until the list shows that many rows. */
	public static ListAdapter waitForRows(ListView list, int count) throws Exception {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list.getAdapter();
	}

	/** Loaders and filters run on background threads: run the main looper until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}
}
