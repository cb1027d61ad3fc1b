/*
 * Resolves a drawable resource name in the app's own package to its id, then loads it through
 * ContextCompat.
 */
package com.dralatix.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Drawables looked up by resource name.
 */
public class DrawableUtility {

	/**
	 * The drawable with that name, or null when there is none.
	 */
	public static Drawable getDrawable(Context context, String resourceName) {
		int resId = resourceName == null ? 0
				: context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
		// getIdentifier gives 0 for an unknown name, so a null name and a missing resource both
		// end in null.
		return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
	}
}
