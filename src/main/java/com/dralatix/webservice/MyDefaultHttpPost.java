/*
 * Creates POST requests, and builds the bearer Authorization value from the logged-in user's
 * token; the caller receives that value as text and sets the header itself.
 */
package com.dralatix.webservice;

import android.text.TextUtils;

import com.dralatix.quickstart.model.User;

import org.apache.http.client.methods.HttpPost;

/**
 * POST requests with the app's standard headers, and the single sign-on header for the app's
 * own service pages.
 */
public class MyDefaultHttpPost {

	public static HttpPost getMyDefaultHttpPost(String url) {
		HttpPost post = new HttpPost(url);
		post.setHeader("User-Agent", "Android");
		return post;
	}

	/**
	 * The Authorization value carrying the logged-in user's token; throws when nobody is logged in.
	 */
	public static String getAuthenticationHeader() throws Exception {
		String token = User.getUserAuthenticationToken();
		// An empty token counts as not logged in, the same as null.
		if (TextUtils.isEmpty(token))
			throw new Exception("No user is logged in");
		// A token abc gives Bearer abc.
		return "Bearer " + token;
	}
}
