/*
 * Answers are gathered in SurveyQuestionRowCursorAdapter and sent through SurveyModule.
 * answerQuestion stores choices with setChoices, or a comment comes back through onActivityResult;
 * both then call answered, which sends a poll question at once. submitSurvey collects each
 * question's answers as JSON, checks that the device is online, remembers the poll question in
 * mCurrentPollSurveyQuestion and shows the sending dialog. The web service callback then runs
 * finishedSendingSurveyResponses on the UI thread, which saves a CompletedPoll or CompletedSurvey
 * record. isPoll is set once in onCreate and decides the footer, the sending per question and the
 * end of the flow.
 */
package com.dralatix.conference.survey.details;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.survey.details.adapter.SurveyQuestionRowCursorAdapter;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.CompletedPoll;
import com.dralatix.quickstart.model.CompletedSurvey;
import com.dralatix.quickstart.model.SurveyAnswer;
import com.dralatix.quickstart.model.SurveyQuestion;
import com.dralatix.quickstart.model.SurveySession;
import com.dralatix.quickstart.model.User;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.tools.log.QL;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallbackAdapter;
import com.dralatix.webservice.module.SurveyModule;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A survey or poll session's questions. Tapping a question opens its single or multiple choice
 * dialog, or SurveyOpenEndedQuestionActivity for an open one. A survey is sent whole with the
 * Submit button below the list; a poll sends each question as soon as it is answered. Dialog 320
 * shows while the answers are being sent.
 */
public class SurveyDetailsActivity extends ParentDetailsActivity {

	/**
	 * Shown through showDialog and built in onCreateDialog; it is dismissed both on success and on
	 * failure.
	 */
	protected static final int DIALOG_SENDING = 320;
	/**
	 * Request code for the open-question screen; onActivityResult handles only this code.
	 */
	private static final int REQUEST_OPEN_QUESTION = 1;

	protected boolean isPoll;
	/**
	 * The poll question being sent. It is set before the request, read for its id by
	 * finishedSendingSurveyResponses, and cleared when the send ends.
	 */
	protected SurveyQuestion mCurrentPollSurveyQuestion;
	protected SurveyQuestionRowCursorAdapter mSurveyQuestionCursorAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// isPoll must be set before setupActivity, which adds the Submit footer only for surveys.
		isPoll = !mSurvey.isSurvey();
		setContentView(R.layout.list_view_sticky);
		setupActivity();
		setRowContentView(R.layout.like_minded_row);
		mSurveyQuestionCursorAdapter = getQuestionCursorAdapter();
		// The adapter is told whether this is a poll; the answer state it keeps per position feeds
		// isAnswered and getAnswers.
		mSurveyQuestionCursorAdapter.setSurveyIsPoll(isPoll);
	}

	/**
	 * Adds the Submit button below the list of a survey. Runs again for each layout a subclass
	 * sets; the button of the earlier layout stays with that layout.
	 */
	@Override
	protected void setupActivity() {
		super.setupActivity();
		mSubmitButton = new Button(this);
		mSubmitButton.setText(L.getString(this, L.BUTTON_SUBMIT, R.string.BUTTON_SUBMIT));
		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitSurvey(-1);
			}
		});
		if (!isPoll) {
			// The footer is added with null data and is not selectable, so taps reach the button's
			// own listener, not getItemClickListener.
			mListView.addFooterView(mSubmitButton, null, false);
		}
	}

	/**
	 * Binding again (a subclass's second layout) first closes the questions of the earlier list.
	 */
	@Override
	protected void bindListViewContents(int layoutId) {
		if (getQuestionCursorAdapter() != null) {
			getQuestionCursorAdapter().getCursor().close();
		}
		super.bindListViewContents(layoutId);
	}

	@Override
	public AdapterView.OnItemClickListener getItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				answerQuestion(position);
			}
		};
	}

	/**
	 * Opens the answering of the question at the position; a poll question already sent stays
	 * as it is.
	 */
	protected void answerQuestion(final int position) {
		final SurveyQuestionRowCursorAdapter adapter = getQuestionCursorAdapter();
		SurveyQuestion question = adapter.getQuestion(position);
		String questionId = question.getString("surveyQuestionId");
		String type = SurveyQuestionRowCursorAdapter.getType(question);
		// A poll question already recorded as completed for this session does not open again.
		if (isPoll && ((SurveySession) mDetailObject).isCompleted(questionId)) {
			return;
		}
		if (SurveyQuestionRowCursorAdapter.TYPE_OPEN.equals(type)) {
			Intent intent = new Intent(this, SurveyOpenEndedQuestionActivity.class);
			intent.putExtra(QMBundleKeys.SURVEY_QUESTION_POSITION, position);
			intent.putExtra(QMBundleKeys.SURVEY_OPEN_QUESTION_COMMENT, adapter.getComment(position));
			// The position goes out as an extra and comes back in the result, so onActivityResult
			// knows which row to update.
			startActivityForResult(intent, REQUEST_OPEN_QUESTION);
			return;
		}

		// The question's active answers in sortOrder; column 1 is surveyAnswerId and column 2 is
		// title.
		final Cursor answers = new ActiveRecord.QueryBuilder()
				.setSelect("_id", "surveyAnswerId", "title")
				.setFrom(SurveyAnswer.TABLE_NAME)
				.setWhereClause("surveyQuestionId", questionId)
				.setWhere("qmActive = 1")
				.setOrderBy("sortOrder")
				.execute();
		final LinkedHashMap<String, String> chosen = adapter.getChoices(position);
		// Both arrays are indexed by cursor position, so ids[i], titles[i] and checked.get(i) line
		// up with dialog item i.
		final String[] ids = new String[answers.getCount()];
		final String[] titles = new String[answers.getCount()];
		final ArrayList<Boolean> checked = new ArrayList<Boolean>();
		int selected = -1;
		while (answers.moveToNext()) {
			ids[answers.getPosition()] = answers.getString(1);
			titles[answers.getPosition()] = answers.getString(2);
			checked.add(chosen.containsKey(answers.getString(1)));
			// The position of the last answer already chosen, or -1 if none; for example, if the
			// stored choices hold the third answer's id, selected is 2 and the single choice
			// dialog opens with it marked.
			selected = chosen.containsKey(answers.getString(1)) ? answers.getPosition() : selected;
		}

		if (SurveyQuestionRowCursorAdapter.TYPE_MULTIPLE.equals(type)) {
			// The arrays already hold everything, so the multiple choice dialog needs no cursor;
			// the single choice dialog reads the cursor and closes it on dismiss.
			answers.close();
			prepareMultipleChoiceDialog(question.getString("title"), titles, checked, new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					// Ticks are kept in checked so that the confirm button reads the final state.
					checked.set(which, isChecked);
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Builds a fresh map in answer order from the ticked items only; if nothing is
					// ticked, the map is empty.
					LinkedHashMap<String, String> choices = new LinkedHashMap<String, String>();
					for (int i = 0; i < ids.length; i++) {
						if (checked.get(i)) {
							choices.put(ids[i], titles[i]);
						}
					}
					adapter.setChoices(position, choices);
					answered(position);
				}
			}, null).show();
		} else {
			prepareSingleChoiceDialog(question.getString("title"), answers, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					LinkedHashMap<String, String> choice = new LinkedHashMap<String, String>();
					choice.put(ids[which], titles[which]);
					// Dismissing fires the dismiss listener, which closes the answers cursor.
					dialog.dismiss();
					adapter.setChoices(position, choice);
					answered(position);
				}
			}, null, selected).setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					answers.close();
				}
			}).show();
		}
	}

	/**
	 * A poll sends each question once it is answered.
	 */
	private void answered(int position) {
		if (isPoll) {
			submitSurvey(position);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_OPEN_QUESTION && resultCode == RESULT_OK && data != null) {
			// A missing position extra falls back to row 0.
			int position = data.getIntExtra("com.dralatix.surveydetailsview.questionPosition", 0);
			String comment = data.getStringExtra("com.dralatix.conference.surveyopenendedquestionview.surveyComment");
			// A null comment is stored as empty text; others are trimmed.
			getQuestionCursorAdapter().setComment(position, comment == null ? "" : comment.trim());
			answered(position);
		}
	}

	/**
	 * Sends the answers of the whole survey (position -1) or of the one poll question at the
	 * position. Every question sent must have an answer; offline nothing is sent.
	 */
	@Override
	public void submitSurvey(int position) {
		SurveyQuestionRowCursorAdapter adapter = getQuestionCursorAdapter();
		// For example, position -1 with 5 questions covers 0 to 4, while position 3 covers only 3.
		int first = position < 0 ? 0 : position;
		int last = position < 0 ? getSurveyQuestionsCount() - 1 : position;
		JSONArray answers = new JSONArray();
		try {
			for (int i = first; i <= last; i++) {
				// The first unanswered question stops the whole send with a toast, and nothing
				// goes out.
				if (!adapter.isAnswered(i)) {
					TextUtility.showToast(this, L.getString(this, L.ALERT_SURVEY_ANSWER_ALL_QUESTIONS_MESSAGE, R.string.ALERT_SURVEY_ANSWER_ALL_QUESTIONS_MESSAGE));
					return;
				}
				JSONArray question = adapter.getAnswers(i);
				for (int j = 0; j < question.length(); j++) {
					// The answers of all covered questions are merged into one flat array for the
					// request.
					answers.put(question.get(j));
				}
			}
		} catch (JSONException e) {
			QL.with(this).e("Building the survey answers", e);
			return;
		}
		// The online check comes after the answers are built, so a missing answer is reported
		// before a missing connection.
		if (!Globals.isOnline(this)) {
			ActivityUtility.showMissingInternetToast(this);
			return;
		}

		// Set before the request so that the callback can record which poll question was sent.
		mCurrentPollSurveyQuestion = position < 0 ? null : adapter.getQuestion(position);
		showDialog(DIALOG_SENDING);
		SurveyModule.submitSurvey(new JSONRPCWebService(new WebServiceCallbackAdapter() {
			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> listOfRecords, Bundle bundle) {
				// The callback hops to the UI thread before touching the dialog, toasts or the
				// list.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null message selects the default completion text, and false records
						// the state as sent.
						finishedSendingSurveyResponses(null, false);
					}
				});
			}

			@Override
			public void webServiceFail(final String failMessage, Bundle bundle) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog(DIALOG_SENDING);
						// On failure nothing is recorded as completed.
						mCurrentPollSurveyQuestion = null;
						TextUtility.showToast(SurveyDetailsActivity.this, failMessage);
					}
				});
			}
		}), mDetailObject.getString("surveySessionId"), answers);
	}

	/**
	 * Records the sent (or pending) survey, or poll question, shows the completion toast and then
	 * refreshes a poll's rows or closes a survey with RESULT_OK.
	 */
	public void finishedSendingSurveyResponses(String message, boolean isSendPending) {
		dismissDialog(DIALOG_SENDING);
		ActiveRecord completed = isPoll ? new CompletedPoll() : new CompletedSurvey();
		// The record's id is the current time in milliseconds.
		completed.setValue(isPoll ? "completedPollId" : "completedSurveyId", DateTimeExtensions.getCurrentTimeMillis());
		completed.setValue("surveySessionId", mDetailObject.getString("surveySessionId"));
		if (isPoll) {
			completed.setValue("surveyQuestionId", mCurrentPollSurveyQuestion.getString("surveyQuestionId"));
		}
		completed.setValue("attendeeId", User.getUserAttendeeId());
		// Stores the enum name, pending or sent.
		completed.setValue("state", (isSendPending ? SurveySession.SURVEY_STATE.pending : SurveySession.SURVEY_STATE.sent).name());
		try {
			// A failed save is only logged; the toast and then the refresh or close still happen.
			completed.save();
		} catch (Exception e) {
			QL.with(this).e("Saving the completed survey", e);
		}
		completed.invalidate();
		reportAnalyticsWithName(isPoll ? "Polls" : "Surveys", "sent:primary", getAnalyticsParams());

		if (TextUtils.isEmpty(message)) {
			message = isPoll ? L.getString(this, L.LABEL_POLL_COMPLETE, R.string.LABEL_POLL_COMPLETE)
					: L.getString(this, L.LABEL_SURVEY_COMPLETE, R.string.LABEL_SURVEY_COMPLETE);
		}
		TextUtility.showToast(this, message);
		if (isPoll) {
			mCurrentPollSurveyQuestion = null;
			// A poll stays open; its rows redraw so that the question just sent shows its new
			// state.
			mSurveyQuestionCursorAdapter.notifyDataSetChanged();
		} else {
			// A survey closes with RESULT_OK and the intent it was started with.
			setResult(RESULT_OK, getIntent());
			finish();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_SENDING) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(L.getString(this, L.ALERT_SENDING, R.string.ALERT_SENDING));
			// The dialog cannot be cancelled, so it closes only through dismissDialog once the
			// send ends.
			dialog.setCancelable(false);
			return dialog;
		}
		return super.onCreateDialog(id);
	}
}
