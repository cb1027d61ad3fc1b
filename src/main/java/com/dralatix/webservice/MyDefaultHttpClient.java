/*
 * Builds each client from a fresh set of the shared timeouts, charset and user agent in
 * MyDefaultHttpParams.
 */
package com.dralatix.webservice;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * A new HTTP client for each call, so that a reply one caller leaves unread holds no connection
 * another call needs.
 */
public class MyDefaultHttpClient {

	public static HttpClient getMyDefaultHttpClient() {
		return new DefaultHttpClient(MyDefaultHttpParams.getMyDefaultHttpParams());
	}
}
