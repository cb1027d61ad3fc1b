/*
 * Issues two session-attendance RPC calls: one lists the user's checked-in events and one checks
 * in with a code. It also turns the list response into MySessionAttendance records. The static
 * entry points build a module and queue it on the WebService. getWebServiceRequestParams then
 * picks the parameter builder by method type, and handleResponse parses only the list call. Both
 * calls read the auth token, attendee id and locale from shared static state at the moment the
 * parameters are built.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.quickstart.model.MySessionAttendance;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.quickstart.model.User;
import com.dralatix.tools.log.QL;
import com.dralatix.webservice.WebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionAttendanceModule extends WebServiceModule {

	/**
	 * Set only by the check-in constructor; it stays null for the list call, which never reads it.
	 */
	private String mCodeValue;

	public static void getCheckedInEvents(WebService ws) {
		ws.requestAsynchronously(
				WebServiceModule.METHOD_TYPES.GET_CHECKEDIN_EVENTS,
				new SessionAttendanceModule(), false);
	}

	public static void checkIn(WebService ws, String codeValue) {
		SessionAttendanceModule module = new SessionAttendanceModule(codeValue);
		ws.requestAsynchronously(
				WebServiceModule.METHOD_TYPES.SESSION_CHECK_IN, module, true);
	}

	private SessionAttendanceModule() {
	}

	private SessionAttendanceModule(String codeValue) {
		mCodeValue = codeValue;
	}

	@Override
	protected RequestBundle getWebServiceRequestParams(int methodType) {

		RequestBundle bundle = null;

		switch (methodType) {
		case METHOD_TYPES.GET_CHECKEDIN_EVENTS:
			bundle = getGetCheckedInEventsParams(methodType);
			break;

		case METHOD_TYPES.SESSION_CHECK_IN:
			bundle = getSessionCheckInParams(methodType);
			break;

		default:
			QL.with(this).e(
					"No matching method types found in getRequestParams");
			break;
		}
		return bundle;
	}

	private RequestBundle getGetCheckedInEventsParams(int methodType) {

		// Parameters are positional: the server receives token, attendee id and locale in this
		// order.
		Object[] params = { User.getUserAuthenticationToken(),
				User.getUserAttendeeId(),
				QMSnapEvent.getSelectedLocale() };

		RequestBundle bundle = new RequestBundle(
				METHOD_NAMES.GET_CHECKEDIN_EVENTS, methodType, "", params);

		return bundle;
	}

	private RequestBundle getSessionCheckInParams(int methodType) {

		// The code sits between the attendee id and the locale, so this array has four elements,
		// while the list call sends three.
		Object[] params = { User.getUserAuthenticationToken(),
				User.getUserAttendeeId(), mCodeValue,
				QMSnapEvent.getSelectedLocale() };

		RequestBundle bundle = new RequestBundle(
				METHOD_NAMES.SESSION_CHECK_IN, methodType, "", params);

		return bundle;
	}

	@Override
	public ArrayList<? extends ActiveRecord> handleResponse(int methodType,
			JSONObject response, Bundle responseBundle) throws JSONException {

		ArrayList<? extends ActiveRecord> objects = null;
		switch (methodType) {
		case METHOD_TYPES.GET_CHECKEDIN_EVENTS:
			objects = handleGetCheckedInEventsResponse(response, responseBundle);
			break;
		// Other types, including SESSION_CHECK_IN, go to the base method, whose result is
		// discarded, so null is returned.
		default:
			super.handleResponse(methodType, response, responseBundle);
			break;
		}

		return objects;
	}

	private ArrayList<? extends ActiveRecord> handleGetCheckedInEventsResponse(
			JSONObject response, Bundle rBundle) throws JSONException {
		ArrayList<MySessionAttendance> mySessionAttendanceList = new ArrayList<MySessionAttendance>();
		// The array is read before the table is cleared, so a response without CheckedInEvents
		// throws and leaves the stored rows untouched.
		JSONArray attendanceArray = response.getJSONArray("CheckedInEvents");
		JSONObject obj;
		MySessionAttendance attendance;

		// Runs on every response that has the array, even an empty one, so an empty array returns
		// an empty list after the clear.
		Database.clearTable(MySnapEvent.getCurrentSnapEventId(),
				MySessionAttendance.TABLE_NAME, "UserInfoDB.db");

		for (int i = 0; i < attendanceArray.length(); i++) {
			obj = attendanceArray.getJSONObject(i);
			attendance = MySessionAttendance.convertJSONToObject(obj);
			// Entries the converter turns into null are skipped, so the returned list can be
			// shorter than the JSON array.
			if (attendance != null) {
				mySessionAttendanceList.add(attendance);
			}
		}

		return mySessionAttendanceList;
	}

}
