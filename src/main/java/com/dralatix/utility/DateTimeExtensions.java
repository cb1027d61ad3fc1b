/*
 * Turns stored date texts and epoch seconds into display text. formatDateString tries each input
 * pattern in turn and writes the first full match in the output pattern, and formatTime writes
 * epoch seconds or a Date. The feed method picks relative or absolute text depending on age.
 * Parsing and comparison text use the US locale, so names and digits read and print the same on
 * every device, while display output follows the device locale.
 */
package com.dralatix.utility;

import android.text.format.DateUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text in the device's time zone.
 */
public class DateTimeExtensions {

	// Stored dates: database date-times, ISO form, plain dates and RFC 822 (feeds).
	private static final String[] INPUT_PATTERNS = {
			"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "EEE, d MMM yyyy HH:mm:ss Z"
	};

	/**
	 * Reformats a stored date text with outPattern; "" when it cannot be read.
	 */
	public static String formatDateString(String dateString, String outPattern) {
		if (dateString != null) {
			for (String pattern : INPUT_PATTERNS) {
				ParsePosition position = new ParsePosition(0);
				Date date = new SimpleDateFormat(pattern, Locale.US).parse(dateString.trim(), position);
				// The index check rejects partial matches: parsing stops where the pattern ends,
				// so text with anything left over falls through to the next pattern.
				if (date != null && position.getIndex() == dateString.trim().length()) {
					return new SimpleDateFormat(outPattern, Locale.getDefault()).format(date);
				}
			}
		}
		return "";
	}

	/**
	 * Formats epoch seconds, e.g. as "yyyy-MM-dd" or "HH:mm:ss" for comparing with stored text.
	 */
	public static String formatTime(long epochSeconds, String pattern) {
		// Seconds become milliseconds for Date, e.g. 90 becomes 90000.
		return formatTime(new Date(epochSeconds * 1000L), pattern);
	}

	public static String formatTime(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/**
	 * "5 minutes ago" style text for the last day, the date in olderPattern before that, and ""
	 * for 0 (never).
	 */
	public static CharSequence showDelayedTimeFromDateTimeForActivityFeed(long epochSeconds, String olderPattern) {
		if (epochSeconds == 0) {
			return "";
		}
		long millis = epochSeconds * 1000L;
		long now = System.currentTimeMillis();
		// Anything newer than 86 400 000 ms, including a time in the future, gets relative text at
		// minute resolution.
		if (now - millis < DateUtils.DAY_IN_MILLIS) {
			return DateUtils.getRelativeTimeSpanString(millis, now, DateUtils.MINUTE_IN_MILLIS);
		}
		return new SimpleDateFormat(olderPattern, Locale.getDefault()).format(new Date(millis));
	}

	/** The current time in milliseconds, as text for a record id. */
	public static String getCurrentTimeMillis() {
		return String.valueOf(System.currentTimeMillis());
	}
}
