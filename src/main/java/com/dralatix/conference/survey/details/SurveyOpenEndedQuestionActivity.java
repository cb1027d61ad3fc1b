/*
 * Edits the free-text answer for one survey question. It opens with the soft keyboard shown and
 * the field pre-filled with any earlier comment. OK returns the text and the question's position
 * in a RESULT_OK intent.
 */
package com.dralatix.conference.survey.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

public class SurveyOpenEndedQuestionActivity extends Activity {

    protected EditText commentEditText;
    protected int questionPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.survey_open_ended_question);
        
        // Defaults to 0 when the caller passes no position.
        questionPosition = getIntent().getIntExtra(QMBundleKeys.SURVEY_QUESTION_POSITION, 0);
            
        commentEditText = (EditText)findViewById(R.id.commentEditText1);
        // A missing comment extra leaves the field empty.
        commentEditText.setText(getIntent().getStringExtra(QMBundleKeys.SURVEY_OPEN_QUESTION_COMMENT));

        Button okButton = (Button)findViewById(R.id.okButton); 
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The caller must read the result under these exact key strings.
                bundle.putString("com.dralatix.conference.surveyopenendedquestionview.surveyComment", commentEditText.getText().toString());
                bundle.putInt("com.dralatix.surveydetailsview.questionPosition", questionPosition);

                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);        
    }
}
