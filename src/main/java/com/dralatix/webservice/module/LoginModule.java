/*
 * Logs a user in through one of two server methods and requests a password reset by email. Both
 * login calls send the same six positional parameters and share one reply parser, which builds the
 * attendee record, replaces the stored schedules when they are sent and stores the new
 * authentication token. The forgot-password request carries only the email, and its reply is not
 * parsed: handleResponse returns null for it.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.QMSnapBase;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.User;
import com.dralatix.tools.log.QL;
import com.dralatix.webservice.WebService;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginModule extends WebServiceModule {

	/**
	 * Username, password and info flag are set only by the login constructor and the email only by
	 * the other, so each instance serves only its own requests.
	 */
	private String mUsername;
	private String mPassword;
	private boolean mGetInfo;
	
	private String mEmail;
	
	public static void login(WebService ws, String username, String password, boolean getInfo) {
		LoginModule md = new LoginModule(username, password, getInfo);
		ws.requestAsynchronously(METHOD_TYPES.LOGIN, md, false);
		
	}
	
	/**
	 * Differs from login only in the method type, which selects the "loginTarget" server method.
	 */
	public static void loginTarget(WebService ws, String username, String password, boolean getInfo) {
		LoginModule md = new LoginModule(username, password, getInfo);
		ws.requestAsynchronously(METHOD_TYPES.LOGIN_TARGET, md, false);
		
	}
	
	public static void forgetPassword(WebService ws, String email) {
		LoginModule md = new LoginModule(email);
		ws.requestAsynchronously(METHOD_TYPES.FORGET_PASSWORD, md, false);
	}
	
	
	private LoginModule(String username, String password, boolean getInfo) {
		super();
		mUsername = username;
		mPassword = password;
		mGetInfo = getInfo;
	}

	private LoginModule(String email) {
		super();
		mEmail = email;
	}

	@Override
	public ArrayList<? extends ActiveRecord> handleResponse(int requestId, JSONObject response, Bundle extras) throws JSONException {
		ArrayList<? extends ActiveRecord> activeRecords = null;
		switch (requestId) {
		case METHOD_TYPES.LOGIN:
		case METHOD_TYPES.LOGIN_TARGET:
		    activeRecords = handleLoginResponse(response, extras);
		    break;
		default:
			break;
		}
		return activeRecords;
	}
	
	@Override
	public RequestBundle getWebServiceRequestParams(int type) {
		RequestBundle param = null;
		switch (type) {
		case METHOD_TYPES.LOGIN:
			param = getLoginParams(type);
			break;
		case METHOD_TYPES.LOGIN_TARGET:
			param = getLoginTargetParams(type);
			break;
		case METHOD_TYPES.FORGET_PASSWORD:
			param = getForgetPasswordParams(type);
			break;
		default:
			QL.with(this).e("No matching Method types found in getRequestParams");
			break;
		}
		return param;
	}
	
	private RequestBundle getLoginParams(int requestId) {
		// The info flag is sent as "1" or "0" rather than a boolean, and the third slot is always
		// an empty string.
		Object[] params = new Object[]{
				mUsername,
				mPassword,
				"",
				mGetInfo ? "1" : "0",
				QuickAnalytics.getSessionId(),
				QuickAnalytics.getUDID()};
		RequestBundle bundle = new RequestBundle("login", requestId, "", params);
		return bundle;
	}
	
	private RequestBundle getLoginTargetParams(int requestId) {
		Object[] params = new Object[]{
				mUsername,
				mPassword,
				"",
				mGetInfo ? "1" : "0",
				QuickAnalytics.getSessionId(),
				QuickAnalytics.getUDID()};
		RequestBundle bundle = new RequestBundle("loginTarget", requestId, "", params);
		return bundle;
	}	
	
	private RequestBundle getForgetPasswordParams(int requestId){
		Object[] params = new Object[]{mEmail};
		RequestBundle bundle = new RequestBundle("forgetPassword", requestId, "", params);
		return bundle;
	}
	
	private ArrayList<? extends ActiveRecord> handleLoginResponse(JSONObject response, Bundle extras) throws JSONException {
		// Each key is handled on its own, so their order in the reply does not change the result.
		Iterator<?> keys =  response.keys();
		ActiveRecord record = null;
		while(keys.hasNext()){
	        String key = (String)keys.next();
	        if (key.equals("attendee")) {
	        	JSONObject obj = response.getJSONObject(key);
	        	record = new Attendee(obj);
	        }
	        else if (key.equals("MySchedules")) {
	        	// The table is cleared whenever this key is present, so an empty array leaves no
	        	// stored schedules.
	        	JSONArray msJSONArray = response.getJSONArray(key);
				int size = msJSONArray.length();
				
				// replace the stored schedules with the server's, marked as not added by the user
				Database.clearTable(QMSnapBase.getAppId(), "MySchedules", "UserInfoDB.db");
				
				for (int i = 0; i < size; i ++) {
					JSONObject obj = msJSONArray.getJSONObject(i);
					MySchedule mySchedule = new MySchedule(obj, Database.TABLES_INFO.TABLES.MySchedules.toString());
					mySchedule.setValue("userAdded", "0");
					
					try {
						// A failed save is printed and skipped, so the table may hold only part of
						// the server's list.
						mySchedule.save();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
	        }
	        else if(key.equals("token")) {
	        	// toString accepts a token sent as a number or a string, so 12345 becomes "12345".
	        	Object value = response.get(key);
	        	String token = value.toString();
	        	User.setUserAuthenticationToken(token);
	        }
	    }
		
		// Null, not an empty list, when the reply has no attendee; otherwise a one-element list.
		ArrayList<ActiveRecord> attendeesList = null;
		if(record != null){
			attendeesList = new ArrayList<ActiveRecord>();
			attendeesList.add(record);
		}
		
		return attendeesList;
	}
	
}
