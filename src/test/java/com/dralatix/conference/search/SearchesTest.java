/*
 * Checks the universal, mixed, event and message searches against rows inserted before each test
 * through the Rows helpers. The setup gives many rows a 'ke' in a searched field, so one query
 * hits several types at once. Each test opens a screen by its configured name, types into the
 * search field, picks spinner positions and polls until a column's comma-joined values match.
 * Component flags are set by reflection to make more types visible or to require login, and these
 * changes stay in place for the rest of the test.
 */
package com.dralatix.conference.search;

import static com.dralatix.testsupport.Rows.conference;
import static com.dralatix.testsupport.Rows.user;
import static com.dralatix.testsupport.SearchScreens.open;
import static com.dralatix.testsupport.SearchScreens.select;
import static com.dralatix.testsupport.SearchScreens.values;
import static com.dralatix.testsupport.Wait.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** The universal, event and message searches on rows the test inserts. */
@RunWith(RobolectricTestRunner.class)
public class SearchesTest {

	@Before
	public void rows() throws Exception {
		event("e1", "Keynote", "2025-03-03", "09:00:00", "1");
		event("e2", "Lunch", "2025-03-03", "12:00:00", "1");
		event("e3", "Market keys", "2025-03-04", "09:00:00", "1");
		// This event is unpublished. It contains 'ke' yet is absent from every expected list, so
		// it checks that unpublished events are left out.
		event("e4", "Kept draft", "2025-03-04", "10:00:00", "0");
		// The speakers differ on 'ke': one matches by first name, one by company and one not at
		// all. Matches come back with the company match listed before the first-name match.
		conference("Speakers", "firstName", "Kerry", "lastName", "Stone", "company", "Acme", "qmActive", "1");
		conference("Speakers", "firstName", "Lee", "lastName", "Park", "company", "Kelpie", "qmActive", "1");
		conference("Speakers", "firstName", "Ann", "lastName", "Bell", "company", "Zeta", "qmActive", "1");
		conference("Sponsors", "name", "Kettle Co", "sponsorType", "Gold", "qmActive", "1");
		conference("Sponsors", "name", "Zinc", "sponsorType", "Silver", "qmActive", "1");
		// The only attendee, published and active. It matches 'ke' by first name and is the row
		// that disappears once login is required.
		conference("Attendees", "firstName", "Ken", "lastName", "Adams", "company", "Acme", "publish", "1", "qmActive", "1");
		// An exhibitor containing 'ke' that never shows up in the mixed results below.
		conference("Exhibitors", "company", "Kestrel", "qmActive", "1");
	}

	private static void event(String id, String title, String date, String time, String publish) throws Exception {
		// Every event is active, so only the publish flag separates listed events from the
		// excluded one.
		conference("Events", "eventId", id, "title", title, "eventDate", date, "startTime", time, "publish", publish,
				"qmActive", "1");
	}

	@Test
	public void universalSearchOffersVisibleTypesInOrderAndFiltersTheChosenOne() throws Exception {
		// As shipped, only the types with a screen of their own are visible.
		assertEquals("[Attendees, Exhibitors]", items(open(QMActivity.getDetailsIntent(Globals.context, null, "UniversalSearch"))));
		for (String name : new String[] { "Sponsors", "Events", "Speakers" }) {
			// mVisible is private, so flag sets it by reflection on the configured component
			// objects. Screens opened later in this test see the change.
			flag(name, "mVisible");
		}
		Activity search = open(QMActivity.getDetailsIntent(Globals.context, null, "UniversalSearch"));
		// The types are listed in a fixed order, not in the order they were flagged.
		assertEquals("[Events, Speakers, Attendees, Exhibitors, Sponsors]", items(search));
		ListView list = (ListView) search.findViewById(R.id.listView);
		// With no text typed, the first type lists all three published events and leaves the
		// unpublished one out.
		assertEquals("Keynote,Lunch,Market keys", values(list, "title"));

		type(search, "ke");
		// Lowercase 'ke' still matches the capitalised title, so matching ignores case. The event
		// without 'ke' drops out.
		waitUntil(() -> values(list, "title").equals("Keynote,Market keys"));
		// Position 1 is the speaker type. The typed text is reapplied without retyping and lists
		// the two matching speakers by last name.
		select(search, 1);
		waitUntil(() -> values(list, "lastName").equals("Park,Stone"));
		// Position 4 is the sponsor type. Only one of the two sponsors contains 'ke'.
		select(search, 4);
		waitUntil(() -> values(list, "name").equals("Kettle Co"));
	}

	@Test
	public void mixedSearchListsMatchesUnderTypeHeaders() throws Exception {
		Activity search = open(new Intent(Globals.context, UniversalSearchActivity2.class));
		ListView list = (ListView) search.findViewById(R.id.listView);
		type(search, "ke");
		// Six rows: two events, two speakers, one sponsor and one attendee. The matching exhibitor
		// is not listed, and the first row of each type carries that type's header.
		waitUntil(() -> list.getCount() == 6);
		// Event details show the stored date reformatted with a weekday. The sponsor's detail is
		// empty, which leaves a trailing slash.
		assertEquals("Events:Keynote/Mon, Mar 3, 2025,Market keys/Tue, Mar 4, 2025,Speakers:Lee Park/Kelpie,"
				+ "Kerry Stone/Acme,Sponsors:Kettle Co/,Attendees:Ken Adams/Acme", rows(list));

		// Requiring login for attendees removes them from the next filter, so the count drops from
		// six to five.
		flag("Attendees", "mLoginRequired");
		// Retyping in upper case triggers a new filter after the flag change and still matches the
		// same rows.
		type(search, "KE");
		waitUntil(() -> list.getCount() == 5);
		assertEquals(-1, rows(list).indexOf("Ken"));

		// Whitespace-only text lists no rows and shows the empty view with its title.
		type(search, "  ");
		waitUntil(() -> list.getCount() == 0 && search.findViewById(R.id.listEmptyView).getVisibility() == View.VISIBLE);
		assertEquals("No Results", ((TextView) search.findViewById(R.id.listEmptyTitle)).getText().toString());
	}

	@Test
	public void eventSearchListsTitleMatchesWithTheirDate() throws Exception {
		Activity search = open(QMActivity.getDetailsIntent(Globals.context, null, "EventSearch"));
		ListView list = (ListView) search.findViewById(R.id.listView);
		type(search, "KEY");
		waitUntil(() -> values(list, "title").equals("Keynote,Market keys"));
		// Row 1's date view shows the stored date formatted as weekday, month name, day and year.
		assertEquals("Market keys/Tue, Mar 4, 2025", row(list, 1, R.id.eventRowTitle, R.id.eventRowDate));
	}

	@Test
	public void messageSearchFiltersTheFolderBySenderRecipientOrSubject() throws Exception {
		// Inbox holds two active messages and one inactive one. The Sent message has sender and
		// recipient swapped, so the folder decides which side the query must match.
		message("Inbox", "Ann Lee", "Me", "Budget", "2025-03-01 09:00:00", "1");
		message("Inbox", "Bob Long", "Me", "Lunch with Ann", "2025-03-02 10:30:00", "1");
		message("Inbox", "Ann Old", "Me", "Gone", "2025-03-02 11:00:00", "0");
		message("Sent", "Me", "Ann Lee", "Re: Budget", "2025-03-02 12:00:00", "1");
		Bundle extras = new Bundle();
		extras.putString(QMBundleKeys.SEARCH_MESSAGE_FOLDER, "Inbox");
		Activity search = open(QMActivity.getDetailsIntent(Globals.context, extras, "MessageSearch"));
		// The spinner offers sender, recipient and subject, in that order.
		assertEquals("[Sender name, Recipient name, Subject]", items(search));
		ListView list = (ListView) search.findViewById(R.id.listView);

		type(search, "ann");
		// The default option searches senders, so 'ann' matches the first sender. The inactive
		// message whose sender also matches is left out.
		waitUntil(() -> values(list, "subject").equals("Budget"));
		// The row date joins the stored date and time in a short form without seconds.
		assertEquals("Ann Lee/Budget/Mar 1, 2025 09:00", row(list, 0, R.id.messageRowName, R.id.messageRowSubject,
				R.id.messageRowDate));
		// Position 2 searches subjects. With the same text, only the subject that contains the
		// name matches.
		select(search, 2);
		waitUntil(() -> values(list, "subject").equals("Lunch with Ann"));
		select(search, 1);
		type(search, "me");
		// Position 1 searches recipients. Both active Inbox messages were sent to 'Me', and they
		// are listed with the later-dated one first.
		waitUntil(() -> values(list, "subject").equals("Lunch with Ann,Budget"));

		// Reuses the same extras with the folder changed, so the new screen searches Sent only.
		extras.putString(QMBundleKeys.SEARCH_MESSAGE_FOLDER, "Sent");
		Activity sent = open(QMActivity.getDetailsIntent(Globals.context, extras, "MessageSearch"));
		ListView sentList = (ListView) sent.findViewById(R.id.listView);
		select(sent, 1);
		type(sent, "ann");
		// Under recipient search, the Sent reply is found by the name that matched as a sender in
		// Inbox.
		waitUntil(() -> values(sentList, "subject").equals("Re: Budget"));
	}

	private static void message(String folder, String from, String to, String subject, String date, String active)
			throws Exception {
		// Messages are inserted through user rather than conference. Passing '0' as active
		// produces the inactive row.
		user("Messages", "folder", folder, "senderName", from, "recipientName", to, "subject", subject, "sentDate", date,
				"qmActive", active);
	}

	/** Sets a flag of the configured component, as a configuration that has it set would. */
	private static void flag(String component, String field) throws Exception {
		// getDeclaredField throws NoSuchFieldException if the field is renamed, which fails the
		// test at this point.
		Field f = QMComponent.class.getDeclaredField(field);
		f.setAccessible(true);
		f.setBoolean(QMComponent.getComponentByName(component), true);
	}

	private static void type(Activity search, String text) {
		((EditText) search.findViewById(R.id.searchEditText)).setText(text);
	}

	/** The filter items' titles. */
	private static String items(Activity search) {
		// Each item is gathered and the list's toString gives the bracketed, comma-separated form
		// compared above.
		Spinner spinner = (Spinner) search.findViewById(R.id.searchFilterSpinner);
		ArrayList<Object> items = new ArrayList<Object>();
		for (int i = 0; i < spinner.getCount(); i++) {
			items.add(spinner.getItemAtPosition(i));
		}
		return items.toString();
	}

	/** The texts of a row's views, joined by "/". */
	private static String row(ListView list, int position, int... ids) {
		// Builds the row view fresh with a null convertView. Each id must name a TextView in that
		// row, or the cast fails.
		View row = list.getAdapter().getView(position, null, list);
		ArrayList<String> texts = new ArrayList<String>();
		for (int id : ids) {
			texts.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return String.join("/", texts);
	}

	/** Every row as title/detail, each section led by its header text. */
	private static String rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		ArrayList<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The row's first child is taken as its section header. Only a visible header adds a
			// "Type:" prefix, which puts one prefix at the start of each type's rows.
			TextView header = (TextView) ((ViewGroup) adapter.getView(i, null, list)).getChildAt(0);
			String text = row(list, i, R.id.listGenericTitle, R.id.listGenericDetail);
			rows.add(header.getVisibility() == View.VISIBLE ? header.getText() + ":" + text : text);
		}
		return String.join(",", rows);
	}
}
