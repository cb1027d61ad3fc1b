/*
 * Static helpers that screens call for user feedback and for handing work to other apps. The toast
 * helpers share showShortToastMessage, and one static toast is reused for replaceable messages.
 * isOnlineForAction combines Globals.isOnline with the no-connection toast. Every intent aimed at
 * another app goes through startOutside, while getOpenDocumentIntent only builds its intent for
 * the caller to start.
 */
package com.dralatix.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.User;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.tools.log.QL;

import java.io.File;

/**
 * Static helpers for screens: toasts, connectivity, and intents to other apps.
 */
public class ActivityUtility {

	/**
	 * The configured name of the message composer screen.
	 */
	private static final String MESSAGE_COMPOSE_TYPE = "MessageComposeView";

	/**
	 * The toast that showSmartToastMessage last showed, kept so the next call can cancel it. It is
	 * null until the first use.
	 */
	private static Toast sSmartToast;

	public static void showMissingInternetToast(Context context) {
		// The message text comes from L, given the alert key and the app's ui_no_internet string.
		showShortToastMessage(context, L.getString(L.ALERT_NO_CONNECTION_MESSAGE, context.getString(R.string.ui_no_internet)));
	}

	public static void showShortToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * One toast for all such messages: a new message replaces the one showing.
	 */
	public static void showSmartToastMessage(Context context, String message) {
		if (sSmartToast != null) {
			sSmartToast.cancel();
		}
		// Built on the application context, so the static field keeps no screen's context alive
		// after that screen closes.
		sSmartToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
		sSmartToast.show();
	}

	/**
	 * Logged; also shown in debuggable builds.
	 */
	public static void showDebugMessage(Context context, String message) {
		QL.with(context).e(message);
		// The FLAG_DEBUGGABLE bit in the app's flags decides. Release builds only log the message.
		if ((context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			showShortToastMessage(context, message);
		}
	}

	/**
	 * True when online; otherwise tells the user.
	 */
	public static boolean isOnlineForAction(Context context) {
		boolean online = Globals.isOnline(context);
		if (!online) {
			showMissingInternetToast(context);
		}
		return online;
	}

	public static String getObjectTag(Object object) {
		return object.getClass().getSimpleName();
	}

	/**
	 * The message button shows only when a message composer is configured, the user is logged in
	 * and the attendee is someone else; a tap opens the composer for that attendee.
	 */
	public static void setMessageButtonBehaviourAndVisibility(final Context context, ImageView button, Attendee attendee) {
		if (button == null) {
			return;
		}
		// The id is read once and captured as final for the click listener.
		final String attendeeId = attendee.getString("attendeeId");
		// All four conditions must hold: a composer is configured, a user is logged in, the
		// attendee has an id, and that id differs from the user's, ignoring case. For example,
		// viewing one's own profile hides the button.
		boolean visible = QMActivity.hasDetailsComponent(MESSAGE_COMPOSE_TYPE)
				&& User.getUserLoggedIn() && !TextUtils.isEmpty(attendeeId)
				&& !attendeeId.equalsIgnoreCase(User.getUserAttendeeId());
		button.setVisibility(visible ? View.VISIBLE : View.GONE);
		// A hidden button also loses its listener, so a button reused for another attendee drops
		// the earlier action.
		button.setOnClickListener(!visible ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle extras = new Bundle();
				extras.putString("attendeeId", attendeeId);
				Intent intent = QMActivity.getDetailsIntent(context, extras, MESSAGE_COMPOSE_TYPE);
				// A null intent from getDetailsIntent makes the tap do nothing. NEW_TASK lets a
				// context that is not an activity start the composer.
				if (intent != null) {
					context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			}
		});
	}

	public static void showEmailComposer(Context context, String to, String subject, String body) {
		// A null recipient becomes a bare mailto:, which leaves the address for the user to fill
		// in. ACTION_SENDTO with a mailto URI targets mail apps.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to == null ? "" : to)));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		startOutside(context, intent);
	}

	public static void dialNumber(Context context, Uri telUri) {
		startOutside(context, new Intent(Intent.ACTION_DIAL, telUri));
	}

	public static void openInDeviceBrowser(Context context, String url) {
		startOutside(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Views a local file with the type its extension names.
	 */
	public static Intent getOpenDocumentIntent(String filePath) {
		File file = new File(filePath);
		// The extension is taken from the file URI and lowercased before lookup. For
		// /docs/Guide.PDF it is PDF, looked up as pdf.
		String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension == null ? "" : extension.toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type != null ? type : "*/*");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Every outside intent gets FLAG_ACTIVITY_NEW_TASK so that a context which is not an activity
	 * can start it. When no app can handle the intent, ActivityNotFoundException becomes the
	 * ui_no_app toast instead of a crash.
	 */
	private static void startOutside(Context context, Intent intent) {
		try {
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException e) {
			showShortToastMessage(context, context.getString(R.string.ui_no_app));
		}
	}
}
