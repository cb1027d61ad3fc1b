/*
 * Stand-in for the conference's JSON-RPC server; not the real server. It answers the methods the
 * app's modules call from its own data file (standin-data.json beside it) and in-memory stores.
 * POST {"method", "id", "params"} to any path; reply {"id", "result":{...}, "error":null}. A refusal
 * is a result with a readable "isError" text (never on success); an unknown method gets an error.
 * Texts are English; the locale is ignored. GET or POST /pages/<name> answers the HTML page of that
 * name from the data file's "pages" (the app's web components link to them).
 *
 * Params (t, a = token issued at login and its attendeeId, checked by all but the first three):
 *   login, loginTarget    [username | email, password | "", "", getInfo "1"/"0", sessionId, deviceId]
 *   forgetPassword        [email]
 *   logError              [[{errorTime, errorComponent, errorNumber, errorMessage, ...}, ...]]
 *   getUnlockedDocuments, getMyLikeMinded, getCheckedInEvents, getMyContacts   [t, a, locale]
 *   documentUnlock, sessionCheckIn   [t, a, pin | checkInCode, locale]
 *   gameSubmit            [t, a, actionCode, gameCode or null, locale, ""]
 *   getGameLeaderboard    [t, a, "", locale, isTeam (boolean)]
 *   searchGameLeaderboard [t, a, searchCriteria, "", locale, isTeam (boolean)]
 *   addMyContact, removeMyContact   [t, a, contactAttendeeId, "", timestamp (epoch s), locale]
 *   submitSurvey          [t, a, surveySessionId, [{"surveyQuestionId", "surveyAnswerId" ("" for an
 *                         open question), "comment"}, ...] (one per chosen answer), locale]
 *                         -> {"surveySessionId"}
 *
 * Run: java -cp <compiled stubs>:<org.json jar> com.dralatix.stubs.server.StandInServer [port] [data file]
 */
package com.dralatix.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

	/** The shipped data file, relative to the project folder. */
	public static final String DEFAULT_DATA = "stubs/com/dralatix/stubs/server/standin-data.json";

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final List<String> TOKEN_METHODS = Arrays.asList("getUnlockedDocuments", "documentUnlock",
			"getMyLikeMinded", "gameSubmit", "getGameLeaderboard", "searchGameLeaderboard", "getCheckedInEvents",
			"sessionCheckIn", "getMyContacts", "addMyContact", "removeMyContact", "submitSurvey");

	private final JSONObject mData;
	private HttpServer mServer;
	private int mSequence;

	/** Stores: token -> attendeeId; the others are keyed by attendeeId. */
	private final Map<String, String> mTokens = new HashMap<>();
	private final Map<String, Set<String>> mUnlocks = new HashMap<>();
	private final Map<String, List<JSONObject>> mAttendance = new HashMap<>();
	private final Map<String, Map<String, JSONObject>> mContacts = new HashMap<>();
	/** attendeeId -> gameActivityId -> points awarded. */
	private final Map<String, Map<String, Integer>> mLedger = new LinkedHashMap<>();
	/** attendeeId + "/" + surveySessionId -> answers. */
	private final Map<String, List<JSONObject>> mAnswers = new HashMap<>();
	private final List<Object> mErrorLog = new ArrayList<>();
	private final List<String> mResetRequests = new ArrayList<>();

	public StandInServer(String dataFile) throws IOException, JSONException {
		this(new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), UTF8)));
	}

	public StandInServer(JSONObject data) throws JSONException {
		mData = data;
		for (JSONObject r : rows("surveyResponses", null, null)) {
			answers(r.optString("attendeeId"), r.optString("surveySessionId")).add(answer(r));
		}
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(args.length > 1 ? args[1] : DEFAULT_DATA);
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stand-in conference server on http://127.0.0.1:" + server.getPort() + "/");
	}

	/** Binds 127.0.0.1 on the port (0 = any free one) and starts answering. */
	public void start(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				respond(exchange);
			}
		});
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** A copy of the entries received through logError, in arrival order. */
	public synchronized JSONArray getErrorLog() {
		return new JSONArray(mErrorLog);
	}

	/** A copy of the answers stored for one attendee and survey session. */
	public synchronized JSONArray getSurveyAnswers(String attendeeId, String surveySessionId) {
		return new JSONArray(answers(attendeeId, surveySessionId));
	}

	private void respond(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/pages/")) {
			// A web page of the data file's "pages", for the app's web components.
			JSONObject pages = mData.optJSONObject("pages");
			String page = pages == null ? null : pages.optString(path.substring("/pages/".length()), null);
			byte[] html = (page == null ? "<html><body>Not found</body></html>" : page).getBytes(UTF8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(page == null ? 404 : 200, html.length);
			OutputStream out = exchange.getResponseBody();
			out.write(html);
			out.close();
			return;
		}
		byte[] reply = reply(new String(body.toByteArray(), UTF8)).getBytes(UTF8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	private synchronized String reply(String body) {
		try {
			JSONObject request = new JSONObject(body);
			String method = request.optString("method");
			JSONArray params = request.optJSONArray("params");
			JSONObject result = null;
			JSONObject error = null;
			try {
				result = call(method, params == null ? new JSONArray() : params);
				if (result == null) {
					error = new JSONObject().put("code", -32601).put("message", "Method not found: " + method);
				}
			} catch (Exception e) {
				error = new JSONObject().put("code", -32603).put("message", "Internal error: " + e);
			}
			return new JSONObject().put("id", request.has("id") ? request.get("id") : JSONObject.NULL)
					.put("result", result == null ? JSONObject.NULL : result)
					.put("error", error == null ? JSONObject.NULL : error).toString();
		} catch (JSONException e) {
			return "{\"id\":null,\"result\":null,\"error\":{\"code\":-32700,\"message\":\"Parse error\"}}";
		}
	}

	/** The method's result, or null for an unknown method. */
	private JSONObject call(String method, JSONArray p) throws JSONException {
		String a = arg(p, 1);
		if (TOKEN_METHODS.contains(method) && (a.isEmpty() || !a.equals(mTokens.get(arg(p, 0))))) {
			return refuse("Your session has expired. Please log in again.");
		}
		switch (method) {
		case "login":
		case "loginTarget":
			return login(arg(p, 0), arg(p, 1), method.equals("loginTarget"), !"0".equals(arg(p, 3)));
		case "forgetPassword":
			return forgetPassword(arg(p, 0).trim());
		case "logError":
			return logError(p.optJSONArray(0));
		case "getUnlockedDocuments":
			return new JSONObject().put("UnlockedDocuments", documentIds(slot(mUnlocks, a, new LinkedHashSet<String>())));
		case "documentUnlock":
			return unlock(a, arg(p, 2).trim());
		case "getMyLikeMinded":
			return likeMinded(a);
		case "gameSubmit":
			return gameSubmit(a, arg(p, 2), arg(p, 3).trim());
		case "getGameLeaderboard":
			return leaderboard(a, "", p.optBoolean(4));
		case "searchGameLeaderboard":
			return leaderboard(a, arg(p, 2).trim(), p.optBoolean(5));
		case "getCheckedInEvents":
			return new JSONObject().put("CheckedInEvents", new JSONArray(slot(mAttendance, a, new ArrayList<JSONObject>())));
		case "sessionCheckIn":
			return checkIn(a, arg(p, 2).trim());
		case "getMyContacts":
			return new JSONObject().put("MyContacts", new JSONArray(slot(mContacts, a, new LinkedHashMap<String, JSONObject>()).values()));
		case "addMyContact":
		case "removeMyContact":
			return setContact(a, arg(p, 2), arg(p, 4), method.equals("addMyContact"));
		case "submitSurvey":
			return submitSurvey(a, arg(p, 2), p.optJSONArray(3));
		default:
			return null;
		}
	}

	private JSONObject login(String user, String password, boolean byEmail, boolean getInfo) throws JSONException {
		JSONObject attendee = null;
		if (byEmail) {
			// The web login vouched for the email; the stand-in has no web session to check it against.
			attendee = row("Attendees", "email", user);
		} else {
			JSONObject credential = row("credentials", "username", user);
			if (credential != null && sha256(password).equalsIgnoreCase(credential.optString("passwordSha256"))) {
				attendee = row("Attendees", "attendeeId", credential.optString("attendeeId"));
			}
		}
		if (attendee == null || !active(attendee)) {
			return refuse(byEmail ? "No attendee is registered with this email." : "The username or password is incorrect.");
		}
		String id = attendee.optString("attendeeId");
		String token = UUID.randomUUID().toString();
		mTokens.put(token, id);
		JSONObject result = new JSONObject().put("attendee", attendee).put("token", token);
		return getInfo ? result.put("MySchedules", new JSONArray(rows("MySchedules", "attendeeId", id))) : result;
	}

	private JSONObject forgetPassword(String email) throws JSONException {
		JSONObject attendee = row("Attendees", "email", email);
		if (attendee == null || !active(attendee)) {
			return refuse("No attendee is registered with this email.");
		}
		mResetRequests.add(attendee.optString("attendeeId"));
		return new JSONObject().put("text", "Password reset instructions were sent to " + attendee.optString("email") + ".");
	}

	private JSONObject logError(JSONArray entries) throws JSONException {
		if (entries == null) {
			return refuse("No log entries were sent.");
		}
		for (int i = 0; i < entries.length(); i++) {
			mErrorLog.add(entries.opt(i));
		}
		return new JSONObject().put("isOk", true);
	}

	/** Unlocks every active, published document with this PIN that is linked to an active exhibitor. */
	private JSONObject unlock(String a, String pin) throws JSONException {
		Set<String> found = new LinkedHashSet<>();
		for (JSONObject document : rows("Documents", "unlockCode", pin)) {
			String id = document.optString("documentId");
			boolean linked = false;
			for (JSONObject link : rows("ExhibitorDocumentLinks", "documentId", id)) {
				JSONObject exhibitor = row("Exhibitors", "exhibitorId", link.optString("exhibitorId"));
				linked |= active(link) && exhibitor != null && active(exhibitor);
			}
			if (!pin.isEmpty() && linked && published(document)) {
				found.add(id);
			}
		}
		if (found.isEmpty()) {
			return refuse("Invalid code");
		}
		slot(mUnlocks, a, new LinkedHashSet<String>()).addAll(found);
		return new JSONObject().put("documents", documentIds(found));
	}

	/**
	 * Scores the caller's like-minded answers against every other published attendee's: score =
	 * answers in common; rank high above 2/3 of the caller's answers, medium above 1/3, else low.
	 * Attendees with nothing in common are left out.
	 */
	private JSONObject likeMinded(String a) throws JSONException {
		JSONObject literal = row("LikeMindedLiterals", "likeMindedLiteralKey", "likeMindedSurveySession");
		String session = literal == null ? "" : literal.optString("value");
		Set<String> mine = choices(a, session);
		if (mine.isEmpty()) {
			return refuse("Please complete the Like Minded survey first.");
		}
		List<JSONObject> matches = new ArrayList<>();
		for (JSONObject other : rows("Attendees", null, null)) {
			String id = other.optString("attendeeId");
			Set<String> common = choices(id, session);
			common.retainAll(mine);
			int score = common.size();
			if (score > 0 && !id.equals(a) && published(other)) {
				String rank = score * 3 > mine.size() * 2 ? "high" : score * 3 > mine.size() ? "medium" : "low";
				matches.add(new JSONObject().put("attendeeId", id).put("score", String.valueOf(score)).put("rank", rank));
			}
		}
		sort(matches, "score");
		return new JSONObject().put("LikeMinded", new JSONArray(matches));
	}

	private Set<String> choices(String attendeeId, String session) {
		Set<String> set = new HashSet<>();
		for (JSONObject answer : answers(attendeeId, session)) {
			if (!answer.optString("surveyAnswerId").isEmpty()) {
				set.add(answer.optString("surveyQuestionId") + "/" + answer.optString("surveyAnswerId"));
			}
		}
		return set;
	}

	/**
	 * Awards an active activity's points once per attendee, within the game dates. The activity is
	 * found by type, else by gameActivityId; one with a referenceValue needs that game code.
	 */
	private JSONObject gameSubmit(String a, String code, String gameCode) throws JSONException {
		if (!gameOpen()) {
			return refuse("The game is not running at this time.");
		}
		List<JSONObject> found = rows("GameActivitys", "type", code);
		found = found.isEmpty() ? rows("GameActivitys", "gameActivityId", code) : found;
		JSONObject activity = null;
		for (JSONObject candidate : found) {
			String reference = candidate.optString("referenceValue");
			if (activity == null && active(candidate) && (reference.isEmpty() || reference.equalsIgnoreCase(gameCode))) {
				activity = candidate;
			}
		}
		if (activity == null) {
			return refuse(found.isEmpty() ? "This action does not earn points." : "Invalid game code.");
		}
		Map<String, Integer> ledger = slot(mLedger, a, new LinkedHashMap<String, Integer>());
		String name = activity.optString("name");
		if (ledger.containsKey(activity.optString("gameActivityId"))) {
			return refuse("You have already earned points for " + name + ".");
		}
		int points = activity.optInt("points");
		ledger.put(activity.optString("gameActivityId"), points);
		return new JSONObject().put("text", "You earned " + points + " points.").put("headerNote", name);
	}

	/** Open when no game dates are given, or when now lies within one start/end pair. */
	private boolean gameOpen() {
		List<JSONObject> dates = rows("GameDates", null, null);
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		for (JSONObject date : dates) {
			if (now.compareTo(date.optString("gameStartTime")) >= 0 && now.compareTo(date.optString("gameEndTime")) <= 0) {
				return true;
			}
		}
		return dates.isEmpty();
	}

	/**
	 * Ranks attendees (or teams) with points by total, ties sharing a rank (1, 2, 2, 4); a search
	 * keeps the rows whose name contains the criteria, with their overall rank.
	 */
	private JSONObject leaderboard(String a, String criteria, boolean team) throws JSONException {
		Map<String, JSONObject> entries = new LinkedHashMap<>();
		String mine = a;
		if (team) {
			for (JSONObject t : rows("teams", null, null)) {
				JSONArray members = t.optJSONArray("attendeeIds");
				int total = 0;
				for (int i = 0; members != null && i < members.length(); i++) {
					total += total(members.optString(i));
					mine = a.equals(members.optString(i)) ? t.optString("teamId") : mine;
				}
				entries.put(t.optString("teamId"), entry(t.optString("teamId"), t.optString("name"), "", total));
			}
		} else {
			for (String id : mLedger.keySet()) {
				JSONObject attendee = row("Attendees", "attendeeId", id);
				entries.put(id, entry(id, attendee == null ? "" : attendee.optString("firstName"),
						attendee == null ? "" : attendee.optString("lastName"), total(id)));
			}
		}
		List<JSONObject> ranked = new ArrayList<>();
		for (JSONObject row : entries.values()) {
			if (row.optInt("totalGameScore") > 0) {
				ranked.add(row);
			}
		}
		sort(ranked, "totalGameScore");
		JSONArray board = new JSONArray();
		String myRank = "";
		for (int i = 0; i < ranked.size(); i++) {
			JSONObject row = ranked.get(i);
			boolean tie = i > 0 && row.optInt("totalGameScore") == ranked.get(i - 1).optInt("totalGameScore");
			row.put("rank", tie ? ranked.get(i - 1).optString("rank") : String.valueOf(i + 1));
			myRank = mine.equals(row.optString("leaderboardAttendeeId")) ? row.optString("rank") : myRank;
			if ((row.optString("firstName") + " " + row.optString("lastName")).toLowerCase().contains(criteria.toLowerCase())) {
				board.put(row);
			}
		}
		String myScore = entries.containsKey(mine) ? entries.get(mine).optString("totalGameScore") : "0";
		return new JSONObject().put("myScore", myScore).put("myRank", myRank).put("leaderboard", board);
	}

	private static JSONObject entry(String id, String first, String last, int total) throws JSONException {
		return new JSONObject().put("leaderboardAttendeeId", id).put("firstName", first).put("lastName", last)
				.put("totalGameScore", String.valueOf(total));
	}

	private int total(String attendeeId) {
		int total = 0;
		for (int points : slot(mLedger, attendeeId, new LinkedHashMap<String, Integer>()).values()) {
			total += points;
		}
		return total;
	}

	private JSONObject checkIn(String a, String code) throws JSONException {
		JSONObject event = null;
		for (JSONObject candidate : rows("Events", "checkInCode", code)) {
			event = event == null && !code.isEmpty() && active(candidate) ? candidate : event;
		}
		if (event == null) {
			return refuse("Invalid event code");
		}
		String eventId = event.optString("eventId");
		List<JSONObject> logs = slot(mAttendance, a, new ArrayList<JSONObject>());
		for (JSONObject log : logs) {
			if (eventId.equals(log.optString("eventId"))) {
				return refuse("You have already checked in to " + event.optString("title") + ".");
			}
		}
		logs.add(new JSONObject().put("sessionAttendanceLogId", "SAL" + (++mSequence)).put("eventId", eventId)
				.put("attendeeId", a).put("checkInTime", String.valueOf(System.currentTimeMillis() / 1000L)));
		return new JSONObject().put("event", new JSONObject().put("eventId", eventId));
	}

	/**
	 * Adds (active) or removes (inactive) the owner's contact pair and returns all the owner's pairs;
	 * an add takes the client's timestamp as myScannedObjectId, so it matches the app's own row.
	 */
	private JSONObject setContact(String a, String contactId, String stamp, boolean add) throws JSONException {
		Map<String, JSONObject> mine = slot(mContacts, a, new LinkedHashMap<String, JSONObject>());
		JSONObject pair = mine.get(contactId);
		JSONObject contact = row("Attendees", "attendeeId", contactId);
		if (add && (contact == null || contactId.equals(a) || !published(contact))) {
			return refuse("This attendee cannot be added to your contacts.");
		} else if (!add && pair == null) {
			return refuse("This attendee is not in your contacts.");
		}
		if (pair == null) {
			mine.put(contactId, pair = new JSONObject().put("objectId", contactId).put("attendeeId", a).put("objectType", "contact"));
		}
		if (add) {
			pair.put("myScannedObjectId", stamp);
		}
		pair.put("qmActive", add ? "1" : "0");
		return new JSONObject().put("MyContacts", new JSONArray(mine.values()));
	}

	/**
	 * Stores answers to an active survey session after checking that each belongs to a question of
	 * the session's survey. A question answered before is refused unless the session allows
	 * multiple submissions; then the new answers replace the old.
	 */
	private JSONObject submitSurvey(String a, String sessionId, JSONArray entries) throws JSONException {
		JSONObject session = row("SurveySessions", "surveySessionId", sessionId);
		if (session == null || !active(session)) {
			return refuse("This survey is not available.");
		} else if (entries == null || entries.length() == 0) {
			return refuse("Please answer the survey before submitting it.");
		}
		List<JSONObject> received = new ArrayList<>();
		Set<String> questions = new HashSet<>();
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = answer(entries.optJSONObject(i) == null ? new JSONObject() : entries.optJSONObject(i));
			String questionId = entry.optString("surveyQuestionId");
			JSONObject question = row("SurveyQuestions", "surveyQuestionId", questionId);
			JSONObject choice = row("SurveyAnswers", "surveyAnswerId", entry.optString("surveyAnswerId"));
			boolean open = entry.optString("surveyAnswerId").isEmpty();
			if (question == null || !question.optString("surveyId").equals(session.optString("surveyId"))
					|| (open ? entry.optString("comment").isEmpty() : choice == null || !choice.optString("surveyQuestionId").equals(questionId))) {
				return refuse("The survey answers do not match the survey.");
			}
			received.add(entry);
			questions.add(questionId);
		}
		List<JSONObject> stored = answers(a, sessionId);
		for (JSONObject old : new ArrayList<>(stored)) {
			if (questions.contains(old.optString("surveyQuestionId"))) {
				if (!"1".equals(session.optString("multipleSubmission"))) {
					return refuse("You have already answered this survey.");
				}
				stored.remove(old);
			}
		}
		stored.addAll(received);
		return new JSONObject().put("surveySessionId", sessionId);
	}

	private static JSONObject answer(JSONObject from) throws JSONException {
		return new JSONObject().put("surveyQuestionId", from.optString("surveyQuestionId"))
				.put("surveyAnswerId", from.optString("surveyAnswerId")).put("comment", from.optString("comment"));
	}

	private List<JSONObject> answers(String attendeeId, String sessionId) {
		return slot(mAnswers, attendeeId + "/" + sessionId, new ArrayList<JSONObject>());
	}

	/** The map's value for the key, first putting the fresh one in when there is none. */
	private static <T> T slot(Map<String, T> map, String key, T fresh) {
		if (!map.containsKey(key)) {
			map.put(key, fresh);
		}
		return map.get(key);
	}

	private static JSONArray documentIds(Set<String> ids) throws JSONException {
		JSONArray list = new JSONArray();
		for (String id : ids) {
			list.put(new JSONObject().put("documentId", id));
		}
		return list;
	}

	/** Sorts by a numeric key, highest first. */
	private static void sort(List<JSONObject> list, final String key) {
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject x, JSONObject y) {
				return y.optInt(key) - x.optInt(key);
			}
		});
	}

	/** Rows of a data array whose column equals the value, ignoring case; all rows for a null column. */
	private List<JSONObject> rows(String table, String column, String value) {
		List<JSONObject> found = new ArrayList<>();
		JSONArray array = mData.optJSONArray(table);
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject row = array.optJSONObject(i);
			if (row != null && (column == null || row.optString(column).equalsIgnoreCase(value))) {
				found.add(row);
			}
		}
		return found;
	}

	private JSONObject row(String table, String column, String value) {
		List<JSONObject> found = rows(table, column, value);
		return found.isEmpty() ? null : found.get(0);
	}

	private static boolean active(JSONObject row) {
		return "1".equals(row.optString("qmActive", "1"));
	}

	private static boolean published(JSONObject row) {
		return active(row) && "1".equals(row.optString("publish"));
	}

	/** The positional parameter as a string; "" for a missing or null one. */
	private static String arg(JSONArray params, int index) {
		Object value = params.opt(index);
		return value == null || value == JSONObject.NULL ? "" : value.toString();
	}

	private static JSONObject refuse(String text) throws JSONException {
		return new JSONObject().put("isError", text);
	}

	private static String sha256(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(UTF8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
