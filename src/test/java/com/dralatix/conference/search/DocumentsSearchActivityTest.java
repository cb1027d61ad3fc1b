/*
 * Drives the exhibitor document search and the general document search through Robolectric by
 * typing into the search field and reading each filtered row's title view. Every test runs between
 * the collateral fixture's start and stop, and that fixture supplies the document rows being
 * filtered. The exhibitor test first unlocks three documents on the shared list fragment. It then
 * reaches the search through the collateral screen's menu item and switches the live adapter's
 * search type between queries. The search helper reads titles only after the list holds the
 * expected row count, so it always sees the result of the asynchronous filter.
 */
package com.dralatix.conference.search;

import static com.dralatix.testsupport.Wait.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.conference.exhibitor.ExhibitorDocumentsListFragment;
import com.dralatix.conference.exhibitor.ExhibitorsCollateralFragmentActivity;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.model.Document;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.testsupport.CollateralFixture;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** The exhibitor document search (title or company, or company only) and the document search. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsSearchActivityTest {

	/**
	 * One fixture per test instance, started in setUp and stopped in tearDown so that it brackets
	 * every test.
	 */
	private final CollateralFixture fx = new CollateralFixture();

	@Before
	public void setUp() throws Exception {
		fx.start();
	}

	@After
	public void tearDown() {
		fx.stop();
	}

	/** Types the text and returns the titles listed once the filter is done. */
	private String search(final Activity activity, String text, final int count) throws Exception {
		((TextView) activity.findViewById(R.id.searchEditText)).setText(text);
		final ListView listView = (ListView) activity.findViewById(R.id.listView);
		// waitForRows hands back the adapter once the list reaches the given count. With a count
		// of 0 the loop below is skipped and the result is the empty string that the no-match
		// assertions expect.
		ListAdapter adapter = waitForRows(listView, count);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < count; i++) {
			// Each row view is built fresh with a null convertView. Every title is followed by
			// ';', so two matches read "A;B;" in adapter order.
			titles.append(((TextView) adapter.getView(i, null, listView).findViewById(R.id.documentTitleTextView)).getText()).append(';');
		}
		return titles.toString();
	}

	@Test
	public void exhibitorDocumentSearchMatchesTitleOrCompany() throws Exception {
		// Unlocking D1 to D3 makes those documents searchable. It is done on the fragment's shared
		// instance, which is why the collateral screen is torn down at the end.
		ExhibitorDocumentsListFragment.getInstance().saveAsUnlockedDocument(
				new ArrayList<Document>(Arrays.asList(new Document("D1"), new Document("D2"), new Document("D3"))));
		// Opened by the search item of the collateral screen.
		Intent intent = QMActivity.getDetailsIntent(RuntimeEnvironment.getApplication(), null, "Exhibitor Collateral");
		ActivityController<ExhibitorsCollateralFragmentActivity> controller = Robolectric.buildActivity(ExhibitorsCollateralFragmentActivity.class, intent).setup();
		Activity collateral = controller.get();
		// The search item must be visible before it is clicked. clickMenuItem only records the
		// started intent, and the next lines build a fresh search activity from it.
		assertTrue(shadowOf(collateral).getOptionsMenu().findItem(R.id.search).isVisible());
		shadowOf(collateral).clickMenuItem(R.id.search);
		ExhibitorDocumentsSearchActivity activity = Robolectric.buildActivity(ExhibitorDocumentsSearchActivity.class,
				shadowOf(collateral).getNextStartedActivity()).setup().get();

		assertEquals("Acme Price List;", search(activity, "price", 1));
		// The first query matches a single title. This one matches two rows through their company
		// rather than their titles, which shows that the default type searches both fields.
		assertEquals("Acme Brochure;Acme Price List;", search(activity, "Devices", 2));

		// Switching to company-only search on the live adapter. After this, the title word that
		// matched before finds nothing, and a company name lists both of that company's documents.
		activity.mCurrentAdapter.setSearchType(ExhibitorDocumentsSearchActivity.SEARCH_BY_EXHIBITOR);
		assertEquals("", search(activity, "Price", 0));
		assertEquals("Globex Visitor Guide;Globex Whitepaper;", search(activity, "Globex", 2));
		// The screen's list fragment is shared; let it go as leaving the screen does.
		controller.pause().stop().destroy();
	}

	@Test
	public void documentSearchMatchesTitles() throws Exception {
		Intent intent = QMActivity.getDetailsIntent(RuntimeEnvironment.getApplication(), null, "DocumentSearch");
		Activity activity = Robolectric.buildActivity(DocumentsSearchActivity.class, intent).setup().get();
		// With exhibitor collateral configured, exhibitor documents are left to its search.
		assertEquals("Unlinked Notes;", search(activity, "e", 1));
		assertEquals("", search(activity, "Acme", 0));
	}
}
