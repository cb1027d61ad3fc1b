/*
 * Supplies colours, text sizes and typefaces as static values. The primary and secondary colours
 * come from the event's configured style strings through parseColor, and each falls back to a
 * built-in default when the string is empty or unreadable. Title and bar tints follow the primary
 * colour, so one configured value recolours all of them.
 */
package com.dralatix.qmstylesheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

/**
 * The app's style values: the configured event colours where set, otherwise built-in defaults.
 * Colours are ARGB ints, sizes are sp.
 */
public class QMDefaultStyleSheet {

	public static int getPrimaryColor() {
		// Read on every call, so a change to the configured style shows up on the next lookup.
		return parseColor(QMSnapEvent.STYLE.PRIMARY_RGB_COLOR, 0xFF1A5C8C);
	}

	public static int getSecondaryColor() {
		return parseColor(QMSnapEvent.STYLE.SECONDARY_RGB_COLOR, 0xFF333333);
	}

	public static int getSeparatorColor(Context context) {
		// A resource colour that does not depend on the event configuration.
		return ContextCompat.getColor(context, R.color.ui_separator);
	}

	public static int getButtonTextColor() {
		return Color.WHITE;
	}

	public static int getAllRowTitleColor() {
		// Same as the primary colour, so configuring the primary colour also recolours row titles.
		return getPrimaryColor();
	}

	public static int getHeaderTitleColor() {
		return Color.WHITE;
	}

	public static int getBarTintColor() {
		// Also the primary colour, which keeps the bar and the row titles matching.
		return getPrimaryColor();
	}

	public static float getDefaultTextSize() {
		return 16f;
	}

	public static float getHeaderTitleSize() {
		return 14f;
	}

	public static float getAttendeeTitleTextSize() {
		return 17f;
	}

	public static float getAttendeeSecondaryTextSize() {
		return 14f;
	}

	public static Typeface getSansSerifTypeface() {
		return Typeface.SANS_SERIF;
	}

	public static Typeface getSansSerifLightTypeface() {
		// Looks up the light sans-serif family by name; Typeface.create returns a default typeface
		// when the family is missing.
		return Typeface.create("sans-serif-light", Typeface.NORMAL);
	}

	private static int parseColor(String rgb, int defaultColor) {
		if (!TextUtils.isEmpty(rgb)) {
			try {
				// A missing "#" is added, so "336699" and "#336699" give the same colour;
				// Color.parseColor accepts six-digit RGB and eight-digit ARGB hex.
				return Color.parseColor(rgb.startsWith("#") ? rgb : "#" + rgb);
			} catch (IllegalArgumentException e) {
				// An unreadable configured colour falls back to the default.
			}
		}
		// Also reached for null or empty strings, which TextUtils.isEmpty treats alike.
		return defaultColor;
	}
}
