/*
 * Shows a username and password form, sends the credentials to the login web service, and returns
 * to the caller with RESULT_OK once a user record comes back, or with RESULT_CANCELED when the
 * user backs out. onCreate builds the views in setupActivity. The login listener checks the input
 * and starts the request. The callback adapter then stores the returned attendee as the current
 * user before finishing. The progress dialog is created through onCreateDialog and kept in a field
 * so the success path can dismiss it, while the back key, the cancel link and the home item all
 * end in cancelLogin.
 */
package com.dralatix.conference.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.QMHeader;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.User;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.GameSubmitUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallbackAdapter;
import com.dralatix.webservice.module.GameModule;
import com.dralatix.webservice.module.LoginModule;

import java.util.ArrayList;

public class LoginActivity extends QMActivity {

	/**
	 * Set the first time the progress dialog is created in onCreateDialog, and stays null until a
	 * login request has been started; the success callback dismisses the dialog through this
	 * field.
	 */
	ProgressDialog dialog = null;

	/**
	 * Ids passed to showDialog and matched in onCreateDialog; they only need to differ from one
	 * another within this activity.
	 */
	private static final int DIALOG_INVALID_LOGIN_FORM = 4;
	private static final int DIALOG_LOGIN_PROGRESS = 5;
	private static final int DIALOG_LOGIN_FAIL = 6;

	/**
	 * Request codes shared with LoginTargetActivity, which compares the results it receives
	 * against both.
	 */
	public static final int INTENT_INITIAL_LOGIN_REQUEST_CODE = 10914;
	public static final int INTENT_INITIAL_WEB_LOGIN_REQUEST_CODE = 2340;

	public static final String SHARED_PREFS_INITIAL_APPLICATION_LAUNCH_INDICATOR_KEY = "initialAppStart";

	/**
	 * Extra name under which a web login result carries the user's email, read by
	 * LoginTargetActivity.
	 */
	public static final String AUTHENTICATION_TOKEN_KEY_EMAIL = "email";

	/**
	 * Kept so that every result this activity sets carries the intent it was started with.
	 */
	private Intent originalIntent;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		originalIntent = this.getIntent();

		setupActivity();

		/**
		 * Enable going back if requested
		 */
		if(originalIntent != null && originalIntent.getExtras() != null && originalIntent.getExtras().containsKey("setDisplayShowHomeEnabled")

		){
			// One extra drives both the home icon and the up arrow, so a caller passing true gets
			// a back-navigation item, which onOptionsItemSelected handles.
			getSupportActionBar().setDisplayShowHomeEnabled(originalIntent.getExtras().getBoolean("setDisplayShowHomeEnabled"));
			getSupportActionBar().setDisplayHomeAsUpEnabled(originalIntent.getExtras().getBoolean("setDisplayShowHomeEnabled"));
		}

		// The title combines the login label key with the title of the inherited qComponent.
		setTitle(L.getString(L.LABEL_LOGIN, qComponent.getTitle()));
	}



	@Override
	public void onBackPressed() {
		// Sends the back key through the cancel link, so it follows exactly the path of tapping
		// Cancel, including the logout and the global-login handling in cancelLogin.
		mCancelButton.performClick();
	}
	
	


	// Login Form
	private Button mLoginButton;
	private Button mForgetPasswordButton;
	private TextView mCancelButton;
	private EditText mUserNameEditText;
	private EditText mPasswordEditText;
	private ImageView mLogoImageView;


	@Override
	protected void setupActivity() {
		super.setupActivity();
		mLoginButton = (Button) findViewById(R.id.loginLoginButton);
		mLoginButton.setOnClickListener(new OnLoginListener());
		mLoginButton.setText(L.getString(L.BUTTON_LOGIN, "Login"));
		mForgetPasswordButton = (Button) findViewById(R.id.loginForgetPasswordButton);
		mForgetPasswordButton.setOnClickListener(new OnForgetPasswordListener());
		// The listener is attached but the button is hidden, so the forget-password screen cannot
		// be reached from this form unless the visibility changes.
		mForgetPasswordButton.setVisibility(View.GONE);
		mCancelButton = (TextView) findViewById(R.id.cancelLoginButton);
		mCancelButton.setOnClickListener(new OnCancelLoginListener());

		SpannableString cancelSpannable = new SpannableString(L.getString(L.BUTTON_CANCEL, getString(R.string.BUTTON_CANCEL)));
		// Underlines the whole label, from 0 to its length, so the plain TextView reads as a link.
		cancelSpannable.setSpan(new UnderlineSpan(), 0, cancelSpannable.length(), 0);
		TextUtility.setText(mCancelButton, cancelSpannable);


		mUserNameEditText = (EditText) findViewById(R.id.loginUsername);
		mUserNameEditText.setHint(L.getString(L.LABEL_USERNAME, "Username"));
		mPasswordEditText = (EditText) findViewById(R.id.loginPassword);
		mPasswordEditText.setHint(L.getString(L.LABEL_PASSWORD, "Password"));

		mLogoImageView = (ImageView) findViewById(R.id.logoImage);
		Drawable main_logo = DrawableUtility.getDrawable(this, "image_main_logo");
		// When no drawable is found, the layout's own image and background are left as they are.
		if (main_logo != null) {
			mLogoImageView.setBackgroundColor(Color.TRANSPARENT);
			mLogoImageView.setImageDrawable(main_logo);
		}
	}




	@Override
	protected void bindContents() {
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void launchSearchView() {
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialogToShow;
		switch(id) {
		case DIALOG_INVALID_LOGIN_FORM:
			dialogToShow = new AlertDialog.Builder(LoginActivity.this)
			.setMessage(L.getString(this, L.ALERT_LOGIN_MISSING_FIELDS_MESSAGE, R.string.ALERT_LOGIN_MISSING_FIELDS_MESSAGE))
			.setPositiveButton(L.getString(this, L.BUTTON_OK, R.string.BUTTON_OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.create();
			break;
		case DIALOG_LOGIN_PROGRESS:
			// Stored in the field as well as returned, so the web service callback can dismiss
			// this exact instance.
			dialog = new ProgressDialog(LoginActivity.this);
			dialog.setMessage(L.getString(this, L.ALERT_LOGGING_IN_MESSAGE, R.string.LABEL_ACTIVITY_INDICATOR_AUTHORIZE));
			dialog.setIndeterminate(true);
			dialogToShow = dialog;
			break;
		case DIALOG_LOGIN_FAIL:
			dialogToShow = new AlertDialog.Builder(LoginActivity.this)
			.setTitle(L.getString(this, L.ALERT_LOGIN_FAILED_TITLE, R.string.ALERT_LOGIN_FAILED_TITLE))
			.setMessage(L.getString(this, L.ALERT_LOGIN_INCORRECT_MESSAGE, R.string.ALERT_LOGIN_INCORRECT_MESSAGE))
			.setPositiveButton(L.getString(this, L.BUTTON_OK, R.string.BUTTON_OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.create();
			break;
		default:
			// Unknown ids fall through to the superclass, so its own dialogs still work.
			dialogToShow = super.onCreateDialog(id);
			break;
		}
		return dialogToShow;
	}

	// ClickListeners

	private class OnLoginListener implements Button.OnClickListener {
		public void onClick(View view) {
			// If either field is empty, the missing-fields alert is shown and no request is sent.
			if (mPasswordEditText.length() == 0 || mUserNameEditText.length() == 0) {
				showDialog(DIALOG_INVALID_LOGIN_FORM);
			}
			else if (ActivityUtility.isOnlineForAction(LoginActivity.this)) {
				// The progress dialog is shown before the request, so the success callback finds
				// the field set; if the connectivity check fails, this handler does nothing more.
				showDialog(DIALOG_LOGIN_PROGRESS);
				WebService ws = new JSONRPCWebService(getLoginWebserviceCallback());
				LoginModule.login(ws, mUserNameEditText.getText().toString(), mPasswordEditText.getText().toString(), true);
			}
		}
	}

	private class OnForgetPasswordListener implements Button.OnClickListener {
		public void onClick(View view) {
			launchDetailsActivity(new Bundle(), "ForgetPasswordDetails");
		}
	}

	private class OnCancelLoginListener implements View.OnClickListener {
		public void onClick(View view) { cancelLogin(); }
	}

	private void cancelLogin() {
		// The user is marked logged out before finishing, so a caller receiving RESULT_CANCELED
		// finds no logged-in user.
		User.setUserLoggedIn(false);
		setResult(Activity.RESULT_CANCELED, originalIntent);
		finish();

		// After finish, a global login either resets the app, when QMSnapApp is enabled, or sends
		// the whole task to the background; without a global login, only this screen closes.
		if(QMSnapApp.isEnabled()) {
            if(QMSnapEvent.isGlobalLogin())
                QMSnapApp.reset();
        } else {
            if(QMSnapEvent.isGlobalLogin())
                moveTaskToBack(true);
        }

	}

	private WebServiceCallbackAdapter getLoginWebserviceCallback() {
		return new WebServiceCallbackAdapter() {
			public void webServiceCallback(ArrayList<? extends ActiveRecord> objects, Bundle requestData) {
				// Login
				if (objects.size() > 0) {
					// Only the first returned record is used, and it must be an Attendee; an empty
					// list does nothing, leaving the progress dialog up and the screen open.
					Attendee user = (Attendee) objects.get(0);
					User.setUser(user);
					User.setUserLoggedIn(true);
					reportAnalytics("success:primary", User.getUserAttendeeId() );

					// The dialog and activity calls are posted with runOnUiThread, so they run on
					// the main thread whichever thread delivers the callback.
					runOnUiThread(new Runnable() {
						public void run() {
							GameSubmitUtility.submitGamePoint(LoginActivity.this, GameModule.GAME_ACTIVITY_ACTION_CODE.logIn, null);
							// Uses the instance kept by onCreateDialog; the failure path dismisses
							// by id instead.
							dialog.dismiss();
							setResult(Activity.RESULT_OK, originalIntent);
							finish();
						}
					});
				}
			}
			public void webServiceFail(String message, Bundle originatingRequest) {
				reportAnalytics("failure:primary");
				runOnUiThread(new Runnable() {
					public void run() {
						// Replaces the progress dialog with the failure alert, and the form stays
						// open for another try.
						dismissDialog(DIALOG_LOGIN_PROGRESS);
						showDialog(DIALOG_LOGIN_FAIL);
					}
				});
			}
		};
	}

	// Menu

	@Override
	protected boolean getMenuItemIsVisible(int menuId, QMHeader header) {
		boolean isVisible = true;
		switch(menuId) {
		case R.id.home:
			// The home item appears only when QMSnapApp is enabled, matching
			// onOptionsItemSelected, which treats home as cancel only in that case.
			isVisible = QMSnapApp.isEnabled()?true:false;
			break;
		default:
			isVisible = super.getMenuItemIsVisible(menuId, header);
		}
		return isVisible;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				if(QMSnapApp.isEnabled()) {
					// With the app enabled, home behaves like Cancel; otherwise the superclass
					// handles it.
					cancelLogin();
				} else {
					return super.onOptionsItemSelected(item);
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

}
