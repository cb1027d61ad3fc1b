/*
 * Checks how a screen finds its configured component and how it opens other screens by configured
 * name. A component name in the intent is used first, and without one the component is looked up
 * by the activity class. launchDetailsActivity starts nothing for a name with no configured
 * component. Otherwise the started intent carries the extras, the component name and any flags
 * passed in.
 */
package com.dralatix.qmactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.attendee.AttendeesActivity2;
import com.dralatix.conference.search.AttendeeSearchActivity;
import com.dralatix.quickstart.configuration.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules every screen stands on: its component, and opening screens by configured name. */
@RunWith(RobolectricTestRunner.class)
public class QMActivityTest {

	@Test
	public void componentComesFromTheIntentElseFromTheClass() {
		Intent named = new Intent(Globals.context, AttendeesActivity2.class).putExtra(QMActivity.COMPONENT_NAME, "Attendees");
		// create() alone is enough here, so the component is already resolved by the end of
		// onCreate.
		assertEquals("Attendees", Robolectric.buildActivity(AttendeesActivity2.class, named).create().get().qComponent.getName());
		// No component names AttendeesActivity2 as its class.
		assertNull(Robolectric.buildActivity(AttendeesActivity2.class, new Intent()).create().get().qComponent);
		// With an empty intent, AttendeeSearchActivity still resolves by its class to the
		// AttendeeSearch component.
		assertEquals("AttendeeSearch",
				Robolectric.buildActivity(AttendeeSearchActivity.class, new Intent()).create().get().qComponent.getName());
	}

	@Test
	public void detailsOpenOnlyForConfiguredNames() {
		assertTrue(QMActivity.hasDetailsComponent("AttendeeSearch"));
		assertFalse(QMActivity.hasDetailsComponent("AttendeeDetails"));
		// A null name gives false rather than throwing.
		assertFalse(QMActivity.hasDetailsComponent(null));

		QMActivity activity = Robolectric.buildActivity(AttendeeSearchActivity.class, new Intent()).setup().get();
		Bundle extras = new Bundle();
		extras.putLong("ID", 7);
		// No component is configured under this name, so no activity is started.
		activity.launchDetailsActivity(extras, "AttendeeDetails");
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The flag passed here must be set in the started intent, alongside the ID extra and the
		// component name.
		activity.launchDetailsActivity(extras, "AttendeeSearch", Intent.FLAG_ACTIVITY_NO_ANIMATION);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(AttendeeSearchActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(7, started.getLongExtra("ID", 0));
		assertEquals("AttendeeSearch", started.getStringExtra(QMActivity.COMPONENT_NAME));
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
	}
}
