/*
 * Shows a like-minded survey screen that has its own submit and skip buttons, and records the user
 * as having seen it. onCreate builds the screen through the parent's setup and swaps the
 * list-footer submit button for the layout's button. That button calls submitSurvey, and skip
 * closes the screen with a reminder toast. When sending ends, finishedSendingSurveyResponses saves
 * a completed poll or survey record as sent or pending and reports analytics. It then moves to the
 * UI thread to show a toast and either refresh the poll list or return RESULT_OK and close.
 */
package com.dralatix.conference.survey.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.CompletedPoll;
import com.dralatix.quickstart.model.CompletedSurvey;
import com.dralatix.quickstart.model.SurveySession;
import com.dralatix.quickstart.model.User;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

public class LikeMindedSurveyDetailsActivity extends SurveyDetailsActivity {

	/**
	 * The launching intent, handed back unchanged through setResult when a non-poll survey
	 * finishes.
	 */
	protected Intent originalIntent;
	protected Button mSkipButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.like_minded_survey_details);
	    setupActivity();
		
		/**
		 * Removes the list footer submit button; this layout provides its own.
		 */
	    mListView.removeFooterView(mSubmitButton);
		
	    originalIntent = getIntent();
	    // Set as soon as the screen is created, before any submission, so opening the screen alone
	    // counts as seen.
	    User.setUserHasSeenLikeMinded(true);
	    
	    // Reassigned only after the footer removal above, which needs the old button reference;
	    // swapping the order would leave the footer button in the list.
	    mSubmitButton = (Button) findViewById(R.id.submitButton);

		String submitLabel = L.getString(this, L.BUTTON_SUBMIT, R.string.BUTTON_SUBMIT);
		mSubmitButton.setText(submitLabel);
		mSubmitButton.setTextColor(QMDefaultStyleSheet.getButtonTextColor());
		mSubmitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitSurvey(-1);
			}
		});
	    
	    mSkipButton = (Button) findViewById(R.id.skipButton);
	    mSkipButton.setText(R.string.BUTTON_SKIP);
	    mSkipButton.setTextColor(QMDefaultStyleSheet.getButtonTextColor());
	    mSkipButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes without calling setResult, so the caller receives Android's default
				// RESULT_CANCELED.
				finish();
				ActivityUtility.showSmartToastMessage(LikeMindedSurveyDetailsActivity.this, "To complete the survey please tap on Like Minded.");
			}
		});
	    bindContents();

		super.setRowContentView(R.layout.like_minded_row);
		
		// The parent creates this adapter in bindListViewContents and it is null until that has
		// run, so this line must follow the binding.
		mSurveyQuestionCursorAdapter = getQuestionCursorAdapter();
		
		mSurveyQuestionCursorAdapter.setSurveyIsPoll(isPoll);
	}
	
	@Override
	public void finishedSendingSurveyResponses(final String message, boolean isSendPending) {
        dismissDialog(DIALOG_SENDING);
        // Set whether the send completed or is only pending, so a queued send also counts as done.
        User.setUserHasDoneLikeMindedSurvey(true);

		// The state is stored by enum name: isSendPending true gives "pending", false gives
		// "sent".
		SurveySession.SURVEY_STATE endingState = SurveySession.SURVEY_STATE.sent;
		if(isSendPending){
			endingState = SurveySession.SURVEY_STATE.pending;
		}

		try {
			if(isPoll){
				// Looks up any existing record for this session, question and attendee; if there
				// is none, that handle is released and a fresh record is filled instead, otherwise
				// the existing one is overwritten.
				CompletedPoll cp = new CompletedPoll(mDetailObject.getString("surveySessionId"),mCurrentPollSurveyQuestion.getString("surveyQuestionId"),User.getUserAttendeeId());
				if(!cp.exists()){
					cp.invalidate();
					cp = new CompletedPoll();
				}
				cp.setValue("surveySessionId", mDetailObject.getString("surveySessionId"));
				cp.setValue("surveyQuestionId", mCurrentPollSurveyQuestion.getString("surveyQuestionId"));
				// The id is the current time in milliseconds.
				cp.setValue("completedPollId", DateTimeExtensions.getCurrentTimeMillis());
				cp.setValue("attendeeId", User.getUserAttendeeId());
				cp.setValue("state", endingState.name());
				cp.save();
				cp.invalidate();
				// Cleared after saving so the next poll question starts without a selection
				// carried over.
				mCurrentPollSurveyQuestion = null;
				
				// Adapter notifications are posted to the UI thread because this callback may run
				// on another thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mSurveyQuestionCursorAdapter.notifyDataSetChanged();
					}
				});

				reportAnalyticsWithName(
						"Polls", "sent:primary", getAnalyticsParams());
			}
			else{
				CompletedSurvey cs = new CompletedSurvey();
				cs.setValue("completedSurveyId", DateTimeExtensions.getCurrentTimeMillis());
				cs.setValue("surveySessionId", mDetailObject.getString("surveySessionId"));
				cs.setValue("attendeeId", User.getUserAttendeeId());
				cs.setValue("state", endingState.name());
				cs.save();

				reportAnalyticsWithName(
						"Surveys", "sent:primary", getAnalyticsParams());
			}
		} catch(Exception e) {
			// A failure while saving is only printed; the toast and the close below still run.
			e.printStackTrace();
		}
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				// A null or empty message falls back to the localized poll-complete or
				// survey-complete label.
				if(TextUtils.isEmpty(message)){
					if(isPoll){
						TextUtility.showToast(LikeMindedSurveyDetailsActivity.this, L.getString(LikeMindedSurveyDetailsActivity.this, L.LABEL_POLL_COMPLETE, R.string.LABEL_POLL_COMPLETE));
					}
					else{
						TextUtility.showToast(LikeMindedSurveyDetailsActivity.this, L.getString(LikeMindedSurveyDetailsActivity.this, L.LABEL_SURVEY_COMPLETE, R.string.LABEL_SURVEY_COMPLETE));
					}
				}
				else{
					TextUtility.showToast(LikeMindedSurveyDetailsActivity.this, message);
				}
			
				// A poll stays open so more questions can be answered, while a survey returns
				// RESULT_OK with the original intent and closes.
				if(isPoll)
					mSurveyQuestionCursorAdapter.notifyDataSetChanged();
				else{
					setResult(RESULT_OK, originalIntent);
					finish();
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Repeats the reminder shown by the skip button; only the back key triggers it.
			ActivityUtility.showSmartToastMessage(this, "To complete the survey please tap on Like Minded.");
		}
		
		return super.onKeyDown(keyCode, event); // Every key, including back,
												// is then handled as normal
	}
}
