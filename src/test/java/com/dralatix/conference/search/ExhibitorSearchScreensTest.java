/*
 * Opens the exhibitor, group and landmark searches the way their parent screens start them, then
 * checks which companies the filtered list shows. Rows are inserted by ExhibitorRows.insert before
 * every test. Each search step types into the field and polls until the comma-joined company
 * column equals the expected text, so the result always reflects a finished filter. Between typing
 * steps, select chooses another spinner position, and the same list is then filtered under that
 * option.
 */
package com.dralatix.conference.search;

import static com.dralatix.testsupport.SearchScreens.open;
import static com.dralatix.testsupport.SearchScreens.select;
import static com.dralatix.testsupport.SearchScreens.values;
import static com.dralatix.testsupport.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.testsupport.ExhibitorRows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The exhibitor searches, opened as the exhibitor screens open them. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorSearchScreensTest {

	@Before
	public void rows() throws Exception {
		ExhibitorRows.insert();
	}

	/** The search its screen's search item opens. */
	private static Activity searchOf(Activity screen) throws Exception {
		// Clicking the search item only records the started intent. open builds the activity from
		// it, so the returned screen is whichever class the parent screen chose.
		shadowOf(screen).clickMenuItem(R.id.search);
		return open(shadowOf(screen).getNextStartedActivity());
	}

	/** Types the text and waits until the list shows these companies (comma-separated). */
	private static void search(Activity search, String text, String companies) throws Exception {
		((EditText) search.findViewById(R.id.searchEditText)).setText(text);
		ListView list = (ListView) search.findViewById(R.id.listView);
		// Polls rather than asserting once, because the list updates after the text change. The
		// companies must match in exact order.
		waitUntil(() -> companies.equals(values(list, "company")));
	}

	@Test
	public void searchesByCompanyBoothAndCountry() throws Exception {
		Activity search = searchOf(open(QMActivity.getDetailsIntent(Globals.context, null, "Exhibitors")));
		assertTrue(search instanceof ExhibitorSearchActivity);
		// 'c' matches two companies. After the second option is chosen, '21' yields a different
		// single company.
		search(search, "c", "Acme,Crane");
		select(search, 1);
		search(search, "21", "Bolt");

		// The country search is opened directly by class here, with its country index put in the
		// intent instead of coming from a menu click.
		Intent byCountry = new Intent(Globals.context, ExhibitorWithLogoSearchActivity.class);
		byCountry.putExtra(QMBundleKeys.SEARCH_INDEX, ExhibitorWithLogoSearchActivity.SEARCH_COUNTRY);
		search(open(byCountry), "canada", "Acme,Crane");
	}

	@Test
	public void groupSearchStaysInTheGroup() throws Exception {
		Intent group = QMActivity.getDetailsIntent(Globals.context, null, "ExhibitorsInGroup");
		// The group's row id. The search opened from this screen carries the group's id string,
		// which is asserted as g1 below.
		group.putExtra("ID", 1L);
		Activity search = searchOf(open(group));
		assertTrue(search instanceof GroupExhibitorWithLogoSearchActivity);
		assertEquals("g1", search.getIntent().getStringExtra(QMBundleKeys.GROUP_ID));
		// Inside the group, 'c' yields one company where the full exhibitor search yielded two.
		// '0' under the second option then lists two, so the group limit holds across options.
		search(search, "c", "Acme");
		select(search, 1);
		search(search, "0", "Acme,Bolt");
	}

	@Test
	public void landmarkSearchReturnsTheChosenExhibitorsLandmark() throws Exception {
		Intent intent = QMActivity.getDetailsIntent(Globals.context, null, "ExhibitorLandmarkSearch");
		// Marks the screen as opened for a result, so choosing a row sets the result and finishes
		// it instead of navigating on.
		intent.putExtra("activityIsCalledForReturn", true);
		Activity search = open(intent);
		// By company: landmarks on the active map only; by booth: on any map.
		search(search, "a", "Acme");
		select(search, 1);
		search(search, "0", "Acme,Crane");

		ListView list = (ListView) search.findViewById(R.id.listView);
		// Acme: exhibitor row 1, landmark row 2.
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		assertEquals(2L, shadowOf(search).getResultIntent().getLongExtra("ID", 0));
		assertTrue(search.isFinishing());
	}
}
