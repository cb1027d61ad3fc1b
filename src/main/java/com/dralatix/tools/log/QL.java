/*
 * Wraps android.util.Log with a fixed tag and an optional subject key. with() and tag() create a
 * new logger on each call, and key() sets the key on that instance and returns it for chaining.
 */
package com.dralatix.tools.log;

import android.util.Log;

/**
 * The app's logger: QL.with(this).e("message"), or QL.tag("Tag").key(QL.LOG_KEY.RPC).i("message").
 */
public class QL {

	/** Keys that mark a log line's subject, so that the output can be filtered. */
	public enum LOG_KEY { RPC, Localization }

	private final String mTag;
	private LOG_KEY mKey;

	private QL(String tag) {
		mTag = tag;
	}

	/** A logger tagged with the owner's simple class name. */
	public static QL with(Object owner) {
		// A Class passed in gives its own simple name. Any other object gives the simple name of
		// its class.
		return new QL(owner instanceof Class ? ((Class<?>) owner).getSimpleName() : owner.getClass().getSimpleName());
	}

	public static QL tag(String tag) {
		return new QL(tag);
	}

	public QL key(LOG_KEY key) {
		mKey = key;
		return this;
	}

	public void e(String msg) {
		Log.e(mTag, prefix(msg));
	}

	public void e(String msg, Throwable t) {
		Log.e(mTag, prefix(msg), t);
	}

	public void i(String msg) {
		Log.i(mTag, prefix(msg));
	}

	private String prefix(String msg) {
		// With key RPC, "failed" becomes "[RPC] failed". With no key, the message is unchanged.
		return mKey == null ? msg : "[" + mKey + "] " + msg;
	}
}
