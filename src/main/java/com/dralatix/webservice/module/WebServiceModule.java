package com.dralatix.webservice.module;

import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.QMSnapBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebServiceModule is an abstract class that provides a common structure and
 * common methods for learning about a responding to web service requests and
 * responses.
 * 
 * The implementations are required to setup up the URL, the parameters required
 * by the service, and the priority of the call
 * 
 * The implementations are also given an opportunity to parse their own JSON
 * objects into meaningful android objects
 */
public abstract class WebServiceModule implements WebServiceModuleInterface {
	static final String IS_ERROR = "isError";
	static final String IS_OK = "isOk";

	/**
	 * Higher number means higher priority. Modules get PRIORITY_MEDIUM unless they override
	 * getPriority.
	 */
	public static final int PRIORITY_LOW = 1;
	public static final int PRIORITY_MEDIUM = 2;
	public static final int PRIORITY_HIGH = 3;

	/**
	 * Numeric call ids, used as switch labels in the modules; interface fields are implicitly
	 * static final. The same id is passed to getWebServiceRequestParams and handleResponse, so
	 * each value must stay distinct.
	 */
	public interface METHOD_TYPES {
		public int REGISTER_PUSH_NOTIFICATION = 1;
		public int UNREGISTER_PUSH_NOTIFICATION = 2;
		public int FORGET_PASSWORD = 17;
		public int LOGIN = 16;
		public int LOGIN_TARGET = 18;
		public int GET_MESSAGES = 51;
		public int SEND_EMAIL_MESSAGE = 52;
		public int SEND_APP_MESSAGE = 53;
		public int GET_MY_SCHEDULE = 80;
		public int ADD_MY_SCHEDULE = 83;
		public int REMOVE_MY_SCHEDULE = 82;
		public int SYNC_MY_SCHEDULE = 81;
		public int MY_PROFILE_SAVE = 98;
		public int GET_SETTINGS = 97;
		public int SAVE_SETTINGS = 96;
		public int MY_PROFILE_UPDATE_PHOTO = 99;
		public int MY_PROFILE_REMOVE_PHOTO = 100;
		public int CONTRIBUTE_PHOTO = 112;
		public int DATABASE_UPDATE_CHECK = 256;
		public int DATABASE_UPDATE = 257;
		public int GET_APP_XML = 64;
		public int GET_DB_LIST = 65;
		public int LOCALIZATION_GET_AVAILABLE_LOCALES = 288;
		public int GET_MY_CONTACT = 304;
		public int ADD_MY_CONTACT = 306;
		public int REMOVE_MY_CONTACT = 305;
		public int GET_UNLOCKED_DOCS = 400;
		public int UNLOCK_DOCS = 402;
		public int GET_MY_LEAD = 320;
		public int ADD_MY_LEAD = 322;
		public int REMOVE_MY_LEAD = 321;
		public int DELETE_SPEAKOUT = 144;
		public int SUBMIT_SPEAKOUT = 145;
		public int GET_SPEAKOUTS = 146;
		public int SUBMIT_SURVEY = 32;
		public int GET_COMPLETED_SURVEYS = 33;
		public int SUBMIT_POST = 34;
		public int SEARCH_LEADERBOARD = 338;
		public int GET_LEADERBOARD = 337;
		public int GAME_SUBMIT = 336;
		public int RPC_LOG = 352;
		public int GET_CHECKEDIN_EVENTS = 368;
		public int SESSION_CHECK_IN = 369;
		public int MEETING_CREATE = 128;
		public int MEETING_GET = 129;
		public int MEETING_EDIT = 130;
		public int MEETING_SEND_MEETING_RESPONSE = 131;
		public int MEETING_OWNER_HAS_READ_MEETING = 132;
		public int GET_MY_LIKE_MINDED = 384;
		public int SNAP_GET_SNAP_SYNOPSIS = 273;
		public int SNAP_GET_SNAP_EVENTS = 272;
		public int SNAP_GET_SNAP_INFO = 274;
		public int SNAP_VERIFY_EVENT_PWD = 275;
	}

	/**
	 * Server method names, sent as the RPC method. Names are not unique: add and remove schedule
	 * share "AddRemoveMySchedule", so only the METHOD_TYPES id tells those two apart. Not every
	 * name has a matching type, and not every type has a name.
	 */
	public interface METHOD_NAMES {
		public String PUSH_MESSAGE_REGISTER = "pushRegister";
		public String PUSH_MESSAGE_UNREGISTER = "pushUnregister";
		public String FORGET_PASSWORD = "forgetPassword";
		public String LOGIN = "login";
		public String LOGIN_TARGET = "loginTarget";
		public String GET_MESSAGES = "getMessages";
		public String SEND_EMAIL_MESSAGE = "sendEmailMessage";
		public String SEND_APP_MESSAGE = "sendInAppMessage";
		public String GET_MY_SCHEDULE = "getMySchedule";
		public String ADD_MY_SCHEDULE = "AddRemoveMySchedule";
		public String REMOVE_MY_SCHEDULE = "AddRemoveMySchedule";
		public String MY_PROFILE_SAVE = "updateAttendeeProfile";
		public String GET_SETTINGS = "getSettings";
		public String SAVE_SETTINGS = "saveSettings";
		public String MY_PROFILE_UPDATE_PHOTO = "updateAttendeePhoto";
		public String MY_PROFILE_REMOVE_PHOTO = "removeAttendeeProfilePhoto";
		public String CONTRIBUTE_PHOTO = "contributePhoto";
		public String DATABASE_UPDATE_CHECK = "checkDBUpdates";
		public String DATABASE_DOWNLOAD = "downloadDB";
		public String DATABASE_UPDATE = "downloadDeltaDB";
		public String GET_DB_LIST = "getDBList";
		public String LOCALIZATION_GET_AVAILABLE_LOCALES = "getLocaleList";
		public String GET_MY_CONTACT = "getMyContacts";
		public String ADD_MY_CONTACT = "addMyContact";
		public String REMOVE_MY_CONTACT = "removeMyContact";
		public String UNLOCK_DOCUMENTS = "documentUnlock";
		public String GET_UNLOCKED_DOCUMENTS = "getUnlockedDocuments";
		public String GET_MY_LEAD = "getMyLeads";
		public String ADD_MY_LEAD = "addMyLead";
		public String REMOVE_MY_LEAD = "removeMyLead";
		public String DELETE_SPEAKOUT = "deleteSpeakOut";
		public String SUBMIT_SPEAKOUT = "submitSpeakOut";
		public String GET_SPEAKOUTS = "getSpeakOuts";
		public String SUBMIT_SURVEY = "submitSurvey";
		public String GET_COMPLETED_SURVEYS = "getCompletedSurveys";
		public String SUBMIT_POST = "submitPost";
		public String SEARCH_LEADERBOARD = "searchGameLeaderboard";
		public String GET_LEADERBOARD = "getGameLeaderboard";
		public String GAME_SUBMIT = "gameSubmit";
		public String RPC_LOG = "logError";
		public String GET_CHECKEDIN_EVENTS = "getCheckedInEvents";
		public String SESSION_CHECK_IN = "sessionCheckIn";
		public String MEETING_CREATE = "createMeeting";
		public String MEETING_GET = "getMyMeetings";
		public String MEETING_EDIT = "editMeeting";
		public String MEETING_SEND_MEETING_RESPONSE = "sendMeetingResponse";
		public String MEETING_OWNER_HAS_READ_MEETING = "ownerHasReadMeetingResponse";
		public String GET_MY_LIKE_MINDED = "getMyLikeMinded";
		public String SNAP_GET_SNAP_SYNOPSIS = "getSnapEventSynopsis";
		public String SNAP_GET_SNAP_EVENTS = "getSnapEvents";
		public String SNAP_VERIFY_EVENT_PWD = "verifySnapEventPwd";
	}

	/**
	 * Method used to gather information about the call being made.
	 * 
	 * Implementing classes are expected to override this abstract method with
	 * any information they have about the call.
	 * 
	 * @param methodType
	 *            - A methodType from a list of known types. This value should
	 *            match the response type for feedback purposes
	 * @return A bundle object with the needed contents set
	 */
	protected abstract RequestBundle getWebServiceRequestParams(
			int methodType);

	public int getPriority() {
		return PRIORITY_MEDIUM;
	}

	/**
	 * Derives the endpoint from the method name and type. Subclasses may override this to point
	 * elsewhere.
	 */
	public String getUrl(String method, int methodType) {
		return QMSnapBase.getOptRpcUrl(method, methodType);
	}

	/**
	 * Final so every module's bundle gets its URL set the same way, after the subclass has built
	 * it. Any URL given to the RequestBundle constructor is overwritten here. An unknown type
	 * yields null, which is returned unchanged.
	 */
	public final RequestBundle getRequestParams(int methodType) {
		RequestBundle bundle = getWebServiceRequestParams(methodType);
		if (bundle != null) {
			bundle.setUrl(getUrl(bundle.getMethod(), bundle.getMethodType()));
		}
		return bundle;
	}

	/**
	 * Method used to format the response of these types of calls.
	 * 
	 * Implementing classes are expected to override this method
	 * 
	 * @param methodType
	 *            - A methodType from a list of known types. This value should
	 *            match the request type for feedback purposes
	 * @param response
	 *            - A JSON object that contains the response from the service
	 *            call made, if everything has run ok, the response should
	 *            contain the info necessary to generate objects
	 * @return An ordered list of parsed objects
	 * @throws JSONException
	 */
	public ArrayList<? extends ActiveRecord> handleResponse(int methodType,
			JSONObject response, Bundle responseBundle) throws JSONException {
		// Default for modules whose responses carry nothing to parse into records.
		return null;
	}

	/**
	 * A non-static inner class, so it can only be created through an enclosing module instance.
	 */
	public class RequestBundle {
		private String mUrl;
		private String mMethod;
		private int mMethodType;
		private String mRequest;
		private Object[] mParams;
		private String mCallbackKey;

		public RequestBundle(Cursor cursor) {
			mCallbackKey = "";
		}

		public RequestBundle(String method, int methodType, String request,
				Object[] params) {
			// The callback key defaults to "" rather than null in every constructor path.
			mCallbackKey = "";
			mMethod = method;
			mMethodType = methodType;
			mRequest = request;
			mParams = params;
		}

		public RequestBundle(String method, int methodType, String request,
				Object[] params, String callbackKey) {
			this(method, methodType, request, params);
			mCallbackKey = callbackKey;
		}

		public RequestBundle(String url, String method, int methodType,
				String request, Object[] params) {
			this(url, method, methodType, request, params, "");
		}

		/**
		 * Delegates first and sets the URL afterwards, because the delegated constructor does not
		 * assign mUrl.
		 */
		public RequestBundle(String url, String method, int methodType,
				String request, Object[] params, String callbackKey) {
			this(method, methodType, request, params, callbackKey);
			mUrl = url;
		}

		/**
		 * @return the mMethod
		 */
		public String getMethod() {
			return mMethod;
		}

		/**
		 * @param method
		 *            the mMethod to set
		 */
		public void setMethod(String method) {
			mMethod = method;
		}

		/**
		 * @return the mMethodType
		 */
		public int getMethodType() {
			return mMethodType;
		}

		/**
		 * @param methodType
		 *            the mMethodType to set
		 */
		public void setMethodType(int methodType) {
			mMethodType = methodType;
		}

		/**
		 * @return the mRequest
		 */
		public String getRequest() {
			return mRequest;
		}

		/**
		 * @param request
		 *            the mRequest to set
		 */
		public void setRequest(String request) {
			mRequest = request;
		}

		/**
		 * @param params
		 *            the mParams to set
		 */
		public void setParams(Object[] params) {
			mParams = params;
		}

		/**
		 * @return the mParams
		 */
		public Object[] getParams() {
			return mParams;
		}

		/**
		 * @return the mUrl
		 */
		public String getUrl() {
			return mUrl;
		}

		/**
		 * @param mUrl
		 *            the mUrl to set
		 */
		public void setUrl(String mUrl) {
			this.mUrl = mUrl;
		}

		/**
		 * @return the mCallbackKey
		 */
		public String getCallbackKey() {
			return mCallbackKey;
		}

		/**
		 * @param mCallbackKey
		 *            the mCallbackKey to set
		 */
		public void setCallbackKey(String mCallbackKey) {
			this.mCallbackKey = mCallbackKey;
		}

		/**
		 * URL, method and request are stored even when null. For example, the URL is null if
		 * getRequestParams has not run yet.
		 */
		public Bundle toBundle() {
			Bundle bundle = new Bundle();
			String method = getMethod();
			String url = getUrl();
			String request = getRequest();
			bundle.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_URL, url);
			bundle.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_METHOD,
					method);
			bundle.putInt(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_METHOD_ID,
					getMethodType());
			bundle.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_REQUEST,
					request);
			// The params key is omitted entirely when params is null. This is distinct from an
			// empty array, which is written as "[]".
			if (getParams() != null) {
				JSONArray jsonParams = new JSONArray();
				// Keeps positional order. For example, {"tok", 42, "en"} becomes ["tok",42,"en"],
				// and a JSONArray element such as the RPC log batch nests as an inner array.
				for (int i = 0; i < getParams().length; i++) {
					jsonParams.put(getParams()[i]);
				}
				bundle.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_PARAMS,
						jsonParams.toString());
			}
			return bundle;
		}
	}
}
