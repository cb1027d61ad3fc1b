/*
 * Landing screen that sends the user to the login form and passes a successful result back to its
 * own caller. The login button opens the LoginDetails screen for a result. An OK result with the
 * initial-login request code is forwarded with RESULT_OK. An OK result with the web-login code
 * instead carries an email, which is decoded and sent through LoginModule.loginTarget, and that
 * call's callback stores the returned attendee as the user and finishes with RESULT_OK. The back
 * key and the header's left button both log out, reset the app and finish with RESULT_CANCELED.
 */
package com.dralatix.conference.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.User;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallbackAdapter;
import com.dralatix.webservice.module.LoginModule;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;

public class LoginTargetActivity extends QMActivity {

    /**
     * Set the first time the progress dialog is created in onCreateDialog; the success callback
     * dismisses the dialog through this field.
     */
    ProgressDialog dialog = null;

    private static final int DIALOG_INVALID_LOGIN_FORM = 4;
    private static final int DIALOG_LOGIN_PROGRESS = 5;
    private static final int DIALOG_LOGIN_FAIL = 6;

    /**
     * The intent this activity was started with, used as the data of cancelled results.
     */
    private Intent originalIntent;

    private View mHeader;
    private Button mLoginButton;
    private TextView mLoginInstructionsTextView;
    private TextView mLoginSupportTextView;
    private TextView mLoginQuestionsTextView;
    private TextView mLegalText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_target);

        originalIntent = this.getIntent();

        // The views are looked up first because bindContents and styleViews both use them.
        setupActivity();
        bindContents();
        styleViews();

        // Wires the left header button, if the layout has one.
        setHome();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        mLoginButton = (Button) findViewById(R.id.loginMemberLoginButton);
        mLoginInstructionsTextView = (TextView) findViewById(R.id.loginInstructions);
        mLoginSupportTextView = (TextView) findViewById(R.id.loginSupport);
        mLoginQuestionsTextView = (TextView) findViewById(R.id.loginQuestions);
        mLegalText = (TextView) findViewById(R.id.loginLegalMainText);
        mHeader = findViewById(R.id.headerView);
    }

    @Override
    protected void styleViews() {
        TextUtility.setTextStyle(mLoginInstructionsTextView
                                , QMDefaultStyleSheet.getDefaultTextSize()
                                , QMDefaultStyleSheet.getSecondaryColor()
                                , Typeface.NORMAL);

        TextUtility.setTextStyle(mLoginSupportTextView
                                , QMDefaultStyleSheet.getDefaultTextSize()
                                , QMDefaultStyleSheet.getSecondaryColor()
                                , Typeface.NORMAL);

        TextUtility.setTextStyle(mLoginQuestionsTextView
                                , QMDefaultStyleSheet.getDefaultTextSize()
                                , QMDefaultStyleSheet.getSecondaryColor()
                                , Typeface.NORMAL);

        // The legal text is two size units below the default, for example 12 when the default is
        // 14.
        TextUtility.setTextStyle(mLegalText
                                , QMDefaultStyleSheet.getDefaultTextSize() - 2
                                , QMDefaultStyleSheet.getSecondaryColor()
                                , Typeface.NORMAL);

        String legalText = "\u00A9" + DateTimeExtensions.formatTime(new Date(), "yyyy") + L.getString(L.LABEL_LEGAL_LOGIN_MAIN, getString(R.string.LABEL_LEGAL_LOGIN_MAIN));
        TextUtility.setText(mLegalText, legalText);

        mHeader.setBackgroundColor(getResources().getColor(R.color.target_red));
    }

    @Override
    protected void bindContents() {
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens the LoginDetails screen with LoginActivity's initial request code, which
                // onActivityResult matches in order to forward the result.
                launchDetailsActivityForResult(LoginTargetActivity.this, null, "LoginDetails", LoginActivity.INTENT_INITIAL_LOGIN_REQUEST_CODE);
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialogToShow;
        switch(id) {
            case DIALOG_INVALID_LOGIN_FORM:
                dialogToShow = new AlertDialog.Builder(LoginTargetActivity.this)
                    .setMessage(L.getString(this, L.ALERT_LOGIN_MISSING_FIELDS_MESSAGE, R.string.ALERT_LOGIN_MISSING_FIELDS_MESSAGE))
                    .setPositiveButton(L.getString(this, L.BUTTON_OK, R.string.BUTTON_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                .create();
                break;
            case DIALOG_LOGIN_PROGRESS:
                // Kept in the field as well as returned, so the success callback can dismiss this
                // instance.
                dialog = new ProgressDialog(LoginTargetActivity.this);
                dialog.setMessage(L.getString(this, L.ALERT_LOGGING_IN_MESSAGE, R.string.LABEL_ACTIVITY_INDICATOR_AUTHORIZE));
                dialog.setIndeterminate(true);
                dialogToShow = dialog;
                break;
            case DIALOG_LOGIN_FAIL:
                dialogToShow = new AlertDialog.Builder(LoginTargetActivity.this)
                    .setTitle(L.getString(this, L.ALERT_LOGIN_FAILED_TITLE, R.string.ALERT_LOGIN_FAILED_TITLE))
                    .setMessage(L.getString(this, L.ALERT_LOGIN_INCORRECT_MESSAGE, R.string.ALERT_LOGIN_INCORRECT_MESSAGE))
                    .setPositiveButton(L.getString(this, L.BUTTON_OK, R.string.BUTTON_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                .create();
                break;
            default:
                dialogToShow = super.onCreateDialog(id);
                break;
        }
        return dialogToShow;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are acted on; a cancelled login leaves this screen showing so the user
        // can try again.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == LoginActivity.INTENT_INITIAL_WEB_LOGIN_REQUEST_CODE) {
                String email = data.getStringExtra(LoginActivity.AUTHENTICATION_TOKEN_KEY_EMAIL);
                try {
                    email = URLDecoder.decode(email, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    // This should never happen because the utf-8 encoding is always available.
                    Log.e("LoginActivity", e.getMessage());
                }

                // Without a connection, a short toast is shown and no request is sent.
                if (Globals.isOnline(this)) {
                    showDialog(DIALOG_LOGIN_PROGRESS);
                    WebService ws = new JSONRPCWebService(getLoginWebserviceCallback());
                    // Only the email identifies the user; the password argument is an empty
                    // string.
                    LoginModule.loginTarget(ws, email, "", true);
                }else{
                    ActivityUtility.showShortToastMessage(this, getResources().getString(R.string.ALERT_NO_CONNECTION));
                }
            }
            else if(requestCode == LoginActivity.INTENT_INITIAL_LOGIN_REQUEST_CODE){
                // The form's result data is passed straight through, so this screen's caller
                // receives the same data it would get from starting the form itself.
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    private WebServiceCallbackAdapter getLoginWebserviceCallback() {
        return new WebServiceCallbackAdapter() {
            public void webServiceCallback(ArrayList<? extends ActiveRecord> objects, Bundle requestData) {
                // Login
                if (objects.size() > 0) {
                    // Only the first record is used, and it must be an Attendee; an empty list
                    // changes nothing and leaves the progress dialog open.
                    Attendee user = (Attendee) objects.get(0);
                    User.setUser(user);
                    User.setUserLoggedIn(true);

                    stopAnalytics();
                    reportAnalytics("success:primary");

                    runOnUiThread(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            // getIntent() returns the same intent saved in originalIntent unless
                            // it was replaced after onCreate.
                            setResult(Activity.RESULT_OK, getIntent());
                            finish();
                        }
                    });
                }
            }
            public void webServiceFail(String message, Bundle originatingRequest) {
                reportAnalytics("failure:primary");

                runOnUiThread(new Runnable() {
                    public void run() {
                        // On failure the progress dialog is swapped for the login-failed alert,
                        // and the screen stays open.
                        dismissDialog(DIALOG_LOGIN_PROGRESS);
                        showDialog(DIALOG_LOGIN_FAIL);
                    }
                });
            }
        };
    }

    protected void setHome() {
        // The lookup returns null when the layout has no left bar button, and then no handler is
        // set.
        ImageButton goHome = (ImageButton) findViewById(R.id.leftBarButton);
        if(goHome != null) {
            goHome.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Same cancel sequence as the back key: mark the user logged out, reset the
                    // app, and return RESULT_CANCELED with the starting intent.
                    User.setUserLoggedIn(false);
                    QMSnapApp.reset();
                    setResult(Activity.RESULT_CANCELED, originalIntent);
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // The back key is consumed and cancels the whole login rather than only closing this
        // screen.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            User.setUserLoggedIn(false);
            QMSnapApp.reset();
            setResult(Activity.RESULT_CANCELED, originalIntent);
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // Consume the search key
        } else {
            // Other keys are reported as unhandled, and the superclass onKeyDown is not called.
            handled = false;
        }
        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

}
