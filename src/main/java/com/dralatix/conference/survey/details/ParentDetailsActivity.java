/*
 * Base for survey detail screens: it loads a SurveySession from the launching intent's "ID" extra
 * and then the Survey that session refers to. bindListViewContents uses that survey's id to query
 * its questions into a cursor and wraps the cursor in the row adapter. The counting and adapter
 * getters therefore work only after binding has run. Helper builders make multi-choice and
 * single-choice dialogs with localized OK and Cancel buttons. Subclasses supply submitSurvey, and
 * onDestroy closes the cursor and releases the survey.
 */
package com.dralatix.conference.survey.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dralatix.conference.survey.details.adapter.SurveyQuestionRowCursorAdapter;
import com.dralatix.qmactivity.details.QMDetailsListActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Survey;
import com.dralatix.quickstart.model.SurveyAnswer;
import com.dralatix.quickstart.model.SurveyQuestion;
import com.dralatix.quickstart.model.SurveySession;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.tools.log.QL;

import java.util.ArrayList;

public abstract class ParentDetailsActivity extends QMDetailsListActivity {

    /**
     * Created in bindListViewContents and null before that.
     */
    private SurveyQuestionRowCursorAdapter mQuestionCursorAdapter;
    /**
     * Owned by this activity and closed in onDestroy.
     */
    private Cursor mCursor;
    
    protected Survey mSurvey;
    protected Button mSubmitButton;
    protected SurveyQuestion mPollingSurveyQuestion;
    
	protected LinearLayout ll;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
        // The intent must carry extras with a long "ID"; with no extras at all, getExtras()
        // returns null.
        long _id = getIntent().getExtras().getLong("ID");
        mDetailObject = new SurveySession(_id);
        // finish() only schedules the close, so execution continues into the Survey lookup below.
        if(!mDetailObject.exists()){
            QL.with(this).e("Couldn't find survey with _id" + _id);

        	finish();
        }
        
        mSurvey = new Survey(mDetailObject.getString("surveyId"));
        if(!mSurvey.exists()){
            QL.with(this).e("Couldn't find survey with SurveyId" + mDetailObject.getString("surveyId"));
        	finish();
        }
	}
    
    @Override
    protected void bindListViewContents(int layoutId) {
        
        // Questions that have no answers are only logged; binding continues anyway.
        if(!SurveyQuestion.checkSurveyQuestionsHaveSurveyAnswers(mSurvey.getString("surveyId")))
            QL.with(this).e("WARNING: SurveyTemplate (" + mSurvey.getString("surveyId") + ") has questions that don't have corresponding " + SurveyAnswer.TABLE_NAME);

        mCursor = SurveyQuestion.getSurveyQuestionsBySurveyId(mSurvey.getString("surveyId"));
        
        // The cast holds because onCreate always creates mDetailObject as a SurveySession.
        mQuestionCursorAdapter = new SurveyQuestionRowCursorAdapter(this, 
                                                                            mCursor,
                                                                            layoutId,
                                                                            (SurveySession) mDetailObject);
        
        mListView.setAdapter(mQuestionCursorAdapter);
        
        mListView.setOnItemClickListener(getItemClickListener());
    }

    public int getSurveyQuestionsCount() {
        // Counts the rows in the adapter's current cursor, i.e. the number of questions in the
        // survey.
        return mQuestionCursorAdapter.getCursor().getCount();
     }
    
    public SurveyQuestionRowCursorAdapter getQuestionCursorAdapter() {
        return mQuestionCursorAdapter;
    }
    
    protected AlertDialog.Builder prepareMultipleChoiceDialog(String title,  String[] options, DialogInterface.OnMultiChoiceClickListener optionListener, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this); 
        // Passing null as the checked array starts every option unchecked.
        dialogBuilder.setTitle(title)
                     .setMultiChoiceItems(options, null, optionListener)
                     .setPositiveButton(L.getString(this, L.BUTTON_OK, R.string.BUTTON_OK), okListener)
                     .setNegativeButton(L.getString(this, L.BUTTON_CANCEL, R.string.BUTTON_CANCEL), cancelListener);
        return dialogBuilder;
    }
    
    protected AlertDialog.Builder prepareMultipleChoiceDialog(String title,  String[] options, ArrayList<Boolean> choices, DialogInterface.OnMultiChoiceClickListener optionListener, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this); 
    	// Unboxes the list into the primitive array the dialog needs, so choices must have no null
    	// elements. For example, [true, false, true] pre-checks the first and third options.
    	boolean[] choicesArray = new boolean[choices.size()];
    	for (int i = 0; i < choices.size(); i++){
    		choicesArray[i] = choices.get(i);
    	}
        dialogBuilder.setTitle(title)
                     .setMultiChoiceItems(options, choicesArray, optionListener)
                     .setPositiveButton(L.getString(this, L.BUTTON_OK, R.string.BUTTON_OK), okListener)
                     .setNegativeButton(L.getString(this, L.BUTTON_CANCEL, R.string.BUTTON_CANCEL), cancelListener);
        return dialogBuilder;
    }
    
    protected AlertDialog.Builder prepareSingleChoiceDialog(String title, Cursor cursor, DialogInterface.OnClickListener optionListener, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this); 
        // -1 preselects no row; each row's label is read from the cursor's "title" column.
        dialogBuilder.setTitle(title)
                     .setSingleChoiceItems(cursor, -1, "title", optionListener)
                     .setNegativeButton(L.getString(this, L.BUTTON_CANCEL, R.string.BUTTON_CANCEL), cancelListener);
        return dialogBuilder;
    }
    
    protected AlertDialog.Builder prepareSingleChoiceDialog(String title, Cursor cursor, DialogInterface.OnClickListener optionListener, DialogInterface.OnClickListener cancelListener, int selected) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this); 
        // selected is the row index shown as already chosen.
        dialogBuilder.setTitle(title)
                     .setSingleChoiceItems(cursor, selected, "title", optionListener)
                     .setNegativeButton(L.getString(this, L.BUTTON_CANCEL, R.string.BUTTON_CANCEL), cancelListener);
        return dialogBuilder;
    }
    
    @Override
	protected void bindContents() {}

    
    /**
     * Implemented by each subclass to send the answers; position is passed through unchanged.
     */
    public abstract void submitSurvey(int position);

	@Override
	public String[] getAnalyticsParams() {
		// A one-element array holding the session's surveyId.
		String[] params = {mDetailObject.getString("surveyId")};
		return params;
	}

	@Override
	protected void styleViews() {
		
	}
	
    @Override
    public void onDestroy() {
        // Releases the question cursor and the survey before the superclass tears down.
        if(mCursor != null)
            mCursor.close();
        if(mSurvey != null){
        	mSurvey.invalidate();
        }
        super.onDestroy();
    }

	
}
