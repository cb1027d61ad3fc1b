/*
 * Resolves user-interface text for a fixed set of keys, with each key named by an enum constant or
 * passed as a raw string. Every lookup funnels into getString(String, String), which returns one
 * of three things: the key name itself when a developer flag is on, a value from UiString when
 * locale support is enabled, or the caller's fallback text. The flag is held in static state
 * shared by all callers and is read lazily from shared preferences unless setLocaleKeyIndicator
 * has already set it. The format helpers run the resolved text through MessageFormat so that
 * placeholders such as {0} are replaced positionally.
 */
package com.dralatix.quickstart.localization;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.model.UiString;
import com.dralatix.tools.log.QL;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.utility.TextUtility;

import java.text.MessageFormat;

import net.sqlcipher.database.SQLiteException;

/**
 * The shown lookups use only each constant's name, obtained through toString(), as the lookup key.
 * Renaming a constant therefore changes which stored value it finds, while reordering constants
 * has no effect on any lookup here.
 */
public enum L {
	
    ALERT_ADD_MESSAGE,
    ALERT_ALERT_TITLE,
    ALERT_APP_EXIT_MESSAGE,
    ALERT_APP_DOWNLOADED_TITLE,
    ALERT_ATTENDEE_SUCCESSFULLY_ADDED_MESSAGE,
    ALERT_CALL_NUMBER,
    ALERT_CANCELLING,
    ALERT_CANNOT_CALL_MESSAGE,
    ALERT_CELLULAR,
    ALERT_CHECK_EMAIL_FOR_PASSWORD_MESSAGE,
    ALERT_COMPONENT_EMPTY_MESSAGE,
    ALERT_CONFIRM_TITLE,
    ALERT_CONFIRM_SUBMIT_SURVEY,
    ALERT_CONNECTING,
    ALERT_CONNECTION_ERROR_TITLE,
    ALERT_CONNECTION_ERROR_MESSAGE,
    ALERT_DATABASE_APPLYING_UPDATES_MESSAGE,
    ALERT_DATABASE_DOWNLOAD,
    ALERT_DATABASE_UPDATE_MESSAGE,
    ALERT_DELETE_CONFIRM_MESSAGE,
    ALERT_CHECKING_FOR_UPDATES,
    ALERT_DATABASE_DOWNLOADING_UPDATES_MESSAGE,
    ALERT_DISCLAIMER_MESSAGE,
    ALERT_DOWNLOADING,
    ALERT_DOWNLOAD_CANCELLED,
    ALERT_DOWNLOADING_FILE,
    ALERT_EMPTY_CODE_SUBMIT,
    ALERT_EMPTY_POST,
    ALERT_ENTER_ANSWER_MESSAGE,
    ALERT_ENTERCODE_BODY,
    ALERT_ERROR_MESSAGE,
    ALERT_ERROR_SUBMITTING_CONTENT,
    ALERT_ERROR_TITLE,
    ALERT_ENABLE_ACCESS_SETTINGS_MESSAGE,
    ALERT_ENTER_EMAIL_ADDRESS_MESSAGE,
    ALERT_EVENT_ID_INVALID_TITLE,
    ALERT_EVENT_ID_INVALID_MESSAGE,
    ALERT_EVENT_QR_CODE_INVALID_TITLE,
    ALERT_EVENT_QR_CODE_INVALID_MESSAGE,
    ALERT_EVENT_ID_MISSING_MESSAGE,
    ALERT_EVENT_EXISITING_MESSAGE,
    ALERT_EVENT_OPTIONS_TITLE,
    ALERT_EXISTING_EVENT,
    ALERT_FAILED_TITLE,
    ALERT_FIELD_MISSING_TITLE,
    ALERT_INITIALIZING,
    ALERT_INVALID_EVENT_CODE,
    ALERT_LOADING_MESSAGE,
    ALERT_LOGIN_FAILED_TITLE,
    ALERT_LOGIN_INCORRECT_MESSAGE,
    ALERT_LOGIN_MISSING_FIELDS_MESSAGE,
    ALERT_LOGIN_REQUIRED_MESSAGE,
    ALERT_LOGGING_IN_MESSAGE,
    ALERT_MAP_DOWNLOAD_ERROR_MESSAGE,
    ALERT_MAP_LOADING_MESSAGE,
    ALERT_MAP_LOADED,
    ALERT_MESSAGE_CACHED,
    ALERT_MESSAGE_SENT,
    ALERT_EMPTY_MESSAGE,
    ALERT_MY_ATTENDEES_ADD_MESSAGE,
    ALERT_MY_ATTENDEES_TITLE,
    ALERT_MY_BRIEFCASE_ADD_MESSAGE,
    ALERT_MY_BRIEFCASE_REMOVE_MESSAGE,
    ALERT_MY_BRIEFCASE_TITLE,
    ALERT_MY_COMPONENT_EMPTY_MESSAGE,
    ALERT_MY_COMPONENT_EMPTY_SUBTEXT,
    ALERT_MY_COMPONENT_EMPTY_SUBTEXT1,
    ALERT_MY_EXHIBITORS_TITLE,
    /**
     * The key sent to the lookup is this identifier exactly as written, including its mixed case.
     */
    BUTTON_ADD_Exhibitor,
    ALERT_MY_EXHIBITORS_ADD_MESSAGE,
    ALERT_MY_EXHIBITORS_LOGIN_REQUIRED_MESSAGE,
    ALERT_MY_EXHIBITORS_REMOVE_MESSAGE,
    ALERT_MY_DOCUMENTS_TITLE,
    ALERT_MY_DOCUMENTS_ADD_MESSAGE,
    ALERT_MY_DOCUMENTS_REMOVE_MESSAGE,
    ALERT_MY_NOTES_CLOSE_WITHOUT_SAVING_MESSAGE,
    ALERT_MY_SCHEDULE_ADD_MESSAGE,
    ALERT_MY_SCHEDULE_NOT_LOGGED_IN_MESSAGE,
    ALERT_MY_SCHEDULE_REMOVE_MESSAGE,
    ALERT_MY_SCHEDULE_TITLE,
    ALERT_MY_SCHEDULE_UPDATE_ERROR_MESSAGE,
    ALERT_MSG_MISSING_ATTENDEE_MESSAGE,
    ALERT_MSG_UPDATE_ERROR_MESSAGE,
    ALERT_NO,
    ALERT_NO_COMPONENT_AVAILABLE,
    ALERT_NO_CONNECTION_TITLE,
    ALERT_NO_CONNECTION_MESSAGE,
    ALERT_NO_CONNECTION_GAME_MESSAGE,
    ALERT_NO_DETAILS_MESSAGE,
    ALERT_NO_EMAIL_CLIENT_MESSAGE,
    ALERT_NO_ICAL_ACCESS_TITLE,
    ALERT_NO_LANGUAGES_MESSAGE,
    ALERT_NO_LOCALES_MESSAGE,
    ALERT_NO_RESULTS_MESSAGE,
    ALERT_PASSWORD_REQUIRED_MESSAGE,
    ALERT_PHOTO_UPLOAD_MESSAGE,
    ALERT_PHOTO_SIZE_TOO_BIG,
    ALERT_PSW_INVALID_TITLE,
    ALERT_PSW_MISSING_MESSAGE,
    ALERT_QA_CLOSE_WITHOUT_SAVING_MESSAGE,
    ALERT_QA_EMPTY_TITLE,
    ALERT_QA_EMPTY_MESSAGE,
    ALERT_QUICKMEETINGS_CONFIRM_CANCEL_MESSAGE,
    ALERT_CANCEL_MEETING_MESSAGE,
    ALERT_QUICKMEETINGS_CANCEL_TITLE,
    ALERT_QUICKMEETINGS_RESPONSE_SENT_MESSAGE,
    ALERT_QUICKMEETINGS_MESSAGE_PERSON_IN_LIST,
    ALERT_QUICKMEETINGS_UNABLE_TO_CANCEL_MESSAGE,
    ALERT_QUICKMEETINGS_UNABLE_TO_RESPOND_MESSAGE,
    ALERT_QUICKMEETINGS_CLOSE_WITHOUT_SAVING_MESSAGE,
    ALERT_QUICKMEETINGS_RESPONSE_CLOSE_WITHOUT_SAVING_MESSAGE,
    ALERT_QUESTION_CANCEL_MEETING_MESSAGE,
    ALERT_QRCODE_INVALID_MESSAGE,
    ALERT_QRCODE_INVALID_TITLE,
    ALERT_SAVING,
    ALERT_SENDING,
    ALERT_LOST_CHANGE_MESSAGE,
    ALERT_REMOVE_MESSAGE,
    ALERT_REMOVING_PHOTO,
    ALERT_SENDING_RESPONSE_MESSAGE,
    ALERT_SESSION_QA_SUBMITTED_MESSAGE,
    ALERT_SESSION_QA_SUBMIT_FAILED,
    ALERT_SETTING_LANGUAGE,
    ALERT_SNAP_EVENT_DEL_MESSAGE,
    ALERT_SNAP_LOOKING_FOR_EVENT_MESSAGE,
    ALERT_SNAPAPP_NOT_AVAILABLE_MESSAGE,
    ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE,
    ALERT_SPEAKOUT_DELETE_POST_MESSAGE,
    ALERT_SPEAKOUT_EMPTY_MESSAGE,
    ALERT_SPEAKOUT_POST_MESSAGE,
    ALERT_SPEAKOUT_CLOSE_WITHOUT_SAVING_MESSAGE,
    ALERT_SPEAKOUT_UNABLE_TO_DELETE_MESSAGE,
    ALERT_SPEAKOUT_UNABLE_TO_RETRIEVE_MESSAGE,
    ALERT_START_DOWNLOADING,
    ALERT_SUCCESS_TITLE,
    ALERT_SURVEY_ANSWER_ALL_QUESTIONS_MESSAGE,
    ALERT_TWITTER_LOGOUT,
    ALERT_TWITTER_SEND_SUCCESS,
    ALERT_TWITTER_SEND_FAIL,// strings for failed and success send.
    ALERT_VERIFYING_EVENT_ID,
    ALERT_VIEW_ONLINE,
    ALERT_WARNING_TITLE,
    ALERT_WIFI,
    ALERT_XML_NOT_FOUND_TITLE,
    ALERT_MY_SCHEDULE_IS_READ_ONLY_MESSAGE,
    ALERT_YES,
    BODY_DELETE_NOTE,
    BUTTON_ACCEPT,
    BUTTON_ADD_EVENT,
    BUTTON_ADD_NOTE,
    BUTTON_ADD_TO_CALENDAR,
    BUTTON_ADD_TO_MYSCHEDULE,
    BUTTON_AGREE,
	BUTTON_ACK,
    BUTTON_ADD_ATTENDEE,
    BUTTON_ADD_CONTACT,
    BUTTON_ADD_TO_BRIEFCASE,
    BUTTON_ALL_EXHIBITORS,
    BUTTON_CALL,
    BUTTON_CANCEL,
    BUTTON_CANCEL_MEETING,
    BUTTON_CHANGE,
    BUTTON_COMPOSE_MESSAGE,
    BUTTON_DECLINE,
    BUTTON_DECLINE_MSG,
    BUTTON_DELETE,
    BUTTON_DISAGREE,
    BUTTON_DISCARD,
    BUTTON_DONE,
    BUTTON_DOWNLOAD,
    BUTTON_EDIT_NOTES,
    BUTTON_EMAIL,
    BUTTON_EVENT_ID,
    BUTTON_EXPORT_NOTES,
    BUTTON_FORGOT_PWD,
    BUTTON_FIND,
    BUTTON_FIND_EVENTS,
    BUTTON_FULL_SCHEDULE,
    BUTTON_INVITE_TO_MEETING,
    BUTTON_LEFT,
    BUTTON_LOGIN,
    BUTTON_LOGOUT,
    BUTTON_OK,
    BUTTON_REMOVE_SCHEDULE,
    BUTTON_PHONE,
    BUTTON_PHOTO_UPLOAD,
    BUTTON_POST,
    BUTTON_QA,
    BUTTON_REMOVE_BRIEFCASE,
    BUTTON_REMOVE_FROM_MY_SCHEDULE,
    BUTTON_REMOVE_PHOTO,
    BUTTON_RETRY,
    BUTTON_RIGHT,
    BUTTON_SAVE,
    BUTTON_SCAN_A_CODE,
    BUTTON_SCAN,
    BUTTON_SEARCH,
    BUTTON_SEND,
    BUTTON_CLEAR,
    BUTTON_SEND_A_MESSAGE,
    BUTTON_SHARE,
    BUTTON_SUBMIT,
    BUTTON_TITLE,
    BUTTON_WEBSITE,
    BUTTON_NO_EMAIL,
    BUTTON_NO_PHONE,
    BUTTON_VIEW_DOCUMENT,
    HEADING_INVITE_ATTENDEES,
    LABEL_ABOUT,
    LABEL_ACCEPTED,
    LABEL_ACTIVITY_INDICATOR_AUTHORIZE,
    LABEL_ACTIVITY_INDICATOR_LOAD_MAP,
    LABEL_ACTIVITY_INDICATOR_UPLOAD_PHOTO,
    LABEL_ADMIN,
    LABEL_ADD_EVENTS_ABOVE,
    LABEL_ADD_TO_COMPONENT,
    LABEL_ADDRESS,
    LABEL_ALLOW_MSG,
    LABEL_APPLICATION_SETTINGS,
    LABEL_APPLYING_UPDATES,
    LABEL_ATTENDEE,
    LABEL_ATTENDEES,
    LABEL_BOOTH_NUMBER,
    LABEL_CHECKED_IN,
    LABEL_COMMUNITY_PREFERENCES,
    LABEL_CANCELLED,
    LABEL_COMPANY,
    LABEL_COMPOSE_MESSAGE,
    LABEL_CONFIRM,
    LABEL_CONTACT,
    LABEL_COUNTRY,
    LABEL_CURRENT,
    LABEL_DECLINED,
    LABEL_DECLINE_MEETING_TITLE,
    LABEL_DESCRIPTION,
    LABEL_DETAILS,
    LABEL_DOWNLOAD,
    LABEL_EDIT,
    LABEL_EDIT_MY_NOTE_TITLE,
    LABEL_EDIT_PHOTO,
    LABEL_EMPTY_ARTICLES,
    LABEL_EMPTY_DOCUMENTS_TITLE,
    LABEL_EMPTY_DOCUMENTS_MESSAGE,
    LABEL_EMPTY_EXHIBITORS,
    LABEL_EMPTY_GALLERY,
    LABEL_EMPTY_GALLERY_TITLE,
    LABEL_EMPTY_GALLERY_MESSAGE,
    LABEL_EMPTY_INFO_BOOTH,
    LABEL_EMPTY_MY_DOCUMENT_TITLE,
    LABEL_EMPTY_MY_BRIEFCASE_MESSAGE,
    LABEL_EMPTY_MY_SCHEDULE_TITLE,
    LABEL_EMPTY_MY_SCHEDULE_MESSAGE,
    LABEL_EMPTY_MY_EXHIBITORS_TITLE,
    LABEL_EMPTY_MY_EXHIBITORS_MESSAGE,
    LABEL_EMPTY_MY_NOTES_TITLE,
    LABEL_EMPTY_MY_NOTES_MESSAGE,
    LABEL_EMPTY_POLLS_TITLE,
    LABEL_EMPTY_POLLS_MESSAGE,
    LABEL_EMPTY_QUICKMEETINGS_TITLE,
    LABEL_EMPTY_SURVEYS_TITLE,
    LABEL_EMPTY_WHATS_ON_TITLE,
    LABEL_EMPTY_WHATS_ON_MESSAGE,
    LABEL_EMPTY_SPEAKERS,
    LABEL_EMPTY_SPEAKOUT_MESSAGE,
    LABEL_EMPTY_SPEAKOUT_TITLE,
    LABEL_EMPTY_SPONSORS,
    LABEL_EMPTY_VIDEOS,
    LABEL_ENTER_DECLINE_MESSAGE,
    LABEL_ENTER_NAME,
    LABEL_ENTER_YOUR_ANSWER,
    LABEL_DAY_AGO,
    LABEL_DAYS_AGO,
    LABEL_DISPLAY_EMAIL,
    LABEL_DISPLAY_PHONE,
    LABEL_DOCUMENTS,
    LABEL_DATE,
    LABEL_DELETE,
    LABEL_DOWNLOAD_IN_PROGRESS,
    LABEL_DUPLICATE_ATTENDANCE_MESSAGE,
    LABEL_EMAIL,
    LABEL_EMPTY_SESSION_ATTENDANCE_TITLE,
    LABEL_EMPTY_SESSION_ATTENDANCE_MESSAGE,
    LABEL_ENTER_YOUR_NOTE,
    LABEL_ENDS,
    LABEL_EVENT,
    LABEL_EVENTS_HEADER,
    LABEL_FILTER,
    LABEL_FORWARD,
    LABEL_FUTURE,
    LABEL_GAME_CHECKIN_PIN_INSTRUCTION,
    LABEL_GAME_CHECKIN_TITLE,
    LABEL_GAME_ENTER_PIN,
    LABEL_GAME_LEADERBOARD_TITLE,
    LABEL_GAME_RULES_TITLE,
    LABEL_GAME_TOTAL_POINTS,
    LABEL_GAME_VIEW_LEADERBOARD,
    LABEL_GAME_ATTENDEE_HEADING,
    LABEL_GAME_QR_ZONE,
    LABEL_GAME_QUIZ,
    LABEL_GAME_SCAN_PIN_INSTRUCTION,
    LABEL_GAME_SCAN_QR,
    LABEL_GAME_SCAN_QR_HEADING,
    LABEL_GAME_ENTER_PIN_HEADING,
    LABEL_GENERAL,
    LABEL_GENERAL_NOTES,
    LABEL_HAPPENING_NOW,
    LABEL_HOME,
    LABEL_HOUR_AGO,
    LABEL_HOURS_AGO,
    LABEL_INBOX,
    LABEL_INFO,
    LABEL_INVALID_QR,
    LABEL_INVALID_QR_MSG,
    LABEL_INVITATION_FROM,
    LABEL_INVITATION_RESPONSE,
    LABEL_INVITE_RESPONSES_TITLE,
    LABEL_INVITES_TITLE,
    LABEL_INVITEES_TITLE,
    LABEL_LANGUAGE,
    LABEL_LEADERBOARD,
    LABEL_LOADING,
    LABEL_LOCATION,
    LABEL_LOGIN,
    LABEL_LOGIN_REQUIRED,
    LABEL_LOGOUT,
    LABEL_LOGOUT_CONFIRMATION,
    LABEL_LUMI_SESSION_MESSAGE,
    LABEL_LUMI_JOININ_TITLE,
    ALERT_LUMI_LEAVE_JOININ_MESSAGE,
    LABEL_LUMI_LOGIN_FAIL_TITLE,
    LABEL_LUMI_LOGIN_FAIL_MESSAGE,
    LABEL_LUMI_SESSION_INVALID,
    LABEL_LUMI_DISCUSSION,
    LABEL_MAP,
    LABEL_MEETING_INVITES_TITLE,
    LABEL_MESSAGE_UNREAD_NOTIFICATION,
    LABEL_MODIFIED_ON,
    LABEL_MINUTE_AGO,
    LABEL_MINUTES_AGO,
    LABEL_MY_LANGUAGE,
    LABEL_MY_NOTES,
    LABEL_MY_SCHEDULE,
    LABEL_NEW_NOTE,
    LABEL_NEW_NOTES,
    LABEL_NEW_POST_TITLE,
    LABEL_NOTIFICATIONS_FROM,
    LABEL_NOTIFICATION_DOWNLOAD_FAIL,
    LABEL_NOTIFICATION_DOWNLOAD_COMPLETE,
    LABEL_NOTIFICATION_UPDATE_COMPLETE,
    LABEL_NOTIFICATION_FILE_DOWNLOAD_TITLE,
    LABEL_NOTIFICATION_FILE_DOWNLOAD_MSG,
    LABEL_NO_DETAILS_AVAILABLE,
    LABEL_NO_EVENTS,
    LABEL_NO_EVENTS_AVAILABLE_NOW,
    LABEL_NO_TWEETS,
    LABEL_TWITTER_UNAVAILABLE,
    LABEL_NOTES,
    LABEL_PAST,
    LABEL_PASSWORD,
    LABEL_PENDING,
    LABEL_PHONE,
    LABEL_PHOTO_DESCRIPTION,
    LABEL_PHOTO_PREVIEW,
    LABEL_PHOTO_UPLOAD,
    LABEL_POLLS,
    LABEL_POLL_COMPLETE,
    LABEL_PROGRESS,
    LABEL_PROGRESS_SUBMITTING,
    LABEL_PRIVACY_ON,
    LABEL_PRIVACY_SETTINGS,
    LABEL_PULL_REFRESH,
    LABEL_REFRESH,
    LABEL_RELEASE_REFRESH,
    LABEL_RETWEET,
    LABEL_REMOVE,
    LABEL_REMOVE_FROM_COMPONENT,
    LABEL_REPLY,
    LABEL_SCAN,
    LABEL_SCORE,
    LABEL_SNAP_ENTER_ID,
    LABEL_SEARCH,
    LABEL_SEARCH_BOOTH,
    LABEL_SEARCH_BY,
    LABEL_SEARCH_COMPANY,
    LABEL_SEARCH_COUNTRY,
    LABEL_SEARCH_EVENT_PLACEHOLDER,
    LABEL_SEARCH_LOCATION,
    LABEL_SELECT_LANGUAGE,
    LABEL_SEARCH_NAME,
    LABEL_SEARCH_SPONSOR,
    LABEL_SEARCH_NO_RESULTS,
    LABEL_SEARCH_MESSAGE_FROM,
    LABEL_SEARCH_MESSAGE_SUBJECT,
    LABEL_SEARCH_MESSAGE_TO,
    LABEL_SECOND_AGO,
    LABEL_SECONDS_AGO,
    LABEL_SENT_CONFIRMATION,
    LABEL_SESSION,
    LABEL_SESSION_QA_INSTRUCTIONS,
    LABEL_SESSIONS,
    LABEL_SETTINGS,
    LABEL_SNAP_ADD_EVENTS,
    LABEL_STARTING_SOON,
    LABEL_STARTS,
    LABEL_SENT,
    LABEL_SESSION_QA_TITLE,
    LABEL_SESSION_QA_QUESTION,
    LABEL_SNAP_FIND_EVENTS,
    LABEL_SNAP_NO_EVENTS,
    LABEL_SPEAKER,
    LABEL_SPEAKOUT_MESSAGE,
    LABEL_SUBJECT,
    LABEL_SUBJECT_TITLE,
    LABEL_SURVEYS,
    LABEL_SURVEY_CHOOSE_ONE_INSTRUCTION,
    LABEL_SURVEY_CHOOSE_AT_LEAST_ONE_INSTRUCTION,
    LABEL_SURVEY_COMPLETE,
    LABEL_TITLE,
    LABEL_TIME,
    LABEL_TO,
    LABEL_TWEET_TITLE,
    LABEL_TWITTER_LOGOUT,
    LABEL_UNABLE_TO_SEND_SURVEY,
    LABEL_UPLOADING,
    LABEL_UPLOAD_PHOTO_TITLE,
    LABEL_UPLOAD_PHOTO_DISCLAIMER,
    LABEL_USERNAME,
    LABEL_WEBSITE,
    LABEL_WELCOME_MESSAGE,
    LABEL_WELCOME_MESSAGE_GENERIC,
    LABEL_WHO,
    LABEL_YES,
    LABEL_NO,
    // QR Code Scanning
    ALERT_QRCODE_SCAN_MESSAGE,
    NOTIFICATION_Inviting_Attendee,
    // Upload photo dialog
    DIALOG_UPLOAD_PHOTO,
    OPTION_CAPTURE_PHOTO,
    OPTION_CHOOSE_FROM_GALLERY,
    // Validation messages
    MESSAGE_MISSING_FIELDS,
    MESSAGE_INCONSISTENT_TIME,
    NOTIFICATION_ACKNOWLEDGING,
    // Snap localization keys
    SNAP_ADD_EVENT_BUTTON,
    SNAP_ID_CODE_DESCRIPTION,
    SNAP_ID_CODE_HINT,
    SNAP_LOOKING_FOR_EVENT,
    SNAP_UNLOCKING_EVENT_MSG,
    SNAP_PWD_REQUIRED,

    // Friendly names commonly used
    componentSpeakersTitle,
    componentSurveysTitle,
    componentDocumentsTitle,

    // LEGAL Texts
    LABEL_LEGAL_LOGIN_MAIN ,
    UNLOCK_METHOD_KEY,
    LABEL_EMPTY_EXHIBITOR_COLLATERAL_TITLE,
    LABEL_EMPTY_EXHIBITOR_COLLATERAL_MESSAGE,
    ALERT_SUCCESSFUL_CODE,
    ALERT_INVALID_CODE,
    LABEL_EMPTY_EXHIBITOR_COLLATERAL_INSTRUCTION_PIN,
    LABEL_EMPTY_EXHIBITOR_COLLATERAL_INSTRUCTION_QR,
    LABEL_EMPTY_EXHIBITOR_COLLATERAL_INSTRUCTION_QR_PIN,
    LABEL_DUPLICATE_EXHIBITOR_COLLATERAL_MESSAGE;

	/**
	 * Null means the flag has not been read yet. The first getString call fills it from the
	 * preference, and setLocaleKeyIndicator overwrites it. Once it is non-null, the preference is
	 * never consulted again, so a later change to the preference is not picked up.
	 */
	private static Boolean SHOW_LOCALE_KEY_IND;
	/**
	 * This is the tag attached to the Localization log lines written when a lookup resolves.
	 */
	private static String TAG = L.class.getName();

    /**
     * Setting the flag here also stops getString from reading the preference. Passing true makes
     * every later lookup return the raw key name instead of localized or default text, and this
     * lasts until the flag is set again.
     */
    public static void setLocaleKeyIndicator(boolean showLocaleKey){
        SHOW_LOCALE_KEY_IND = showLocaleKey;
    }

	/**
	 * Looks up the localized string for the key, falling back to an empty string
	 */
	public static String getString(Context context, L key) {
		// The context is not used. The call behaves exactly like getString(key), so an unresolved
		// key yields an empty string.
		return getString(key, "");
	}
	
	public static String getString(L key) {
		// The empty default means callers get "" rather than null when no localized value is found
		// or locale support is off.
		return getString(key, "");
	}
	
	public static String getString(L key, String defaultString) {
		// Enum toString is not overridden here, so this passes the constant's declared name, for
		// example "BUTTON_OK".
		return getString(key.toString(), defaultString);
	}
	
	/**
	 * A trace with key "BUTTON_OK" and default "OK": with the flag on, the result is "BUTTON_OK".
	 * With the flag off and locale enabled, a non-empty stored value is returned, and an empty or
	 * null one yields "OK". With locale disabled, "OK" is returned without querying the store.
	 */
	public static String getString(String key, String defaultString) {

        // The lazy read depends on Globals.context being usable at the first lookup, unless
        // setLocaleKeyIndicator has been called before it.
        if(SHOW_LOCALE_KEY_IND == null){
            SHOW_LOCALE_KEY_IND =  new Boolean(QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, "settingDev_showLocaleKey"));
		}
		
		String returnString = "";
		
		// This check unboxes the Boolean, which the null check above guarantees is non-null at
		// this point.
		if(SHOW_LOCALE_KEY_IND) {
			//Show the keys instead of the localized values
			returnString = key.toString();
		}else if(!TextUtils.isEmpty(key) && QMSnapApp.isLocaleEnabled()){
				// Get from database
				try{
					// The catch below covers only SQLiteException. A failed query is therefore
					// treated the same as a missing value and falls through to the default text.
					returnString = UiString.getValue(key);
				}catch(SQLiteException sqle){
					returnString = "";
				}

				// TextUtils.isEmpty is true for both null and "", so an absent value and an empty
				// stored value both take the default branch.
				if(!TextUtils.isEmpty(returnString)){
					QL.tag(TAG).key(QL.LOG_KEY.Localization).i("i18n String from DB = [" + key + "][" + returnString + "]");
				} else {
					// The default may itself be empty, and in that case the caller receives "".
					returnString = defaultString;
					QL.tag(TAG).key(QL.LOG_KEY.Localization).i("i18n String from local = [" + key + "][" + returnString + "]");
				}

		} else {
			//Use the defaulted string passed in to be returned.
			returnString = defaultString;
		}
		
		return returnString;
	}
	
	/**
	 * This converts the constant to its name so that the resource-backed string overload does the
	 * work.
	 */
	public static String getString(Context context, L key, int defaultResource) {
		return getString(context, key.toString(), defaultResource);
	}
	
	/**
	 * Looks up the localized string for the key, falling back to the text of the default resource
	 */
	public static String getString(Context context, String key, int defaultResource) {
		
		String returnString = "";
		String defaultString = "";
		
		// The resource text is resolved first so that it can act as the fallback. If
		// Resources.NotFoundException is thrown, the lookup is repeated with an empty fallback, so
		// a bad resource id yields either the stored value or "" rather than an exception.
		try{
			defaultString = TextUtility.getTextFromResource(context, defaultResource);
			returnString = getString(key, defaultString);
		}catch(Resources.NotFoundException nfe){
			returnString = getString(key, "");
		}
		
		return returnString;
		
	}
	
	/**
	 * formatString must be non-null, because equals is called on it directly. Text without "{" is
	 * returned untouched, which also preserves apostrophes in it. Once MessageFormat runs, single
	 * quotes act as quoting characters, so "It's {0}" comes out as "Its " followed by the first
	 * replacement.
	 */
	public static String format(String formatString, String...replacements) {
		if(formatString.equals("")) return formatString;

		if(formatString.contains("{")){
			// The cast passes the varargs array as MessageFormat's argument array, so {0} takes
			// replacements[0]. For example, "Hi {0}" with "Ann" gives "Hi Ann". A placeholder with
			// no matching replacement, such as {1} when only one is given, is left in the output
			// as "{1}".
			formatString = MessageFormat.format(formatString, (Object[]) replacements);
		}
		
		return formatString;
	}
	
	/**
	 * Gets the string via the lookup of the key, if that value is empty, skips the formatting. Else, the value is formatted
	 * using the format method. Any {} in the value will be replaced by the item in the specific replacements[] index
	 * in position from the replacement {0}. If value is empty return empty
	 */
	public static String formatWithLocalizedKey(Context ctx, L key, String...replacements) {
		// This overload has no fallback text. If the key is unresolved, or locale support is
		// disabled, the result is "" and no formatting happens.
		String value = getString(ctx, key);
		
		//if the value is empty, do not format it.
		if(TextUtils.isEmpty(value)) return "";
		
		return format(value, replacements);
	}
	
	/**
	 * Gets the string via the lookup of the key, if that value is empty, skips the formatting. Else, the value is formatted
	 * using the format method. Any {} in the value will be replaced by the item in the specific replacements[] index
	 * in position from the replacement {0}. If value is empty return empty
	 */
	public static String formatWithLocalizedKey(Context ctx, L key, int defaultResource, String...replacements) {
		// The resource text supplies the fallback, so the key's stored value wins when present,
		// and otherwise the resource string gets formatted.
		String value = getString(ctx, key, defaultResource);
		
		//if the value is empty, do not format it.
		if(TextUtils.isEmpty(value)) return "";
		
		return format(value, replacements);
	}
	
	/**
	 * Gets the string via the lookup of the key, if that value is empty, skips the formatting. Else, the value is formatted
	 * using the format method. Any {} in the value will be replaced by the item in the specific replacements[] index
	 * in position from the replacement {0}. If value is empty return empty
	 */
	public static String formatWithLocalizedKey(L key, String defaultString, String...replacements) {
		// The caller's defaultString is used only when no stored value resolves. It is formatted
		// in the same way, so it may contain placeholders too.
		String value = getString(key, defaultString);
		
		//if the value is empty, do not format it.
		if(TextUtils.isEmpty(value)) return "";
		
		return format(value, replacements);
	}
	
}
