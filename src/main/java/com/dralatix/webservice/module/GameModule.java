/*
 * Submits game actions and fetches or searches the game leaderboard. Static entry points build an
 * instance carrying only the state its request needs and pass it to requestAsynchronously; the
 * instance then builds positional parameters and parses the reply by method type. Submit replies
 * write their text into the extras bundle and return no records. Leaderboard replies return
 * LeaderboardAttendee objects and put the user's own rank and score into extras. The team flag for
 * leaderboard requests is read from the game component's configuration each time parameters are
 * built.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.conference.event.myschedule.MyScheduleActivity;
import com.dralatix.conference.gallery.GalleryActivity;
import com.dralatix.conference.game.GameListFragmentActivity;
import com.dralatix.conference.login.LoginActivity;
import com.dralatix.conference.message.MessageCenterActivity;
import com.dralatix.conference.mynotes.MyNotesWithHeadersActivity;
import com.dralatix.conference.questionAndAnswer.SessionQAFragmentActivity;
import com.dralatix.conference.speakout.SpeakOutsActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.model.LeaderboardAttendee;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.quickstart.model.User;
import com.dralatix.tools.log.QL;
import com.dralatix.twitter.TwitterFragmentActivity;
import com.dralatix.webservice.WebService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameModule extends WebServiceModule {
	
	/**
	 * Some constant names differ from the keys of the maps below, such as tweets against "tweet"
	 * and allSurvey against "survey".
	 */
	public enum GAME_ACTIVITY_ACTION_CODE {
		checkCode,
		tweets,
		photo,
		mySchedule,
		myBriefcase,
		myExhibitor,
		message,
		myNote,
		quiz,
		allSurvey,
		logIn,
		speakOut,
		sessionQA,
        general;
	}

	/**
	 * Maps activity key strings to component display names. Five keys here, checkIn, myBriefcase,
	 * myExhibitor, survey and quiz, have no entry in the class map.
	 */
	public static final HashMap<String, String> GAME_ACTIVITY_COMPONENT_NAME_MAP = new HashMap<String, String>() {{
		put("checkIn", "QR Zone");
		put("tweet", "Twitter");		
		put("photo", "Gallery");
		put("mySchedule", "My Schedule");
		put("myBriefcase", "MyDocuments");
		put("myExhibitor", "MyExhibitors");
		put("survey", "Surveys");
		put("quiz", "Quiz");
		put("message", "Messaging");
		put("myNote", "My Notes");
		put("logIn", "Logon");
		put("speakOut", "SpeakOut");
        put("sessionQA", "Session QA");
	}};
	
	/**
	 * Lookups for keys missing from this map, such as "quiz", return null, so callers check before
	 * starting an activity.
	 */
	public static final HashMap<String, Class> GAME_ACTIVITY_COMPONENT_CLASS_MAP = new HashMap<String, Class>() {{
		put("tweet", TwitterFragmentActivity.class);
		put("photo", GalleryActivity.class);
		put("mySchedule", MyScheduleActivity.class);
		put("message", MessageCenterActivity.class);
		put("myNote", MyNotesWithHeadersActivity.class);
		put("logIn", LoginActivity.class);
		put("speakOut", SpeakOutsActivity.class);
        put("sessionQA", SessionQAFragmentActivity.class);
	}};

	/**
	 * Set only by the two-argument constructor and read only for GAME_SUBMIT; null in other
	 * instances.
	 */
	private String mActivityActionCode;
	private String mGameCode;
	
	/**
	 * Set only by the search constructor and read only for SEARCH_LEADERBOARD.
	 */
	private String mSearchCriteria;
	
	/**
	 * GAME_SUBMIT. The extra string is passed through to requestAsynchronously as a trailing
	 * argument.
	 */
	public static void submitGameAction(WebService ws, String activityCode, String gameCode, String extra) {
		GameModule md = new GameModule(activityCode, gameCode);
		ws.requestAsynchronously(METHOD_TYPES.GAME_SUBMIT, 
				md, true, extra);
	}
	
	/**
	 * GET_LEADERBOARD fetches the full leaderboard and needs no instance state.
	 */
	public static void getGameLeaderboard(WebService ws) {
		// A fresh instance with no fields set, since these parameters need none.
		ws.requestAsynchronously(METHOD_TYPES.GET_LEADERBOARD, 
				new GameModule(), false);
		
	}
	
	/**
	 * SEARCH_LEADERBOARD filters the leaderboard by searchCriteria.
	 */
	public static void searchGameLeaderboard(WebService ws, String searchCriteria) {
		GameModule md = new GameModule(searchCriteria);
		ws.requestAsynchronously(METHOD_TYPES.SEARCH_LEADERBOARD, 
				md, false);
	}
	
	private GameModule() {
		super();
	}
	
	private GameModule(String searchCriteria) {
		super();
		mSearchCriteria = searchCriteria;
	}

	private GameModule(String activityActionCode, String gameCode) {
		super();
		mActivityActionCode = activityActionCode;
		mGameCode = gameCode;
	}
	
	@Override
	public RequestBundle getWebServiceRequestParams(int requestId) {
		RequestBundle request = null;
		switch (requestId) {
		case METHOD_TYPES.GAME_SUBMIT:
			request = getGameSubmitParams(requestId);
			break;
		case METHOD_TYPES.GET_LEADERBOARD:
			request = getGameLeaderboardParams(requestId);
			break;
		case METHOD_TYPES.SEARCH_LEADERBOARD:
			request = getSearchLeaderboardParams(requestId);
			break;
		default:
			QL.with(this).e("No matching Method types found in getRequestParams");
			break;
		}
		return request;
	}

	/**
	 * GAME_SUBMIT and any unknown type both go to the submit handler and return null; the two
	 * leaderboard types share one parser.
	 */
	@Override
	public ArrayList<? extends ActiveRecord> handleResponse(int requestId, JSONObject response, Bundle extras) throws JSONException {
		ArrayList<? extends ActiveRecord> activeRecords = null;
		switch (requestId) {
		case METHOD_TYPES.GAME_SUBMIT:
			handleGameSubmitResponses(response, extras);
			break;
		case METHOD_TYPES.GET_LEADERBOARD:
		case METHOD_TYPES.SEARCH_LEADERBOARD:
			activeRecords = handleGetLeaderboardResponse(response, extras);
			break;
		default:
			handleGameSubmitResponses(response, extras);
			break;
		}
		return activeRecords;
	}

	private void handleGameSubmitResponses(JSONObject response, Bundle extras) throws JSONException {
		String gameResponseText = "";
		String gameResponseHeaderText = "";

		// If "text" is missing, neither field is read and both stay empty; if only "headerNote" is
		// missing, the text is kept. The exception is logged, not thrown, so both keys are always
		// written and extras must be non-null.
		try {
			gameResponseText = response.get("text").toString();
			gameResponseHeaderText = response.getString("headerNote");
		} catch (JSONException e) {
			QL.with(this).e("Parsing Game Submit JSON", e);
		}
		
		extras.putString("gameResponseText", gameResponseText);
		extras.putString("gameResponseHeaderText", gameResponseHeaderText);

	}
	
	 private ArrayList<? extends ActiveRecord> handleGetLeaderboardResponse(JSONObject response, Bundle extras) throws JSONException {
		ArrayList<LeaderboardAttendee> attendeesList = new ArrayList<LeaderboardAttendee>();
		
		// Both fields are required: getString throws when either is missing, before any attendee
		// is parsed.
		String myScore = response.getString("myScore");
		String myRank = response.getString("myRank");
		
		JSONArray leaderboard = response.getJSONArray("leaderboard");
		for (int i = 0; i < leaderboard.length(); i++) {
			JSONObject attendeeScore = leaderboard.getJSONObject(i);
			LeaderboardAttendee attendee = LeaderboardAttendee.createLeaderboardAttendee(attendeeScore);
			attendeesList.add(attendee);
		}
		
		// Written only after every entry has parsed, so a failed parse leaves extras without rank
		// or score.
		extras.putString("gameMyRank", myRank);
		extras.putString("gameMyScore", myScore);
		
		return attendeesList;
	 }

	/**
	 * Positions: token, attendee id, action code, game code, locale, then an empty string.
	 */
	private RequestBundle getGameSubmitParams(int requestId){
		Object[] params = new Object[]{
				User.getUserAuthenticationToken(),
				User.getUserAttendeeId(),
				mActivityActionCode,
				mGameCode,
				MySnapEvent.getCurrentSnapEventSelectedLocale(),
				""
				};
		RequestBundle bundle = new RequestBundle("gameSubmit", requestId, "", params);
		return bundle;
	}

	private RequestBundle getGameLeaderboardParams(int requestId){
		Object[] params = new Object[]{
				User.getUserAuthenticationToken(),
				User.getUserAttendeeId(),
				"",
				MySnapEvent.getCurrentSnapEventSelectedLocale(),
				isTeam()
				};
		RequestBundle bundle = new RequestBundle("getGameLeaderboard", requestId, "", params);
		return bundle;
	}
	
	private RequestBundle getSearchLeaderboardParams(int requestId){
		// The criteria sits third, which moves the empty string, locale and team flag one slot
		// later than in the plain leaderboard request.
		Object[] params = new Object[]{
				User.getUserAuthenticationToken(),
				User.getUserAttendeeId(),
				mSearchCriteria,
				"",
				MySnapEvent.getCurrentSnapEventSelectedLocale(),
				isTeam()
				};
		RequestBundle bundle = new RequestBundle("searchGameLeaderboard", requestId, "", params);
		return bundle;
	}
	
	/**
	 * Boolean.parseBoolean is true only for "true" in any case: "TRUE" gives true, while "yes" or
	 * a null extra give false. With no game component the flag stays false.
	 */
	private boolean isTeam() {
		boolean isTeam = false;
		QMComponent gameComponent = QMComponent.getComponentWithClass(GameListFragmentActivity.class);
		if(gameComponent != null) {
			try {
				isTeam = Boolean.parseBoolean(gameComponent.getExtraWithKey("teamLeaderboard"));
			} catch (Exception e) {
				// falls back to false
			}
		}
		
		return isTeam;
	}
	

}
