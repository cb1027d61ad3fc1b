/*
 * Writes rows to the user database and checks the queries that read them back. Meetings are tested
 * through owner and invitee links, session attendance through the logged-in user, contacts through
 * saving and inactivating, and like-minded scores through save and delete.
 */
package com.dralatix.quickstart.model;

import static com.dralatix.testsupport.Rows.conference;
import static com.dralatix.testsupport.Rows.user;
import static com.dralatix.testsupport.Rpc.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user's own rows in UserInfoDB.db: meetings, attendance, contacts, like-minded matches. */
@RunWith(RobolectricTestRunner.class)
public class UserDataModelTest {

	/**
	 * The owner is stored as both ownerId and attendeeId of the meeting. The invitee's link row
	 * carries the status under test.
	 */
	private static void meeting(String id, String owner, String invitee, String status) throws Exception {
		user("Meetings", "meetingId", id, "ownerId", owner, "attendeeId", owner, "meetingDate", "2013-05-02",
				"status", "Activated", "qmActive", "1");
		user("AttendeeMeetingLinks", "meetingId", id, "attendeeId", invitee, "status", status, "qmActive", "1");
	}

	@Test
	public void meetingInvitesAndAcceptedMeetings() throws Exception {
		meeting("m1", "o1", "a1", "Pending");
		meeting("m2", "o1", "a1", "Accepted");
		meeting("m3", "a1", "o1", "Pending");
		// m1 is a1's only pending invitation. m2 is accepted, and in m3 a1 is the owner and o1 the
		// invitee, so neither counts.
		assertEquals("m1", ids(Meeting.toArrayList(Meeting.getMeetingInvitesForAttendee("a1")), "meetingId"));
		assertEquals(1, Meeting.getNumberOfMeetingInvites("a1"));
		// Only m2 is both accepted and on an Activated meeting.
		assertEquals("m2", ids(Meeting.toArrayList(Meeting.getMeetingsAcceptedAndActiveWithAttendeeId("a1")), "meetingId"));
	}

	@Test
	public void attendanceContactsAndLikeMinded() throws Exception {
		User.setUser(new Attendee(new JSONObject().put("attendeeId", "a1")));
		// Logging in matters here: the final lines show that getUserAttendeeId is empty once the
		// user is logged out.
		User.setUserLoggedIn(true);
		conference("Events", "eventId", "e1", "title", "Keynote", "qmActive", "1");
		// No attendance row exists yet, so this is false.
		assertFalse(MySessionAttendance.hasSessionAttendanceEvents());
		MySessionAttendance.convertJSONToObject(new JSONObject()
				.put("sessionAttendanceLogId", "s1").put("eventId", "e1").put("attendeeId", "a1")).save();
		assertTrue(MySessionAttendance.hasSessionAttendanceEvents());
		assertEquals(1, MySessionAttendance.getMySessionAttendanceEvents().getCount());

		conference("Attendees", "attendeeId", "p1", "firstName", "Ann", "lastName", "Lee", "publish", "1", "qmActive", "1");
		// Running the cycle twice shows that a contact inactivated in the first round can be saved
		// again. After each save the contact list holds exactly one entry.
		for (int i = 0; i < 2; i++) {
			MyContact contact = new MyContact();
			contact.setValue("objectId", "p1");
			contact.setValue("attendeeId", "a1");
			contact.setValue("objectType", "contact");
			contact.setValue("qmActive", "1");
			contact.save();
			ArrayList<Attendee> contacts = Attendee.getAttendees(Attendee.getMyContacts());
			assertEquals(1, contacts.size());
			assertEquals("Ann Lee", contacts.get(0).getFullName());
			new MyContact("p1", User.getUserAttendeeId()).inactivate();
			assertEquals(0, MyContact.getMyContacts().getCount());
		}

		MyLikeMindedAttendee match = new MyLikeMindedAttendee(new JSONObject().put("attendeeId", "p1").put("score", 7).put("extra", 1));
		match.setValue("ownerId", "a1");
		match.setValue("qmActive", "1");
		match.save();
		// The numeric score 7 comes back as the string "7".
		assertEquals("7", new MyLikeMindedAttendee("p1").getString("score"));
		assertEquals(1, Attendee.getAttendeesLikeMindedByAttendeeId("a1").getCount());
		// Deleting the scores for owner a1 removes the match from the like-minded query.
		MyLikeMindedAttendee.deleteMyLikeMindedScores("a1");
		assertEquals(0, Attendee.getAttendeesLikeMindedByAttendeeId("a1").getCount());

		User.setUserLoggedIn(false);
		// After logout, the attendee id is an empty string even though a user object was set.
		assertEquals("", User.getUserAttendeeId());
	}
}
