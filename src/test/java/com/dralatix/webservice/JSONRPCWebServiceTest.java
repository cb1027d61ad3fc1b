/*
 * Calls JSONRPCWebService directly to test it. parseResponse gets hand-made replies, and request
 * gets a null module, a module without a bundle for the type, and a method the StandInServer
 * rejects. Each case uses a fresh Rpc, so its order list shows exactly which callbacks fired. The
 * test sits in the same package as JSONRPCWebService so it can set the mModule and mAdapter
 * fields. The server is started only for the cases that reach it.
 */
package com.dralatix.webservice;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.stubs.server.StandInServer;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.testsupport.Rpc;
import com.dralatix.webservice.module.WebServiceModule;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of JSONRPCWebService.parseResponse and request, and how a call's failures arrive. */
@RunWith(RobolectricTestRunner.class)
public class JSONRPCWebServiceTest {

	/** Knows only type 1, a method the server lacks; its replies cannot be handled. */
	private static final WebServiceModule MODULE = new WebServiceModule() {
		@Override
		protected RequestBundle getWebServiceRequestParams(int methodType) {
			// The StandInServer has no case for noSuchMethod, so it replies with error -32601 and
			// the message "Method not found: noSuchMethod".
			return methodType == 1 ? new RequestBundle("noSuchMethod", 1, "", new Object[]{null, true}) : null;
		}

		@Override
		public ArrayList<? extends ActiveRecord> handleResponse(int methodType, JSONObject response, Bundle extras) throws JSONException {
			// An empty response has no "missing" key, so getJSONArray always throws JSONException
			// here. The test expects that to surface as the connection-error failure.
			response.getJSONArray("missing");
			return null;
		}
	};

	@Test
	public void parseResponse() throws Exception {
		Rpc refused = new Rpc();
		// A reply with an isError key counts as a refusal whatever its value. The test expects the
		// boolean false to reach the failure as the text "false", after the json callback.
		new JSONRPCWebService(refused).parseResponse(new JSONObject().put("isError", false), 1);
		assertEquals(asList("json", "fail"), refused.order);
		assertEquals("false", refused.failure);

		Rpc plain = new Rpc();
		// No isError key and no module, so the records callback fires, with a null list.
		new JSONRPCWebService(plain).parseResponse(new JSONObject(), 1);
		assertEquals(asList("json", "records"), plain.order);
		assertNull(plain.records);

		Rpc unhandled = new Rpc();
		JSONRPCWebService ws = new JSONRPCWebService(unhandled);
		// Setting mModule directly makes parseResponse hand the reply to MODULE.handleResponse,
		// whose exception the test expects to become a failure.
		ws.mModule = MODULE;
		ws.parseResponse(new JSONObject(), 1);
		assertEquals(asList("json", "fail"), unhandled.order);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ALERT_CONNECTION_ERROR_MESSAGE), unhandled.failure);
	}

	@Test
	public void request() throws Exception {
		// A null module makes request return false.
		assertFalse(new JSONRPCWebService(new Rpc()).request(1, null));
		try {
			// MODULE gives no RequestBundle for type 2, and the synchronous path is expected to
			// throw NullPointerException.
			new JSONRPCWebService(new Rpc()).request(2, MODULE);
			fail("a module without a bundle for the type must throw");
		} catch (NullPointerException expected) {
		}
		Rpc unknown = new Rpc();
		// The asynchronous path reports the same case through webServiceFail, with the type in the
		// message, so await() is needed.
		new JSONRPCWebService(unknown).requestAsynchronously(2, MODULE, false);
		assertEquals("-RequestBundle cannot be null where type = 2", unknown.await().failure);

		StandInServer server = Rpc.start();
		try {
			Rpc error = new Rpc();
			new JSONRPCWebService(error).requestAsynchronously(1, MODULE, false);
			// A JSON-RPC error reply reaches only fail, with no json callback first, unlike a
			// refusal carried in the result.
			assertEquals(asList("fail"), error.await().order);
			assertEquals("Method not found: noSuchMethod", error.failure);
			// With no callback, the failure reaches the adapter.
			Rpc adapter = new Rpc();
			JSONRPCWebService adapted = new JSONRPCWebService(null);
			adapted.mAdapter = adapter;
			// request is synchronous, so the adapter's failure can be read right after it returns,
			// without await.
			adapted.request(1, MODULE);
			assertEquals("Method not found: noSuchMethod", adapter.failure);
		} finally {
			server.stop();
		}
	}
}
