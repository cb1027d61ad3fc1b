/*
 * Reuses EventRowCursorAdapter's event rows and differs only by asking for each row's date through
 * setShowDate(true) when it is built.
 */
package com.dralatix.conference.sessionAttendance.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.event.adapter.EventRowCursorAdapter;

/**
 * The events the user checked in to: event rows with their date.
 */
public class SessionAttendanceRowCursorAdapter extends EventRowCursorAdapter {

	public SessionAttendanceRowCursorAdapter(Context context, Cursor c, int layout, boolean allowItemClick) {
		super(context, c, layout, allowItemClick);
		setShowDate(true);
	}
}
