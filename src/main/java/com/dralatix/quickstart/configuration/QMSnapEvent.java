/*
 * Reads the event's global-login flag from the shared settings and holds the two style colours
 * that loading sets.
 */
package com.dralatix.quickstart.configuration;

/**
 * The settings of the current event.
 */
public class QMSnapEvent extends QMSnapBase {

	/** Whether the event asks for login before anything else. */
	public static boolean isGlobalLogin() {
		return SETTINGS.optBoolean("globalLogin");
	}

	public static class STYLE {
		/** CSS colours, e.g. "#1A4D80". */
		public static String PRIMARY_RGB_COLOR;
		public static String SECONDARY_RGB_COLOR;
	}
}
