/*
 * Fetches the current user's like-minded attendees and stores them locally, replacing that user's
 * earlier results. The reply is saved as a side effect: handleResponse returns null for every
 * request type, so the results reach the database rather than the returned list. Each saved row is
 * keyed by owner and attendee and marked active.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.QMSnapBase;
import com.dralatix.quickstart.model.MyLikeMindedAttendee;
import com.dralatix.quickstart.model.User;
import com.dralatix.tools.log.QL;
import com.dralatix.webservice.WebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeMindedModule extends WebServiceModule {
	
	private String mAttendeeId;
	
	public static void getMyLikeMinded(WebService ws) {
		LikeMindedModule md = new LikeMindedModule();
		ws.requestAsynchronously(METHOD_TYPES.GET_MY_LIKE_MINDED, md, false);
	}

	private LikeMindedModule() {
		super();
	}
	
	private LikeMindedModule(String attendeeId) {
		super();
		mAttendeeId = attendeeId;
	}

	@Override
	public RequestBundle getWebServiceRequestParams(int requestId) {
		RequestBundle request = null;
		switch (requestId) {
		
		case METHOD_TYPES.GET_MY_LIKE_MINDED:
			request = getMyLikeMindedParams(requestId);
			break;
			
		default:
			QL.with(this).e("No matching Method types found in getRequestParams");
			break;
		}
		return request;
	}

	@Override
	public ArrayList<? extends ActiveRecord> handleResponse(int requestId, JSONObject response, Bundle extras) throws JSONException {
		ArrayList<? extends ActiveRecord> activeRecords = null;
		switch (requestId) {
		case METHOD_TYPES.GET_MY_LIKE_MINDED:
			handleGetMyLikeMinded(response, extras);
		    break;
		    
		default:
			break;
		}
			
		return activeRecords;
	}
	
	/**
	 * getJSONArray throws when "LikeMinded" is absent, so old results are deleted only when the
	 * reply carries the array.
	 */
	private void handleGetMyLikeMinded(JSONObject response, Bundle extras) throws JSONException {
		JSONArray likeMindedArray = response.getJSONArray("LikeMinded");
		if (likeMindedArray != null) {
		    // delete this attendees' saved likemindeds first
			MyLikeMindedAttendee.deleteMyLikeMindedScores(User.getUserAttendeeId());
			// Each entry is saved in its own try, so a bad entry is logged and skipped while the
			// rest are still saved; if all fail, the user is left with no stored results.
			for (int i = 0; i < likeMindedArray.length(); i++) {
				try {
					JSONObject lmAttendee = likeMindedArray.getJSONObject(i);
					
					String userId = User.getUserAttendeeId();
					MyLikeMindedAttendee item = new MyLikeMindedAttendee(lmAttendee);					
					// The id joins owner and attendee, so user 42 and attendee 17 give "42-17"; an
					// entry without attendeeId throws here and is skipped.
					item.setValue("myLikeMindedResultId", userId + "-" + lmAttendee.getString("attendeeId"));
					item.setValue("ownerId", userId);
					item.setValue("qmActive", "1");

					item.save();
				} catch(Exception e) {
					QL.with(this).e("Saving LikeMindedResult");
				}
			}
		}
	}
	
	/**
	 * Positional parameters: token, attendee id, locale.
	 */
	private RequestBundle getMyLikeMindedParams(int requestId){
		Object[] params = new Object[]{
				User.getUserAuthenticationToken(),
				User.getUserAttendeeId(),
				QMSnapBase.getSelectedLocale()
				};
		RequestBundle bundle = new RequestBundle("getMyLikeMinded", requestId, "", params);
		return bundle;
	}
}
