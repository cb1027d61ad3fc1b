/*
 * Seeds exhibitors, groups, documents and scan records, then checks what the Exhibitor,
 * ExhibitorGroup, Document and ExhibitorDocument queries return and in what order. The document
 * checks depend on the current user set through User.setUser, because unlocking follows that
 * user's scans.
 */
package com.dralatix.quickstart.model;

import static com.dralatix.testsupport.Rows.conference;
import static com.dralatix.testsupport.Rows.user;
import static com.dralatix.testsupport.Rpc.ids;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.dralatix.testsupport.ExhibitorRows;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Exhibitors, their groups and their documents. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorModelTest {

	/**
	 * Each helper row varies only company, categoryOrder and category, which drive the name filter
	 * and the sort order.
	 */
	private static void exhibitor(String id, String company, String categoryOrder, String category) throws Exception {
		conference("Exhibitors", "exhibitorId", id, "company", company, "categoryOrder", categoryOrder,
				"category", category, "sortOrder", "1", "qmActive", "1");
	}

	@Test
	public void exhibitorsGroupsAndDocuments() throws Exception {
		exhibitor("x1", "Abbott", "1", "B");
		exhibitor("x2", "Crab", "1", "a");
		exhibitor("x3", "Zeta", "0", "a");
		exhibitor("x4", "lab", "0", "z");
		// "ab" matches Abbott, Crab and lab but not Zeta, so the filter ignores case. lab has
		// categoryOrder 0 and comes first. Within order 1, Crab (category "a") comes before Abbott
		// (category "B"), so the category comparison ignores case too.
		assertEquals("lab Crab Abbott", ids(Exhibitor.getExhibitors(Exhibitor.getExhibitorsFilterByName("ab")), "company"));

		conference("ExhibitorGroups", "exhibitorGroupId", "g1", "title", "Gold", "publish", "1", "qmActive", "1");
		conference("ExhibitorGroups", "exhibitorGroupId", "g2", "title", "Silver", "publish", "1", "qmActive", "1");
		conference("ExhibitorGroupExhibitorLinks", "exhibitorId", "x1", "exhibitorGroupId", "g1", "qmActive", "1");
		conference("ExhibitorGroupExhibitorLinks", "exhibitorId", "x2", "exhibitorGroupId", "g1", "qmActive", "1");
		// Only g1 has linked exhibitors, so g2 (Silver) is not listed.
		Cursor groups = ExhibitorGroup.getGroupsList();
		assertEquals(1, groups.getCount());
		// Building a group from the list cursor and building it from the id g1 read the same row.
		assertEquals("Gold", new ExhibitorGroup(groups).getString("title"));
		assertEquals("Gold", new ExhibitorGroup("g1").getString("title"));
		// The category order above holds within the group: Crab ("a") comes before Abbott ("B").
		assertEquals("Crab Abbott", ids(Exhibitor.getExhibitors(ExhibitorGroup.getExhibitorsInGroup("g1")), "company"));

		conference("Documents", "documentId", "d1", "title", "Brochure", "unlockCode", "1", "publish", "1", "qmActive", "1");
		conference("Documents", "documentId", "d2", "title", "Flyer", "unlockCode", "2", "publish", "1", "qmActive", "1");
		conference("Documents", "documentId", "d3", "title", "Map", "unlockCode", "3", "publish", "1", "qmActive", "1");
		conference("ExhibitorDocumentLinks", "documentId", "d1", "exhibitorId", "x2", "qmActive", "1");
		conference("ExhibitorDocumentLinks", "documentId", "d2", "exhibitorId", "x1", "qmActive", "1");
		conference("ExhibitorDocumentLinks", "documentId", "d3", "exhibitorId", "x1", "qmActive", "1");
		// The current user is a1. a2's scan of d3 below must not unlock it.
		User.setUser(new Attendee(new JSONObject().put("attendeeId", "a1")));
		for (String document : new String[]{"d1", "d2"}) {
			user("MyScannedObjects", "objectId", document, "attendeeId", "a1", "objectType", "exhibitorDocuments", "qmActive", "1");
		}
		user("MyScannedObjects", "objectId", "d3", "attendeeId", "a2", "objectType", "exhibitorDocuments", "qmActive", "1");

		// a1 scanned d1 (linked to Crab) and d2 (linked to Abbott). The documents come back
		// ordered by their exhibitor's company, Abbott before Crab, which gives d2 then d1, and
		// the count agrees at 2.
		Cursor unlocked = ExhibitorDocument.getExistingUnlockedDocuments();
		assertEquals("d2 d1", ids(Document.getDocuments(unlocked), "documentId"));
		assertEquals("Abbott Crab", ids(Document.getDocuments(unlocked), "company"));
		assertEquals(2, ExhibitorDocument.getExistingUnlockedDocumentsCount());
		// Listing by exhibitor does not depend on scans: x1 links d2 and d3.
		assertEquals("d2 d3", ids(Document.getDocuments(Document.getDocumentsByExhibitorId("x1")), "documentId"));

		// A public document (empty unlock code) shows though nobody has scanned it.
		conference("Documents", "documentId", "d4", "title", "Guide", "unlockCode", "", "publish", "1", "qmActive", "1");
		// d4 is linked to Crab with an empty unlock code. It joins the list after Crab's d1
		// without any scan.
		conference("ExhibitorDocumentLinks", "documentId", "d4", "exhibitorId", "x2", "qmActive", "1");
		assertEquals("d2 d1 d4", ids(Document.getDocuments(ExhibitorDocument.getExistingUnlockedDocuments()), "documentId"));
	}

	@Test
	public void boothSearchWithLandmarkKeepsToTheGroup() throws Exception {
		// ExhibitorRows inserts its own rows. With an empty booth number, the search within g1
		// returns only Acme.
		ExhibitorRows.insert();
		assertEquals("Acme", ids(Exhibitor.getExhibitors(ExhibitorGroup.getExhibitorsWithLandmarkFilterByBoothNumberAndGroup("", "g1")), "company"));
	}
}
