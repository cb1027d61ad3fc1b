/*
 * Runs one remote job and records how its outcome arrives. start() opens the StandInServer on a
 * free port. It then writes that port into the private static SETTINGS JSON of QMSnapBase by
 * reflection, so every JSONRPCWebService built afterwards posts there. call() builds a fresh Rpc
 * as the callback and gives the job a JSONRPCWebService bound to it. It then blocks until records
 * or fail arrives. Each instance holds one outcome; json, records, failure and order are volatile
 * or synchronized because callbacks arrive on other threads.
 */
package com.dralatix.testsupport;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.QMSnapBase;
import com.dralatix.stubs.server.StandInServer;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallbackAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Remote jobs against the stand-in server: start() runs it on a free port and points the RPC
 * address at it; call(job) runs a module call on a JSONRPCWebService and waits for the outcome,
 * recording what reached the callback.
 */
public class Rpc extends WebServiceCallbackAdapter {

	public interface Job {
		void run(WebService ws) throws Exception;
	}

	/** The callbacks in arrival order: "json", "records", "fail". */
	public final List<String> order = Collections.synchronizedList(new ArrayList<String>());
	public volatile JSONObject json;
	public volatile ArrayList<? extends ActiveRecord> records;
	public volatile String failure;
	/**
	 * A count of one: the first records or fail callback releases await(). A json callback alone
	 * never does, since a reply is always followed by one of the other two.
	 */
	private final CountDownLatch mDone = new CountDownLatch(1);

	public static StandInServer start() throws Exception {
		StandInServer server = new StandInServer(StandInServer.DEFAULT_DATA);
		// Port 0 takes any free port, and pointAt reads back the one actually bound.
		server.start(0);
		pointAt(server.getPort());
		return server;
	}

	/** Points the configuration's rpcUrl setting at a server on this machine. */
	public static void pointAt(int port) throws Exception {
		// SETTINGS is static, so the new rpcUrl holds for the whole JVM until the next pointAt.
		// The "/jsonrpc" path is fine because the server answers any path.
		Field settings = QMSnapBase.class.getDeclaredField("SETTINGS");
		settings.setAccessible(true);
		((JSONObject) settings.get(null)).put("rpcUrl", "http://127.0.0.1:" + port + "/jsonrpc");
	}

	public static Rpc call(Job job) throws Exception {
		Rpc rpc = new Rpc();
		job.run(new JSONRPCWebService(rpc));
		return rpc.await();
	}

	public Rpc await() throws InterruptedException {
		// Fails the test with this message when 20 s pass without records or fail.
		assertTrue("no outcome reached the callback", mDone.await(20, TimeUnit.SECONDS));
		return this;
	}

	/** The column's values of the records that reached the callback, joined by spaces. */
	public String ids(String column) {
		// records is null when only a failure or a null list arrived; the loop below then throws
		// NullPointerException.
		return ids(records, column);
	}

	/** The column's values of the records, joined by spaces. */
	public static String ids(ArrayList<? extends ActiveRecord> records, String column) {
		// For records A1 and A2 this gives "A1 A2". trim() drops the trailing space, and an empty
		// list gives "".
		StringBuilder ids = new StringBuilder();
		for (ActiveRecord record : records) {
			ids.append(record.getString(column)).append(' ');
		}
		return ids.toString().trim();
	}

	@Override
	public void webServiceCallbackWithJson(JSONObject json, Bundle bundle) {
		order.add("json");
		// No countDown here: a refusal arrives as json followed by fail, so waiting must go on
		// until the second callback.
		this.json = json;
	}

	@Override
	public void webServiceCallback(ArrayList<? extends ActiveRecord> listOfRecords, Bundle bundle) {
		order.add("records");
		records = listOfRecords;
		mDone.countDown();
	}

	@Override
	public void webServiceFail(String failMessage, Bundle bundle) {
		order.add("fail");
		failure = failMessage;
		mDone.countDown();
	}
}
