package com.dralatix.utility;

import android.content.Context;
import android.content.res.Resources;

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
}
