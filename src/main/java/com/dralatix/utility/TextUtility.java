/*
 * Holds small helpers for views: null-tolerant setters for text, colour, style and visibility,
 * styled links with a tap hook, HTML wrapping for web views, and lenient text checks. The style
 * presets take their size and colours from QMDefaultStyleSheet. The link helper passes each tap to
 * a TextUtilsCallback before opening the link through ActivityUtility.
 */
package com.dralatix.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.qmstylesheet.QMDefaultStyleSheet;

/**
 * Static text helpers for views and resources.
 */
public class TextUtility {

	/**
	 * The text of a string resource. An unknown id throws Resources.NotFoundException, which the
	 * caller handles.
	 */
	public static String getTextFromResource(Context context, int resId) throws Resources.NotFoundException {
		return context.getResources().getString(resId);
	}

	/**
	 * Hooks for taps on the links setClickableTextViewToURL makes.
	 */
	public interface TextUtilsCallback {
		/**
		 * Receives the address without its mailto: prefix.
		 */
		void emailClicked(String emailAddress);

		/**
		 * Receives the number without its tel: prefix.
		 */
		void phoneClicked(String phoneNumber);

		/**
		 * Receives the link unchanged.
		 */
		void urlClicked(String url);
	}

	// Every setter below does nothing for a null view: many optional views are passed.

	public static void setText(TextView view, CharSequence text) {
		if (view != null) {
			view.setText(text);
		}
	}

	public static void setTextColor(TextView view, int color) {
		if (view != null) {
			view.setTextColor(color);
		}
	}

	public static void setTextBackgroundColor(View view, int color) {
		if (view != null) {
			view.setBackgroundColor(color);
		}
	}

	public static void setTextVisibility(TextView view, int visibility) {
		// Delegates to setViewVisibility, so the same null rule holds.
		setViewVisibility(view, visibility);
	}

	public static void setViewVisibility(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * Size in sp, colour, and a Typeface style (Typeface.NORMAL, BOLD, ...).
	 */
	public static void setTextStyle(TextView view, float size, int color, int typefaceStyle) {
		if (view != null) {
			// setTextSize with one argument reads the value as sp.
			view.setTextSize(size);
			view.setTextColor(color);
			// Keeps the view's current typeface and applies the style to it, so a custom font
			// keeps its family.
			view.setTypeface(view.getTypeface(), typefaceStyle);
		}
	}

	public static void setTextStyle(TextView view, float size, int color, Typeface typeface) {
		if (view != null) {
			view.setTextSize(size);
			view.setTextColor(color);
			view.setTypeface(typeface);
		}
	}

	public static void setTextStylePrimary(TextView view) {
		// Both presets share the default size and normal weight and differ only in colour.
		setTextStyle(view, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getPrimaryColor(), Typeface.NORMAL);
	}

	public static void setTextStyleSecondary(TextView view) {
		setTextStyle(view, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
	}

	/**
	 * Shows the text in the colour (underlined when asked). With a url, a tap opens it in the
	 * device browser and tells the callback: emailClicked for "mailto:", phoneClicked for "tel:",
	 * urlClicked otherwise.
	 */
	public static void setClickableTextViewToURL(TextView view, String text, final String url, int color,
			final Context context, boolean underline, final TextUtilsCallback callback) {
		if (view == null) {
			return;
		}
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		if (underline) {
			spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// The colour is set before the branch, so it applies whether or not the text becomes a
		// link.
		view.setTextColor(color);
		if (TextUtils.isEmpty(url)) {
			view.setText(spannable);
			return;
		}
		spannable.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (callback != null) {
					// substring(7) drops the seven characters of mailto:, and substring(4) drops
					// the four of tel:.
					if (url.startsWith("mailto:")) {
						callback.emailClicked(url.substring(7));
					} else if (url.startsWith("tel:")) {
						callback.phoneClicked(url.substring(4));
					} else {
						callback.urlClicked(url);
					}
				}
				// The browser opens after the callback runs, and also when no callback was given.
				ActivityUtility.openInDeviceBrowser(context, url);
			}
		}, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(spannable);
		// Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan.
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * A minimal HTML page showing the body in the CSS text colour (e.g. "#333333").
	 */
	public static String getHTMLStringContentForWebView(String body, String rgbColor) {
		// An empty colour leaves out the colour rule, so the page uses the web view's default text
		// colour.
		String color = TextUtils.isEmpty(rgbColor) ? "" : "color:" + rgbColor + ";";
		return "<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head>"
				+ "<body style=\"background-color:transparent;" + color + "\">" + (body == null ? "" : body)
				+ "</body></html>";
	}

	/**
	 * Loads the content as such a page under the base URL "app:html"; with transparent true the
	 * web view's own background shows through.
	 */
	public static void setTextInWebView(WebView webView, String content, String rgbColor, boolean transparent) {
		if (webView == null) {
			return;
		}
		if (transparent) {
			// 0 is a colour with zero alpha, that is, fully transparent.
			webView.setBackgroundColor(0);
		}
		// The page is passed as text/html in utf-8, and the null last argument leaves no history
		// URL.
		webView.loadDataWithBaseURL("app:html", getHTMLStringContentForWebView(content, rgbColor), "text/html", "utf-8", null);
	}

	public static boolean isEmpty(CharSequence text) {
		// Unlike TextUtils.isEmpty, whitespace alone counts as empty: "  " gives true.
		return text == null || text.toString().trim().length() == 0;
	}

	/**
	 * true/yes/1 and false/no/0 in any case; anything else gives the default.
	 */
	public static boolean parseString(String value, boolean defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		// Trimming and lower-casing make " Yes " give true, while "2" or "on" gives the default.
		String v = value.trim().toLowerCase();
		if (v.equals("true") || v.equals("yes") || v.equals("1")) {
			return true;
		} else if (v.equals("false") || v.equals("no") || v.equals("0")) {
			return false;
		}
		return defaultValue;
	}

	public static void showToast(Context context, String message) {
		// Toast.makeText needs a thread with a Looper, so call this from the main thread or post
		// to it.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
