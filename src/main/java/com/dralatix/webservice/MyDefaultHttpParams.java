/*
 * Builds a new parameter set on every call, so a caller may change the one it gets without
 * affecting other requests.
 */
package com.dralatix.webservice;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Connection settings shared by the app's HTTP requests.
 */
public class MyDefaultHttpParams {

	/** Connection and read timeout, in milliseconds. */
	public static final int TIMEOUT = 30000;

	public static HttpParams getMyDefaultHttpParams() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		// The socket timeout bounds each wait for data, not the whole reply, so a slow but steady
		// reply can run past 30 seconds.
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUserAgent(params, "Android");
		return params;
	}
}
