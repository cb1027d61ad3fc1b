/*
 * Checks lookups on the component registry: by exact name, by index and by activity class, with
 * null, unknown and out-of-range inputs.
 */
package com.dralatix.quickstart.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dralatix.conference.attendee.AttendeesFragmentActivity;

/** The component registry that the start and every screen look components up in. */
@RunWith(RobolectricTestRunner.class)
public class QMComponentTest {

	@Test
	public void lookupByNameIndexAndClass() {
		QMComponent attendees = QMComponent.getComponentByName("Attendees");
		assertEquals("Attendees", attendees.getTitle());
		assertTrue(attendees.isVisible());
		// Lookup by name is case sensitive: "attendees" finds nothing.
		assertNull(QMComponent.getComponentByName("attendees"));

		assertEquals(attendees, QMComponent.getComponentWithIndex(attendees.getComponentIndex()));
		// An index outside 0 to size-1, at either end, gives null rather than an exception.
		assertNull(QMComponent.getComponentWithIndex(-1));
		assertNull(QMComponent.getComponentWithIndex(QMComponent.getComponents().size()));

		assertEquals("Attendees", QMComponent.getComponentWithClass(AttendeesFragmentActivity.class).getName());
		// A null class is reported as not contained instead of throwing.
		assertFalse(QMComponent.componentsContain((Class<?>) null));
		assertFalse(QMComponent.isSearchable("NoSuchComponent"));
	}
}
