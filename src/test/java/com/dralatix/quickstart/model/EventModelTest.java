/*
 * Inserts event rows that differ in date, start time, publish and qmActive, then checks which
 * events each Event and Track query returns. Schedule rows come from the user database through
 * Rows.user, and tracks filter through EventTrackLinks.
 */
package com.dralatix.quickstart.model;

import static com.dralatix.testsupport.Rows.conference;
import static com.dralatix.testsupport.Rpc.ids;
import static com.dralatix.testsupport.Rows.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecordQueryType;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Events, tracks and the user's schedule. */
@RunWith(RobolectricTestRunner.class)
public class EventModelTest {

	/**
	 * Each event's title is its id and every sortOrder is 1, so the rows differ only in the fields
	 * passed in.
	 */
	private static void event(String id, String date, String time, String publish, String active) throws Exception {
		conference("Events", "eventId", id, "title", id, "eventDate", date, "startTime", time, "sortOrder", "1",
				"publish", publish, "qmActive", active);
	}

	@Test
	public void eventsByDateCarryMyScheduleAndFilterByTrack() throws Exception {
		event("e1", "2013-05-02", "09:00:00", "1", "1");
		event("e2", "2013-05-02", "12:00:00", "1", "1");
		event("e3", "2013-05-02", "08:00:00", "0", "1");
		event("e4", "2013-05-02", "08:00:00", "1", "0");
		event("e5", "2013-05-03", "08:00:00", "1", "1");
		conference("Tracks", "trackId", "t1", "title", "Tech", "sortOrder", "1", "publish", "1", "qmActive", "1");
		conference("EventTrackLinks", "eventId", "e2", "trackId", "t1", "qmActive", "1");
		conference("EventTrackLinks", "eventId", "e5", "trackId", "t1", "qmActive", "1");
		user("MySchedules", "myScheduleId", "m1", "objectId", "e1", "objectType", "events", "attendeeId", "a1");

		// e3 (publish 0) and e4 (qmActive 0) are left out, and e5 falls on another date, leaving
		// e1 and e2. Only e1 has a MySchedules row, so it carries m1 and e2's myScheduleId is
		// null.
		ArrayList<Event> events = Event.getEvents(Event.getEventsByDate("2013-05-02", null));
		assertEquals("e1 e2", ids(events, Event.EventId));
		assertEquals("m1", events.get(0).getString("myScheduleId"));
		assertNull(events.get(1).getString("myScheduleId"));

		// The second loader argument is a track id. On 2013-05-02 only e2 links to t1, since e5's
		// link is on another date.
		Cursor trackEvents = Event.getLoaderContent(ActiveRecordQueryType.QUERY_TYPES.EVENTS_GET_EVENTS_BY_DATE,
				new String[]{"2013-05-02", "t1"});
		assertEquals("e2", ids(Event.getEvents(trackEvents), Event.EventId));
		// Attendee a1's schedule holds only e1.
		assertEquals("e1", ids(Event.getEvents(Event.getEventsByAttendeeId("a1")), Event.EventId));
		// t1 links e2 (05-02) and e5 (05-03), which gives two dates.
		assertEquals(2, Event.getAllDates("t1").getCount());
		// One row per track, however many events it links.
		assertEquals(1, Track.getAllTracksWithEvents().getCount());
	}

	@Test
	public void descriptionSearchMatchesDescriptions() throws Exception {
		conference("Events", "eventId", "e1", "title", "Keynote", "description", "Robots at work", "publish", "1", "qmActive", "1");
		conference("Events", "eventId", "e2", "title", "Robot lab", "description", "Hands-on", "publish", "1", "qmActive", "1");
		// The lowercase "robot" matches e1's "Robots at work", so the match ignores case. e2 has
		// "Robot" only in its title, which shows titles are not searched.
		assertEquals("e1", ids(Event.getEvents(Event.getEventsListFilterByDescription("robot")), Event.EventId));
	}
}
