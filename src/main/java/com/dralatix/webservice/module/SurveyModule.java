/*
 * Sends a survey session's answers to the server as one asynchronous SUBMIT_SURVEY request.
 * submitSurvey keeps the session id and answers in a new module and hands it to
 * WebService.requestAsynchronously. The service later calls getWebServiceRequestParams with the
 * method type, which builds a RequestBundle from the kept fields plus the current user's token,
 * attendee id and selected locale.
 */
package com.dralatix.webservice.module;

import com.dralatix.quickstart.configuration.QMSnapBase;
import com.dralatix.quickstart.model.User;
import com.dralatix.tools.log.QL;
import com.dralatix.webservice.WebService;

import org.json.JSONArray;

/**
 * Builds the "submitSurvey" call. The reply carries nothing to store: the caller records the
 * completed survey or poll itself.
 */
public class SurveyModule extends WebServiceModule {

	private String mSurveySessionId;
	private JSONArray mAnswers;

	/**
	 * answers holds one {"surveyQuestionId", "surveyAnswerId" ("" for an open question),
	 * "comment"} per chosen answer.
	 */
	public static void submitSurvey(WebService ws, String surveySessionId, JSONArray answers) {
		SurveyModule module = new SurveyModule(surveySessionId, answers);
		ws.requestAsynchronously(
				WebServiceModule.METHOD_TYPES.SUBMIT_SURVEY, module, true);
	}

	private SurveyModule(String surveySessionId, JSONArray answers) {
		mSurveySessionId = surveySessionId;
		mAnswers = answers;
	}

	@Override
	protected RequestBundle getWebServiceRequestParams(int methodType) {

		RequestBundle bundle = null;

		switch (methodType) {
		case METHOD_TYPES.SUBMIT_SURVEY:
			bundle = getSubmitSurveyParams(methodType);
			break;

		// Any other method type logs an error, and the method returns a null bundle.
		default:
			QL.with(this).e(
					"No matching method types found in getRequestParams");
			break;
		}
		return bundle;
	}

	/**
	 * The token, attendee id and locale are read when the bundle is built, not when submitSurvey
	 * is called, so they reflect the user at that later moment.
	 */
	private RequestBundle getSubmitSurveyParams(int methodType) {

		// Positional: token, attendee id, survey session, the answers array, then locale.
		Object[] params = { User.getUserAuthenticationToken(),
				User.getUserAttendeeId(), mSurveySessionId, mAnswers,
				QMSnapBase.getSelectedLocale() };

		RequestBundle bundle = new RequestBundle(
				METHOD_NAMES.SUBMIT_SURVEY, methodType, "", params);

		return bundle;
	}
}
