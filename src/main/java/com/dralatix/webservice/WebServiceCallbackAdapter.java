/*
 * The class is abstract although every method has a body, so it is used through subclasses, often
 * anonymous ones, that override only the hooks they need.
 */
package com.dralatix.webservice;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * A WebServiceCallback that does nothing, so a listener overrides only what it needs.
 */
public abstract class WebServiceCallbackAdapter implements WebServiceCallback {

	@Override
	public void webServiceCallback(ArrayList<? extends ActiveRecord> listOfRecords, Bundle bundle) {
	}

	@Override
	public void webServiceCallbackWithJson(JSONObject json, Bundle bundle) {
	}

	@Override
	public void webServiceResponse(HttpResponse response) {
	}

	/**
	 * With this empty default, a failure passes silently unless a subclass overrides it.
	 */
	@Override
	public void webServiceFail(String failMessage, Bundle bundle) {
	}
}
