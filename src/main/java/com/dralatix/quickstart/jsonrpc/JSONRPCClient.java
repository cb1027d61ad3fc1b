/*
 * Wraps one endpoint address. Each call builds the request object, posts it as UTF-8 JSON through
 * the shared HTTP client, and turns every failure into a JSONRPCException. The varargs call only
 * packs its arguments into an array and passes them to the JSONArray call, which does the network
 * work.
 */
package com.dralatix.quickstart.jsonrpc;

import com.dralatix.webservice.MyDefaultHttpClient;
import com.dralatix.webservice.MyDefaultHttpPost;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one JSON-RPC request {"method", "id", "params"} per call to the endpoint and hands back
 * the reply's "result".
 */
public class JSONRPCClient {

	private final String mUrl;

	private JSONRPCClient(String url) {
		mUrl = url;
	}

	public static JSONRPCClient create(String url) {
		return new JSONRPCClient(url);
	}

	/**
	 * The params travel as a positional array in the given order; null becomes JSON null and a
	 * JSONArray stays nested.
	 */
	public Object call(String method, String id, Object... params) throws JSONRPCException {
		// A single JSONArray passed alone picks the other overload, so it becomes the params array
		// itself rather than a nested element. A null varargs array sends [].
		JSONArray jsonParams = new JSONArray();
		if (params != null) {
			for (Object param : params) {
				jsonParams.put(param == null ? JSONObject.NULL : param);
			}
		}
		return call(method, id, jsonParams);
	}

	/**
	 * Fails on a transport error, an HTTP status other than 200, a body that is not JSON, a
	 * non-null "error" (its "message" when it is an object) or a missing "result".
	 */
	public Object call(String method, String id, JSONArray params) throws JSONRPCException {
		try {
			JSONObject request = new JSONObject();
			request.put("method", method);
			request.put("id", id);
			request.put("params", params);

			HttpPost post = MyDefaultHttpPost.getMyDefaultHttpPost(mUrl);
			StringEntity entity = new StringEntity(request.toString(), "UTF-8");
			entity.setContentType("application/json; charset=utf-8");
			post.setEntity(entity);
			HttpResponse response = MyDefaultHttpClient.getMyDefaultHttpClient().execute(post);
			// The body is read before the status check, so the response is consumed either way. A
			// reply with no entity reads as empty text, which then fails JSON parsing.
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			int status = response.getStatusLine().getStatusCode();
			if (status != 200) {
				throw new JSONRPCException("HTTP " + status + " from " + mUrl);
			}

			JSONObject reply = new JSONObject(body);
			Object error = reply.opt("error");
			// An explicit "error": null counts as no error, e.g. {"result":5,"error":null} returns
			// 5.
			if (error != null && error != JSONObject.NULL) {
				String message = error instanceof JSONObject ? ((JSONObject) error).optString("message", error.toString()) : error.toString();
				throw new JSONRPCException(message);
			}
			Object result = reply.opt("result");
			// A JSON null result is treated like a missing one, so a method whose answer is null
			// always fails here.
			if (result == null || result == JSONObject.NULL) {
				throw new JSONRPCException("No result in the reply to " + method);
			}
			return result;
		} catch (IOException e) {
			// Some IOExceptions carry no message, so the exception's own text is used instead.
			throw new JSONRPCException(e.getMessage() != null ? e.getMessage() : e.toString(), e);
		} catch (JSONException e) {
			throw new JSONRPCException(e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			// a malformed endpoint address
			throw new JSONRPCException(e.getMessage(), e);
		}
	}
}
