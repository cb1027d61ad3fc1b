/*
 * Runs the program's start path under Robolectric. The first test starts a StandInServer, points
 * Rpc at it, builds the start activity and follows the intent it launches into the home. It then
 * checks which component titles the home list shows and what clicking two of them does. The second
 * test seeds two attendee rows, opens the search from the home's options menu and waits for the
 * typed filter to narrow the list. The server is stopped in the finally block, so a failing
 * assertion still releases it.
 */
package com.dralatix.qmactivity;

import static com.dralatix.testsupport.Rows.conference;
import static com.dralatix.testsupport.SearchScreens.open;
import static com.dralatix.testsupport.SearchScreens.values;
import static com.dralatix.testsupport.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import com.dralatix.conference.attendee.AttendeesListFragment;
import com.dralatix.conference.exhibitor.ExhibitorGroupsFragmentActivity;
import com.dralatix.stubs.server.StandInServer;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.testsupport.Rpc;

/**
 * The start of the program (the README's start command runs this): the stand-in server, then the
 * launcher, which opens the home; it prints what the home shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensTheHomeWithTheVisibleComponents() throws Exception {
		StandInServer server = new StandInServer(StandInServer.DEFAULT_DATA);
		// The server is started with port 0 and the port it actually uses is read back with
		// getPort. Rpc is pointed at that port before any activity is built, so the start's calls
		// reach this server.
		server.start(0);
		try {
			Rpc.pointAt(server.getPort());
			QMStartActivity start = Robolectric.buildActivity(QMStartActivity.class).setup().get();
			// The start screen hands over by starting another activity and finishing itself. The
			// intent captured here is the one the home is built from below.
			Intent home = shadowOf(start).getNextStartedActivity();
			assertTrue(start.isFinishing());

			QMHomeActivity homeScreen = Robolectric.buildActivity(QMHomeActivity.class, home).setup().get();
			ListView list = (ListView) homeScreen.findViewById(R.id.homeList);
			ArrayList<String> titles = new ArrayList<String>();
			// Titles are read from the adapter by position, so indexOf below turns a title back
			// into the position to click.
			for(int i = 0; i < list.getCount(); i++) {
				titles.add((String) list.getItemAtPosition(i));
			}
			System.out.println("Stand-in server on port " + server.getPort() + "; the home shows: " + titles);
			assertTrue(titles.contains("Attendees"));
			assertFalse(titles.contains("Login"));

			// A component that COMP_FRAG_MAP maps to a fragment shows it in the home; one with no
			// fragment there opens its configured screen.
			shadowOf(list).performItemClick(titles.indexOf("Attendees"));
			// Idling the main looper runs the work queued by the click, such as the fragment
			// transaction, before the container is inspected.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(homeScreen.getSupportFragmentManager().findFragmentById(R.id.homeFragmentContainer) instanceof AttendeesListFragment);
			// No idle is needed here, because the shadow records the started activity straight
			// away.
			shadowOf(list).performItemClick(titles.indexOf("Exhibitor Groups"));
			assertEquals(ExhibitorGroupsFragmentActivity.class.getName(),
					shadowOf(homeScreen).getNextStartedActivity().getComponent().getClassName());
		} finally {
			server.stop();
		}
	}

	@Test
	public void homeSearchItemOpensTheUniversalSearch() throws Exception {
		conference("Attendees", "firstName", "Ken", "lastName", "Adams", "publish", "1", "qmActive", "1");
		conference("Attendees", "firstName", "Ann", "lastName", "Bell", "publish", "1", "qmActive", "1");
		QMStartActivity start = Robolectric.buildActivity(QMStartActivity.class).setup().get();
		QMHomeActivity home = Robolectric.buildActivity(QMHomeActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
		// RoboMenu gives a menu without a real action bar. Calling create and then prepare runs
		// the home's own menu setup, including whatever sets the search item's visibility.
		Menu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		home.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.search).isVisible());
		home.onOptionsItemSelected(menu.findItem(R.id.search));

		// open builds the search activity from the intent that the search menu item started.
		Activity search = open(shadowOf(home).getNextStartedActivity());
		((EditText) search.findViewById(R.id.searchEditText)).setText("ken");
		ListView list = (ListView) search.findViewById(R.id.listView);
		// The filter is waited for rather than asserted at once. Only Ken Adams matches "ken", so
		// Bell's row must drop out of the list.
		waitUntil(() -> values(list, "lastName").equals("Adams"));
	}
}
