/*
 * Fires a game action request without waiting for it, and reports the outcome only as a toast or a
 * log line. A guard checks the game component, the login and the network before any request is
 * built. The reply listener reads two strings from the reply's extras and posts the toast to the
 * main looper.
 */
package com.dralatix.utility;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.dralatix.conference.game.GameListFragmentActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.model.User;
import com.dralatix.tools.log.QL;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallbackAdapter;
import com.dralatix.webservice.module.GameModule;

import java.util.ArrayList;

/**
 * Submits game points for the user's actions.
 */
public class GameSubmitUtility {

	/**
	 * Sends the action to the game server when the game component is configured, the user is
	 * logged in and the device is online; otherwise does nothing. The server's reply text is shown
	 * as a toast; failures are only logged.
	 */
	public static void submitGamePoint(Activity activity, GameModule.GAME_ACTIVITY_ACTION_CODE code, String gameCode) {
		if (QMComponent.getComponentWithClass(GameListFragmentActivity.class) == null
				|| !User.getUserLoggedIn() || !Globals.isOnline(activity)) {
			return;
		}
		// The application context outlives the activity, which may finish before the reply.
		final Context context = activity.getApplicationContext();
		// The action goes out as the enum constant's toString text, together with the game code
		// and a null last argument.
		GameModule.submitGameAction(new JSONRPCWebService(new WebServiceCallbackAdapter() {
			public void webServiceCallback(ArrayList<? extends ActiveRecord> objects, final Bundle extras) {
				final String text = extras == null ? null : extras.getString("gameResponseText");
				// An empty or missing text shows nothing, even when a header is present.
				if (TextUtils.isEmpty(text)) {
					return;
				}
				final String header = extras.getString("gameResponseHeaderText");
				// Toast needs a thread with a Looper, and posting to the main looper shows it on
				// the main thread whichever thread delivers the reply.
				new Handler(context.getMainLooper()).post(new Runnable() {
					public void run() {
						// With a header, the toast shows it on its own line above the text;
						// without one, it shows only the text.
						Toast.makeText(context, TextUtils.isEmpty(header) ? text : header + "\n" + text, Toast.LENGTH_LONG).show();
					}
				});
			}
			public void webServiceFail(String message, Bundle extras) {
				QL.with(GameSubmitUtility.class).e("Game submit failed: " + message);
			}
		}), code.toString(), gameCode, null);
	}
}
