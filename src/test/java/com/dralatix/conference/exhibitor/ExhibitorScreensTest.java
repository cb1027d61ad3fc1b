/*
 * Checks the exhibitor list screens, the exhibitor groups screen and
 * ExhibitorRowHeaderAdapterWithLogo on rows written by ExhibitorRows.insert or by conference. rows
 * turns an adapter into one "title/booth" string by building each row view fresh, so a single
 * assertion compares a whole list. named and open build a screen for a component through
 * QMActivity.getDetailsIntent with full setup. The logo test serves an image from a local
 * HttpServer and polls until the row's ImageView holds the decoded bitmap.
 */
package com.dralatix.conference.exhibitor;

import static com.dralatix.testsupport.Rows.conference;
import static com.dralatix.testsupport.Wait.waitForRows;
import static com.dralatix.testsupport.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.conference.exhibitor.adapter.ExhibitorRowHeaderAdapterWithLogo;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.testsupport.ExhibitorRows;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The exhibitor lists and the groups screen, on rows the tests insert. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorScreensTest {

	/** A 4 x 2 PNG. */
	private static final String LOGO_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAACCAIAAADwyuo0AAAAEElEQVR42mNQSFgARwzIHABxGgkBDjwNSgAAAABJRU5ErkJggg==";

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent named(String name) {
		return QMActivity.getDetailsIntent(Globals.context, null, name);
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.listView);
	}

	/** "company/booth text or - when hidden" of each row, joined by ", ". */
	private static String rows(ListView list, ListAdapter adapter) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView booth = (TextView) row.findViewById(R.id.boothNumberTextView);
			// Only VISIBLE counts as shown, so a booth view that is GONE or INVISIBLE prints "-".
			rows.append(i > 0 ? ", " : "").append(((TextView) row.findViewById(R.id.exhibitorTitleTextView)).getText())
					.append('/').append(booth.getVisibility() == View.VISIBLE ? booth.getText() : "-");
		}
		return rows.toString();
	}

	@Test
	public void listsShowActiveExhibitorsWithBoothAndLogo() throws Exception {
		ExhibitorRows.insert();
		// All three list screens must give the same text: active exhibitors only, "Booth: " before
		// each number, and the last row's booth view hidden.
		String expected = "Acme/Booth: 100, Bolt/Booth: 210, Crane/Booth: 300, Eagle/-";
		Class<?>[] screens = { ExhibitorsActivity.class, ExhibitorsActivityWithLogo.class, ExhibitorsFragmentActivity.class };
		for (Class<?> screen : screens) {
			ListView list = list(open(screen.asSubclass(Activity.class), named("Exhibitors")));
			// The screen's class name is the assertion message, so a failure says which screen
			// differs. waitForRows hands back the adapter once the list has four rows.
			assertEquals(screen.getSimpleName(), expected, rows(list, waitForRows(list, 4)));
		}
		// No logo URL: the default image; a logo URL: the served image.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The port 0 above lets the system choose a free port, which getAddress reads back to form
		// the image URL. The handler answers every request with status 200 and the decoded PNG
		// bytes.
		server.createContext("/logo.png", exchange -> {
			byte[] png = Base64.getDecoder().decode(LOGO_PNG);
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		conference("Exhibitors", "exhibitorId", "e6", "company", "Fox", "qmActive", "1",
				"imageUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png");
		// The new exhibitor is the fifth row, at index 4, after the four inserted before it.
		ListView list = list(open(ExhibitorsActivityWithLogo.class, named("Exhibitors")));
		waitForRows(list, 5);
		ImageView logo = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.exhibitorLogo);
		// A row without a logo URL shows the default drawable, identified by the resource it was
		// created from.
		assertEquals(R.drawable.image_exhibitor_default, shadowOf(logo.getDrawable()).getCreatedFromResId());
		ImageView foxLogo = (ImageView) list.getAdapter().getView(4, null, list).findViewById(R.id.exhibitorLogo);
		// The logo loads asynchronously. A BitmapDrawable 4 pixels wide shows the served PNG was
		// set, not the default image.
		waitUntil(() -> foxLogo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) foxLogo.getDrawable()).getBitmap().getWidth() == 4);
		server.stop(0);
	}

	@Test
	public void recreatedListScreensHoldOneList() {
		ActivityController<ExhibitorsFragmentActivity> exhibitors = Robolectric.buildActivity(ExhibitorsFragmentActivity.class, named("Exhibitors")).setup();
		ActivityController<ExhibitorGroupsFragmentActivity> groups = Robolectric.buildActivity(ExhibitorGroupsFragmentActivity.class, named("Exhibitor Groups")).setup();
		// Recreating either screen must keep one list fragment in its container, not add another.
		exhibitors.recreate();
		groups.recreate();
		assertEquals(1, ((ViewGroup) exhibitors.get().findViewById(R.id.genericListFragment)).getChildCount());
		assertEquals(1, ((ViewGroup) groups.get().findViewById(R.id.content)).getChildCount());
	}

	@Test
	public void headerAdapterBindsALogoRowWithNoCursorAdapterBuilt() throws Exception {
		// The adapter is built directly on a one-exhibitor list, with no screen or cursor adapter
		// behind it, and must still bind both title and booth.
		conference("Exhibitors", "exhibitorId", "e6", "company", "Fox", "boothNumber", "7", "imageUrl", "http://127.0.0.1:9/fox.png");
		ArrayList<Exhibitor> fox = new ArrayList<Exhibitor>(Arrays.asList(new Exhibitor("e6")));
		ListView list = new ListView(Globals.context);
		ExhibitorRowHeaderAdapterWithLogo adapter = new ExhibitorRowHeaderAdapterWithLogo(Globals.context,
				R.layout.exhibitor_row_with_logo, 0, fox, false, Object.class, list);
		assertEquals("Fox/Booth: 7", rows(list, adapter));
	}

	@Test
	public void emptyListsShowTheComponentTitle() throws Exception {
		for (Activity screen : new Activity[] { open(ExhibitorsActivity.class, named("Exhibitors")),
				open(ExhibitorsFragmentActivity.class, named("Exhibitors")) }) {
			// With no rows inserted, both screens show the empty view titled from the component
			// name.
			waitForRows(list(screen), 0);
			View empty = screen.findViewById(R.id.listEmptyView);
			assertEquals(View.VISIBLE, empty.getVisibility());
			assertEquals("No Exhibitors available.", ((TextView) empty.findViewById(R.id.listEmptyTitle)).getText().toString());
		}
	}

	@Test
	public void groupsOpenTheirExhibitorsAndAllExhibitors() throws Exception {
		ExhibitorRows.insert();
		Activity groups = open(ExhibitorGroupsFragmentActivity.class, named("Exhibitor Groups"));
		ListView list = list(groups);
		ListAdapter adapter = waitForRows(list, 2);
		// The groups list has two rows, and row 1 is titled "Hall B".
		assertEquals("Hall B", ((TextView) adapter.getView(1, null, list).findViewById(R.id.groupRowTitle)).getText().toString());

		// Clicking a group opens the logo variant of the group exhibitors screen. That screen is
		// titled with the group name and lists only the group's exhibitors.
		list.performItemClick(null, 0, adapter.getItemId(0));
		Intent inGroup = shadowOf(groups).getNextStartedActivity();
		assertEquals(GroupExhibitorsFragmentActivityWithLogo.class.getName(), inGroup.getComponent().getClassName());
		Activity hallA = open(GroupExhibitorsFragmentActivityWithLogo.class, inGroup);
		assertEquals("Hall A", hallA.getTitle().toString());
		assertEquals("Acme/Booth: 100, Bolt/Booth: 210", rows(list(hallA), waitForRows(list(hallA), 2)));

		// The All Exhibitors row is found on the activity, outside the list, and opens the plain
		// exhibitors screen for the "Exhibitors" component.
		TextView all = (TextView) groups.findViewById(R.id.allExhibitorsRowTitle);
		assertEquals("All Exhibitors", all.getText().toString());
		all.performClick();
		Intent exhibitors = shadowOf(groups).getNextStartedActivity();
		assertEquals(ExhibitorsFragmentActivity.class.getName(), exhibitors.getComponent().getClassName());
		assertEquals("Exhibitors", exhibitors.getStringExtra(QMActivity.COMPONENT_NAME));
	}
}
