/*
 * Exercises the attendee list screen, the attendee search screen and AttendeeRowHeaderAdapter on
 * five attendees inserted before each test. Only a1, a2 and a3 are both active and published. The
 * list is expected sorted by last name regardless of case, and each row shows name, title and
 * company. A row shows a header with its last-name initial only where that initial changes from
 * the row before. search types into the search box and polls until the adapter has a cursor with
 * the expected count. assertRow builds a fresh row view from the adapter and reads its texts and
 * the header view at child 0.
 */
package com.dralatix.conference.attendee;

import static com.dralatix.testsupport.SearchScreens.select;
import static com.dralatix.testsupport.Wait.waitForRows;
import static com.dralatix.testsupport.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendee.adapter.AttendeeRowHeaderAdapter;
import com.dralatix.conference.search.AttendeeSearchActivity;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

/** The attendee list and the attendee search, on attendees the test inserts. */
@RunWith(RobolectricTestRunner.class)
public class AttendeesTest {

	/**
	 * a4 is inactive (qmActive 0) and a5 is unpublished (publish 0). The counts below take in only
	 * a1 to a3, so both must stay left out of the list and the search.
	 */
	@Before
	public void insertAttendees() throws Exception {
		insert("a1", "Ann", "Lee", "CTO", "Acme", 1, 1);
		insert("a2", "Bob", "Long", "Developer", "Zeta", 1, 1);
		insert("a3", "Cy", "adams", "Ops", "Acme Labs", 1, 1);
		insert("a4", "Ann", "Hidden", "x", "Acme", 0, 1);
		insert("a5", "Ann", "Draft", "x", "Acme", 1, 0);
	}

	/**
	 * Saves an Attendee built from these JSON fields; active and publish become its qmActive and
	 * publish values.
	 */
	private static void insert(String id, String first, String last, String title, String company, int active, int publish)
			throws Exception {
		new Attendee(new JSONObject().put("attendeeId", id).put("firstName", first).put("lastName", last)
				.put("title", title).put("company", company).put("qmActive", active).put("publish", publish)).save();
	}

	@Test
	public void listShowsActivePublishedAttendeesUnderInitials() throws Exception {
		Activity activity = Robolectric.buildActivity(AttendeesFragmentActivity.class,
				QMActivity.getDetailsIntent(Globals.context, null, "Attendees")).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// The cursor loads asynchronously, so the test waits. Three rows means a4 and a5 were
		// filtered out.
		waitForRows(list, 3);
		// The lower-case "adams" sorts first, so the sort ignores case. "Long" has the same
		// initial L as "Lee" above it, so its header is hidden.
		assertRow(list, 0, "Cy adams", "Ops", "Acme Labs", "A");
		assertRow(list, 1, "Ann Lee", "CTO", "Acme", "L");
		assertRow(list, 2, "Bob Long", "Developer", "Zeta", null);

		// A row opens AttendeeDetails, which this app does not configure: nothing opens.
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The search menu item starts AttendeeSearchActivity and names the "AttendeeSearch"
		// component under QMActivity.COMPONENT_NAME.
		shadowOf(activity).clickMenuItem(R.id.search);
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(AttendeeSearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("AttendeeSearch", search.getStringExtra(QMActivity.COMPONENT_NAME));
	}

	@Test
	public void recreatedListScreenHoldsOneList() {
		ActivityController<AttendeesFragmentActivity> screen = Robolectric.buildActivity(AttendeesFragmentActivity.class,
				QMActivity.getDetailsIntent(Globals.context, null, "Attendees")).setup();
		// Recreating the activity must not add a second list fragment: the content container keeps
		// exactly one child.
		screen.recreate();
		assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.content)).getChildCount());
	}

	@Test
	public void searchMatchesNamesThenCompaniesAndShowsEmptyList() throws Exception {
		AttendeeSearchActivity activity = Robolectric.buildActivity(AttendeeSearchActivity.class,
				QMActivity.getDetailsIntent(Globals.context, null, "AttendeeSearch")).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		EditText box = (EditText) activity.findViewById(R.id.searchEditText);

		// The default filter matches on names. "ann l" takes first and last name together, giving
		// a1 only, not the hidden a4 or the draft a5.
		search(box, list, "ann l", 1);
		assertRow(list, 0, "Ann Lee", "CTO", "Acme", "L");
		// A company name matches nothing while the name filter is selected.
		search(box, list, "zeta", 0);

		// Spinner position 1 is the company filter. "acme" then matches a1 and a3 ("Acme Labs"
		// starts with it), and still leaves out a4 and a5.
		select(activity, 1);
		search(box, list, "acme", 2);
		search(box, list, "nothing like it", 0);
		View empty = activity.findViewById(R.id.listEmptyView);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("No Results", ((TextView) empty.findViewById(R.id.listEmptyTitle)).getText().toString());
	}

	@Test
	public void searchIndexExtraChoosesTheFilterByItsCode() throws Exception {
		Intent intent = QMActivity.getDetailsIntent(Globals.context, null, "AttendeeSearch");
		// Passing SEARCH_COMPANY as the search index extra must preselect spinner position 1 and
		// set that search type on the adapter.
		intent.putExtra(QMBundleKeys.SEARCH_INDEX, AttendeeSearchActivity.SEARCH_COMPANY);
		AttendeeSearchActivity activity = Robolectric.buildActivity(AttendeeSearchActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		android.widget.Spinner spinner = (android.widget.Spinner) activity.findViewById(R.id.searchFilterSpinner);

		assertEquals(1, spinner.getSelectedItemPosition());
		assertEquals(AttendeeSearchActivity.SEARCH_COMPANY, ((QMCursorAdapter) list.getAdapter()).getSearchType());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void headerRowsGroupByLastNameInitial() throws Exception {
		// The adapter is fed the attendees query result with one extra attendee appended at
		// position 3 whose last name is empty.
		android.database.Cursor cursor = Attendee.getAttendeesList();
		ArrayList<Attendee> attendees = Attendee.getAttendees(cursor);
		attendees.add(new Attendee(new JSONObject().put("firstName", "No").put("lastName", "")));
		ListView list = new ListView(Globals.context);
		AttendeeRowHeaderAdapter adapter = new AttendeeRowHeaderAdapter(Globals.context, R.layout.attendees_row, 0,
				attendees, true, Object.class, list);

		// A row's header id is the hash code of its last-name initial, so Lee and Long share the
		// id of "L". An empty last name gives 0.
		assertEquals("L".hashCode(), adapter.getHeaderId(1));
		assertEquals(adapter.getHeaderId(1), adapter.getHeaderId(2));
		assertEquals(0, adapter.getHeaderId(3));
		assertEquals(attendees.get(0).getId(), adapter.getItemId(0));
		assertRow(list, adapter, 0, "Cy adams", "Ops", "Acme Labs", "A");
		assertRow(list, adapter, 1, "Ann Lee", "CTO", "Acme", "L");
		assertRow(list, adapter, 2, "Bob Long", "Developer", "Zeta", null);
		// The empty-last-name row shows the first name followed by a space, empty title and
		// company, and no header.
		assertRow(list, adapter, 3, "No ", "", "", null);
		// A hidden first name shows the last name alone.
		Field arguments = QMComponent.class.getDeclaredField("mArguments");
		// Puts "HiddenFields" = "firstName" into the Attendees component's private mArguments map.
		// The next row the same adapter builds already omits the first name, without the adapter
		// being rebuilt.
		arguments.setAccessible(true);
		((Map<String, String>) arguments.get(QMComponent.getComponentByName("Attendees"))).put("HiddenFields", "firstName");
		assertRow(list, adapter, 1, "Lee", "CTO", "Acme", "L");
		cursor.close();
	}

	private static void search(EditText box, final ListView list, String text, final int count) throws Exception {
		box.setText(text);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				QMCursorAdapter adapter = (QMCursorAdapter) list.getAdapter();
				// The cursor check keeps an adapter that has no query result yet from meeting the
				// expected count.
				return adapter.getCursor() != null && adapter.getCount() == count;
			}
		});
	}

	private static void assertRow(ListView list, int position, String name, String title, String company, String header) {
		assertRow(list, list.getAdapter(), position, name, title, company, header);
	}

	/** The row's texts, and its section header: shown with that text, or hidden for null. */
	private static void assertRow(ListView list, ListAdapter adapter, int position, String name, String title,
			String company, String header) {
		// No convertView is passed, so every call inflates a new row that reflects the current
		// data and component arguments.
		View row = adapter.getView(position, null, list);
		assertEquals(name, text(row, R.id.attendeeRowName));
		assertEquals(title, text(row, R.id.attendeeRowTitle));
		assertEquals(company, text(row, R.id.attendeeRowCompany));
		// The header is expected as the row's first child, a TextView that is GONE when the row
		// starts no new initial.
		TextView headerView = (TextView) ((ViewGroup) row).getChildAt(0);
		assertEquals(header == null ? View.GONE : View.VISIBLE, headerView.getVisibility());
		if (header != null) {
			assertEquals(header, headerView.getText().toString());
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
