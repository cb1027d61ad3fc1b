/*
 * Lists the hooks a WebService calls with a call's outcome: parsed records, raw JSON, the HTTP
 * response, or a failure message.
 */
package com.dralatix.webservice;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * Listener of a web service call. The raw JSON reply is always delivered first, then either the
 * parsed records or the failure.
 */
public interface WebServiceCallback {

	void webServiceCallback(ArrayList<? extends ActiveRecord> listOfRecords, Bundle bundle);

	void webServiceCallbackWithJson(JSONObject json, Bundle bundle);

	/**
	 * Receives the raw HTTP response, with no extras bundle.
	 */
	void webServiceResponse(HttpResponse response);

	void webServiceFail(String failMessage, Bundle bundle);
}
