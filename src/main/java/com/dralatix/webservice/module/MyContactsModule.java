/*
 * The static helpers build a module, holding the contact, note and timestamp for add and remove,
 * and ask the WebService to run it on a background thread. The WebService then gets the method
 * name and positional parameters for the request type from getWebServiceRequestParams. It passes
 * the parsed JSON reply to handleResponse, which turns each entry into a MyContact. All three
 * request types share the same reply parsing.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.QMSnapBase;
import com.dralatix.quickstart.model.MyContact;
import com.dralatix.quickstart.model.User;
import com.dralatix.tools.log.QL;
import com.dralatix.webservice.WebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request 304 lists the user's contacts, 306 adds one and 305 removes one. Every reply gives a
 * list, empty when it carries no "MyContacts".
 */
public class MyContactsModule extends WebServiceModule {

	/**
	 * Null for the list request, which sends none of these three values.
	 */
	private String mContactAttendeeId;
	private String mNote;
	private String mTimestamp;

	public static void getMyContacts(WebService ws) {
		MyContactsModule md = new MyContactsModule();
		ws.requestAsynchronously(METHOD_TYPES.GET_MY_CONTACT, md, false);
	}

	public static void addToMyContacts(WebService ws, String contactAttendeeId, String note, String timestamp) {
		MyContactsModule md = new MyContactsModule(contactAttendeeId, note, timestamp);
		ws.requestAsynchronously(METHOD_TYPES.ADD_MY_CONTACT, md, false);
	}

	public static void removeFromMyContact(WebService ws, String contactAttendeeId, String note, String timestamp) {
		MyContactsModule md = new MyContactsModule(contactAttendeeId, note, timestamp);
		ws.requestAsynchronously(METHOD_TYPES.REMOVE_MY_CONTACT, md, false);
	}

	private MyContactsModule() {
		super();
	}

	private MyContactsModule(String contactAttendeeId, String note, String timestamp) {
		super();
		mContactAttendeeId = contactAttendeeId;
		mNote = note;
		mTimestamp = timestamp;
	}

	@Override
	public RequestBundle getWebServiceRequestParams(int requestId) {
		RequestBundle request = null;
		switch (requestId) {
		case METHOD_TYPES.GET_MY_CONTACT:
			request = getMyContactsParams(requestId);
			break;

		case METHOD_TYPES.ADD_MY_CONTACT:
			// Add and remove send the same parameters and differ only in method name.
			request = getChangeMyContactParams(METHOD_NAMES.ADD_MY_CONTACT, requestId);
			break;

		case METHOD_TYPES.REMOVE_MY_CONTACT:
			request = getChangeMyContactParams(METHOD_NAMES.REMOVE_MY_CONTACT, requestId);
			break;

		default:
			// An unknown id is only logged, and the method returns null.
			QL.with(this).e("No matching Method types found in getRequestParams");
			break;
		}
		return request;
	}

	@Override
	public ArrayList<? extends ActiveRecord> handleResponse(int requestId,
			JSONObject response, Bundle extras) throws JSONException {
		ArrayList<MyContact> listOfMyContacts = new ArrayList<MyContact>();
		JSONArray contactsJSONArray = response.optJSONArray("MyContacts");
		if (contactsJSONArray == null) {
			return listOfMyContacts;
		}
		for (int i = 0; i < contactsJSONArray.length(); i++) {
			// getJSONObject and getString throw JSONException for a missing entry, objectId or
			// attendeeId, which ends the whole parse; the other fields have defaults.
			JSONObject contact = contactsJSONArray.getJSONObject(i);
			MyContact myContact = new MyContact();
			// optString gives empty text when myScannedObjectId is absent.
			myContact.setValue("myScannedObjectId", contact.optString("myScannedObjectId"));
			myContact.setValue("objectId", contact.getString("objectId"));
			myContact.setValue("attendeeId", contact.getString("attendeeId"));
			// objectType is always set to MyContact.OBJECT_TYPE instead of being read from the
			// reply.
			myContact.setValue("objectType", MyContact.OBJECT_TYPE);
			// qmActive becomes "1" when the reply leaves it out.
			myContact.setValue("qmActive", contact.optString("qmActive", "1"));
			listOfMyContacts.add(myContact);
		}
		return listOfMyContacts;
	}

	private RequestBundle getMyContactsParams(int requestId) {
		// The parameters are positional: token, attendee id, locale.
		Object[] params = new Object[]{
				User.getUserAuthenticationToken(),
				User.getUserAttendeeId(),
				QMSnapBase.getSelectedLocale()};
		// The third argument is empty here, as it is for add and remove.
		RequestBundle bundle = new RequestBundle(METHOD_NAMES.GET_MY_CONTACT, requestId, "", params);
		return bundle;
	}

	private RequestBundle getChangeMyContactParams(String method, int requestId) {
		// The contact, note and timestamp sit between the attendee id and the locale.
		Object[] params = new Object[]{
				User.getUserAuthenticationToken(),
				User.getUserAttendeeId(),
				mContactAttendeeId,
				mNote,
				mTimestamp,
				QMSnapBase.getSelectedLocale()};
		RequestBundle bundle = new RequestBundle(method, requestId, "", params);
		return bundle;
	}
}
