/*
 * Builds the requests that list a user's unlocked documents and unlock more with a pin, and turns
 * both replies into Document records. The static entry points create an instance and pass it to
 * WebService.requestAsynchronously; getWebServiceRequestParams and handleResponse then each switch
 * on the same method type. The pin travels through the static field, so it is set before the
 * request is queued.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.QMSnapBase;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.User;
import com.dralatix.tools.log.QL;
import com.dralatix.webservice.WebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitorCollateralModule extends WebServiceModule {

	/**
	 * The field is static, so every instance shares the most recent pin passed to unlockDocuments.
	 * The value is read only when the UNLOCK_DOCS request parameters are built.
	 */
	private static String pin;
	
	public static void getUnlockedDocuments(WebService ws) {
		ExhibitorCollateralModule md = new ExhibitorCollateralModule();
		// GET_UNLOCKED_DOCS lists the documents already unlocked.
		ws.requestAsynchronously(METHOD_TYPES.GET_UNLOCKED_DOCS, 
							md, false);
    }
	
	public static void unlockDocuments(WebService ws, String pin) {
		ExhibitorCollateralModule.pin = pin;
		ExhibitorCollateralModule md = new ExhibitorCollateralModule();
		// UNLOCK_DOCS unlocks documents with the pin stored above.
		ws.requestAsynchronously(METHOD_TYPES.UNLOCK_DOCS, 
							md, false);
    }

	/**
	 * Private, so instances come only from the static entry points.
	 */
	private ExhibitorCollateralModule() {
		super();
	}
	
	/**
	 * Any type other than the two listed is logged and gives a null bundle.
	 */
	@Override
	public RequestBundle getWebServiceRequestParams(int requestId) {
		RequestBundle request = null;
		switch (requestId) {
		case METHOD_TYPES.GET_UNLOCKED_DOCS:
			request = getUnlockedDocuments(requestId);
			break;
			
		case METHOD_TYPES.UNLOCK_DOCS:
			request = unlockDocuments(requestId);
			break;

		default:
			QL.with(this).e("No matching Method types found in getRequestParams");
			break;
		}
		return request;
	}

	/**
	 * Both types give a list of Document objects built from ids alone; any other type gives null.
	 */
	@Override
	public ArrayList<? extends ActiveRecord> handleResponse(int requestId,
			JSONObject response, Bundle extras) throws JSONException {
		ArrayList<? extends ActiveRecord> activeRecords = null;
		switch (requestId) {
		case METHOD_TYPES.GET_UNLOCKED_DOCS:
			activeRecords = handleGetUnlockedDocs(response, extras);
			break;
			
		case METHOD_TYPES.UNLOCK_DOCS:
			activeRecords = handleUnlockDocs(response, extras);
			break;
			
		default:
			break;
		}
		return activeRecords;	
	}

	private ArrayList<? extends ActiveRecord> handleGetUnlockedDocs(
			JSONObject response, Bundle extras) throws JSONException {

		// getJSONArray throws JSONException when the key is absent, so such a reply fails the
		// whole parse; an empty array gives an empty list.
		JSONArray unlockedDocsJSONArray = response.getJSONArray("UnlockedDocuments");
		ArrayList<Document> unlockedDocuments = new ArrayList<Document>();
		for (int i = 0; i < unlockedDocsJSONArray.length(); i++) {
			JSONObject unlockedDoc = unlockedDocsJSONArray.getJSONObject(i);
			
			// Only documentId is read from each entry; an entry without it throws and ends the
			// parse.
			Document newDoc = new Document(unlockedDoc.getString("documentId"));
			unlockedDocuments.add(newDoc);
		}
		
		return unlockedDocuments;
	}

	private ArrayList<? extends ActiveRecord> handleUnlockDocs(
			JSONObject response, Bundle extras) throws JSONException {
		// This reply lists its documents under "documents", unlike the "UnlockedDocuments" key
		// used for GET_UNLOCKED_DOCS.
		JSONArray unlockedDocsJSONArray = response.getJSONArray("documents");
		ArrayList<Document> unlockedDocuments = new ArrayList<Document>();
		for (int i = 0; i < unlockedDocsJSONArray.length(); i++) {
			JSONObject unlockedDoc = unlockedDocsJSONArray.getJSONObject(i);
			
			Document newDoc = new Document(unlockedDoc.getString("documentId"));
			unlockedDocuments.add(newDoc);
		}
		
		return unlockedDocuments;
	}
	
	/**
	 * Positional parameters: token, attendee id, locale.
	 */
	private RequestBundle getUnlockedDocuments(int requestId) {
		Object[] params = new Object[]{
				User.getUserAuthenticationToken(),
				User.getUserAttendeeId(),
				QMSnapBase.getSelectedLocale()};

		RequestBundle bundle = new RequestBundle("getUnlockedDocuments", requestId, "", params);

		return bundle;
	}
	
	private RequestBundle unlockDocuments(int requestId) {
		// Same order as the list request with the pin inserted third, before the locale; pin is
		// null if unlockDocuments was never called.
		Object[] params = new Object[]{
				User.getUserAuthenticationToken(),
				User.getUserAttendeeId(),
				pin,
				QMSnapBase.getSelectedLocale()};

		RequestBundle bundle = new RequestBundle("documentUnlock", requestId, "", params);

		return bundle;
	}

}
