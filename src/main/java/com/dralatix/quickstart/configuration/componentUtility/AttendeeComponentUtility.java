/*
 * Decides whether a profile field is hidden by the HiddenFields argument of the Attendees
 * component.
 */
package com.dralatix.quickstart.configuration.componentUtility;

import android.text.TextUtils;

import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.model.Attendee;

import java.util.Arrays;

/**
 * How the configured Attendees component shows attendees.
 */
public class AttendeeComponentUtility {

	/**
	 * Argument of the Attendees component listing the profile fields it hides, e.g. "title,company".
	 */
	public static final String HIDDEN_FIELDS_ARGUMENT = "HiddenFields";

	/**
	 * Whether the Attendees component shows that profile field; every field shows unless the
	 * component hides it.
	 */
	public static boolean isComponentFieldVisible(Attendee.MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP field) {
		QMComponent component = QMComponent.getComponentByName("Attendees");
		String hidden = component != null ? component.getArgument(HIDDEN_FIELDS_ARGUMENT) : null;
		// Spaces are stripped before splitting, so "title, company" hides title and company. The
		// match against the enum name is case-sensitive, and a missing component or argument shows
		// every field.
		return TextUtils.isEmpty(hidden) || !Arrays.asList(hidden.replace(" ", "").split(",")).contains(field.name());
	}
}
