/*
 * Looks up active events by check-in code, leaving the matching rows in mCursor for the
 * ActiveRecord getters.
 */
package com.dralatix.quickstart.model;

public class EventAttendance extends Event{
	public static final String CheckInCode = "checkInCode";
	public EventAttendance(String checkInCode) {
		super(Event.TABLE_NAME);
		mCursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(Event.TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereClause(CheckInCode, checkInCode)
				.execute();
	}

}
