package com.dralatix.testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.User;
import com.dralatix.stubs.server.StandInServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server on a free port, the data file's documents, exhibitors, links and attendees
 * inserted in the app database, and alice (A1) logged in.
 */
public class CollateralFixture {

	public StandInServer server;
	public String token;

	public void start() throws Exception {
		server = Rpc.start();
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(StandInServer.DEFAULT_DATA)), "UTF-8"));
		for (String table : new String[] { "Documents", "ExhibitorDocumentLinks", "Exhibitors", "Attendees" }) {
			JSONArray rows = data.getJSONArray(table);
			for (int i = 0; i < rows.length(); i++) {
				ActiveRecord row = new ActiveRecord(table, "ConferenceDB.db") {};
				JSONObject json = rows.getJSONObject(i);
				for (Iterator<String> keys = json.keys(); keys.hasNext();) {
					String key = keys.next();
					row.setValue(key, json.getString(key));
				}
				row.save();
			}
		}
		token = call("login", "alice", "alice2013", "", "0", "", "").getString("token");
		User.setUserAuthenticationToken(token);
		User.setUser(new Attendee("A1"));
		User.setUserLoggedIn(true);
	}

	public void stop() {
		server.stop();
	}

	/** Calls the server as another device would; returns the result. */
	public JSONObject call(String method, Object... params) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(new JSONObject().put("method", method).put("id", 1).put("params", new JSONArray(params)).toString().getBytes("UTF-8"));
		out.close();
		return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getJSONObject("result");
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("Timed out waiting");
			}
			Thread.sleep(20);
		}
	}
}
