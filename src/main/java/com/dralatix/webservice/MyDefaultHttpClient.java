package com.dralatix.webservice;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * The one HTTP client of the app; its connection manager lets several threads use it at once.
 */
public class MyDefaultHttpClient {

	private static HttpClient sClient;

	public static synchronized HttpClient getMyDefaultHttpClient() {
		if (sClient == null) {
			sClient = new DefaultHttpClient(new PoolingClientConnectionManager(), MyDefaultHttpParams.getMyDefaultHttpParams());
		}
		return sClient;
	}
}
