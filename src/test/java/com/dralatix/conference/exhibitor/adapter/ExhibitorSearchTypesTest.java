/*
 * Checks, against rows inserted before each test, which companies each exhibitor cursor adapter
 * returns for each numeric search type. It runs the adapter's query directly for each "type:text"
 * string and compares the joined company names.
 */
package com.dralatix.conference.exhibitor.adapter;

import static com.dralatix.testsupport.SearchScreens.values;
import static org.junit.Assert.assertEquals;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.testsupport.ExhibitorRows;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search types each exhibitor row adapter maps to a query, on rows inserted here. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorSearchTypesTest {

	@Before
	public void rows() throws Exception {
		ExhibitorRows.insert();
	}

	/** Companies found by the adapter for each "type:text" query, joined by "|" per query. */
	private static String search(QMCursorAdapter adapter, String... queries) {
		ArrayList<String> results = new ArrayList<String>();
		for (String query : queries) {
			// The limit of -1 keeps a trailing empty part, so "10:" yields ["10", ""] and parts[1]
			// is an empty search text rather than an index error.
			String[] parts = query.split(":", -1);
			adapter.setSearchType(Integer.parseInt(parts[0]));
			results.add(values(adapter.runQueryOnBackgroundThread(parts[1]), "company"));
		}
		return String.join("|", results);
	}

	/**
	 * Results line up position by position with the expected strings below: "|" separates queries
	 * and "," separates companies within one query.
	 */
	private static final String[] QUERIES = { "0:c", "1:fr", "2:Hall 2", "3:10", "6:30", "10:", "11:", "7:r" };

	@Test
	public void parentAndRowAdapters() {
		// 6 is company or booth only in ExhibitorRowCursorAdapter; elsewhere unknown types search by company.
		// 10: landmarks on the active map only; 11: landmarks on any map.
		assertEquals("Acme,Crane|Bolt|Bolt,Crane|Acme,Bolt||Acme|Acme,Crane|Crane",
				search(new ParentRowCursorAdapter(Globals.context, null, R.layout.exhibitor_row, 1, true), QUERIES));
		// Only the fifth result differs from the parent adapter: type 6 with "30" finds Crane here
		// and nothing there.
		assertEquals("Acme,Crane|Bolt|Bolt,Crane|Acme,Bolt|Crane|Acme|Acme,Crane|Crane",
				search(new ExhibitorRowCursorAdapter(Globals.context, null, R.layout.exhibitor_row, 1, true), QUERIES));
	}

	@Test
	public void groupAdapterSearchesWithinItsGroup() {
		GroupExhibitorRowCursorAdapterWithLogo adapter = new GroupExhibitorRowCursorAdapterWithLogo(Globals.context, null,
				R.layout.exhibitor_row_with_logo, 1);
		adapter.setGroupId("g1");
		// Crane (c, booth 300, landmark on m2) is in another group; 6 has no group variant.
		assertEquals("Acme|Bolt|Bolt|Acme,Bolt||Acme", search(adapter, "0:c", "1:fr", "2:Hall 2", "3:0", "6:30", "10:"));
	}
}
