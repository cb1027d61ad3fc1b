/*
 * Loads small configurations through QMSnapBase.loadConfiguration and checks two things. The first
 * is which home key the main event gets for each main container type and for the developer
 * setting. The second is which COMP_FRAG_MAP entry a component resolves to. configure replaces the
 * whole configuration on each call, so each case sees only its own containers and components.
 */
package com.dralatix.quickstart.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.preference.PreferenceManager;

import com.dralatix.quickstart.configuration.QMComponentKeys.COMP_FRAG_MAP;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which home the start opens, and how COMP_FRAG_MAP finds a component's fragment. */
@RunWith(RobolectricTestRunner.class)
public class QMComponentKeysTest {

	/**
	 * A null type leaves homeScreenContainers empty. The components are passed as a JSON array of
	 * the given objects.
	 */
	private static void configure(String mainContainerType, JSONObject... components) throws Exception {
		JSONArray containers = new JSONArray();
		if (mainContainerType != null) {
			containers.put(new JSONObject().put("positionType", "main").put("containerType", mainContainerType));
		}
		QMSnapBase.loadConfiguration(new JSONObject().put("homeScreenContainers", containers).put("components", new JSONArray(components)));
	}

	@Test
	public void mainEventHomeFollowsTheMainContainerAndTheDeveloperSetting() throws Exception {
		// Each pair is a main container type and the expected key. Only "nineIcon" and a missing
		// main container give "Home"; every other type gives "HomeDrawer". c[0] serves as the
		// assertion message, so a failure names its case.
		String[][] cases = { { "nineIcon", "Home" }, { "component", "HomeDrawer" }, { "none", "HomeDrawer" }, { null, "Home" } };
		for (String[] c : cases) {
			configure(c[0]);
			assertEquals(c[0], c[1], QMComponentKeys.getMainEventQMComponentKey(Globals.context));
		}
		// The developer preference is committed before configure runs. With it set, even
		// "nineIcon" resolves to "HomeDrawer".
		PreferenceManager.getDefaultSharedPreferences(Globals.context).edit().putBoolean("settingDev_showDrawerMainEvent", true).commit();
		configure("nineIcon");
		assertEquals("HomeDrawer", QMComponentKeys.getMainEventQMComponentKey(Globals.context));
	}

	@Test
	public void componentFragmentLookupStripsSpacesAndFallsBackToTheWebViewForAUrl() throws Exception {
		// "Session Attendance" maps to SessionAttendance with the space removed, while lowercase
		// "session attendance" maps to nothing, so the match is case sensitive. "Site" has no
		// entry of its own: its url extra makes getComponentFragment fall back to WebView, while
		// lookup by name alone returns null.
		configure(null, new JSONObject().put("name", "Session Attendance"), new JSONObject().put("name", "Site").put("extras", new JSONObject().put("url", "http://127.0.0.1/")),
				new JSONObject().put("name", "session attendance"));
		assertEquals(COMP_FRAG_MAP.SessionAttendance, COMP_FRAG_MAP.getComponentFragment(QMComponent.getComponentByName("Session Attendance")));
		assertEquals(COMP_FRAG_MAP.WebView, COMP_FRAG_MAP.getComponentFragment(QMComponent.getComponentByName("Site")));
		assertNull(COMP_FRAG_MAP.getComponentFragment(QMComponent.getComponentByName("session attendance")));
		assertNull(COMP_FRAG_MAP.getComponentFragmentByName("Site"));
	}
}
