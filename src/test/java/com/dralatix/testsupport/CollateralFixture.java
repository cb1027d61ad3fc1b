/*
 * Gives collateral tests a server, rows and a logged-in user. start() must run before call():
 * Rpc.start opens the StandInServer on a free port and points the app's rpcUrl at it. Next, the
 * data file's rows go into ConferenceDB.db, and a raw login sets the token and an A1 attendee as
 * the app's current user. call() then reaches that same server as another client would, without
 * the app's web service classes. stop() frees the port.
 */
package com.dralatix.testsupport;

import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.User;
import com.dralatix.stubs.server.StandInServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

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
		StandInRows.conference("Documents", "ExhibitorDocumentLinks", "Exhibitors", "Attendees");
		// The params are positional: username, password, an empty slot, getInfo "0", then empty
		// sessionId and deviceId. A refused login returns only isError, so getString("token")
		// throws and start() fails.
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
		// The request method is never set: setDoOutput(true) makes HttpURLConnection send POST
		// once its output stream is opened.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(new JSONObject().put("method", method).put("id", 1).put("params", new JSONArray(params)).toString().getBytes("UTF-8"));
		out.close();
		// The "\A" delimiter makes Scanner read the whole body as one token.
		// getJSONObject("result") throws when the reply's result is null, so a method error
		// surfaces as an exception, not a null.
		return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getJSONObject("result");
	}
}
