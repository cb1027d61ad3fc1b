/*
 * Subclasses implement request and invoke, and callers use requestAsynchronously, which starts a
 * thread that calls request. Results reach mCallback, or mAdapter when no callback is set, through
 * the two notify methods. The extras bundle is one object shared by every call on the instance and
 * handed to the listener.
 */
package com.dralatix.webservice;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.webservice.module.WebServiceModule;

import java.util.ArrayList;

/**
 * Base of the web services: holds the callback and the extras bundle, runs a module's request on
 * a background thread and passes the outcome to the callback on that thread.
 */
public abstract class WebService {

	/**
	 * Key under which the extra string of requestAsynchronously reaches the callback's bundle.
	 */
	public static final String REQUEST_EXTRA = "webServiceRequestExtra";

	protected WebServiceCallback mCallback;
	/**
	 * Used only while mCallback is null.
	 */
	protected WebServiceCallbackAdapter mAdapter;
	/**
	 * Created on demand by the methods below when no bundle was passed in.
	 */
	protected Bundle mExtras;
	protected WebServiceModule mModule;

	public WebService(WebServiceCallback callback) {
		this(callback, null);
	}

	public WebService(WebServiceCallback callback, Bundle extras) {
		mCallback = callback;
		mExtras = extras;
	}

	/**
	 * Sends the request of the given type that the module builds, and hands the reply to the
	 * module and the callback. Returns false when there is nothing to send.
	 */
	public abstract boolean request(int methodType, WebServiceModule module);

	protected abstract void invoke(String host, String method, int methodType, Object... args);

	/**
	 * Runs request on a new background thread; the callback is called on that thread. Anything
	 * request throws (an unknown method type, a reply that is not a JSON object, ...) ends in
	 * webServiceFail. The flag does not change how the call is made.
	 */
	public void requestAsynchronously(final int methodType, final WebServiceModule module, boolean flag) {
		// The thread is named after the method type, e.g. WebService-304.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					request(methodType, module);
				} catch (RuntimeException e) {
					if (mExtras == null)
						mExtras = new Bundle();
					// An exception without a message falls back to toString, which gives at least
					// the class name.
					notifyWebserviceFailed(e.getMessage() != null ? e.getMessage() : e.toString(), mExtras);
				}
			}
		}, "WebService-" + methodType).start();
	}

	/**
	 * As above; the extra string is put into the extras bundle under REQUEST_EXTRA first.
	 */
	public void requestAsynchronously(int methodType, WebServiceModule module, boolean flag, String extra) {
		if (mExtras == null)
			mExtras = new Bundle();
		// The extra is stored before the thread starts, so request sees it; a later call on the
		// same instance overwrites it.
		mExtras.putString(REQUEST_EXTRA, extra);
		requestAsynchronously(methodType, module, flag);
	}

	/**
	 * Exceptions thrown by the listener are not caught here: the caller turns them into a failure.
	 */
	protected void notifyWebserviceSucceeded(ArrayList<? extends ActiveRecord> records, Bundle extras) {
		// mCallback wins when both are set; with neither, the records are dropped.
		if (mCallback != null)
			mCallback.webServiceCallback(records, extras);
		else if (mAdapter != null)
			mAdapter.webServiceCallback(records, extras);
	}

	protected void notifyWebserviceFailed(String message, Bundle extras) {
		if (mCallback != null)
			mCallback.webServiceFail(message, extras);
		else if (mAdapter != null)
			mAdapter.webServiceFail(message, extras);
	}
}
