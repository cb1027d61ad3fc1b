/*
 * Tints a drawable with one colour and returns the reference it was given, so a null drawable
 * passes through untouched.
 */
package com.dralatix.utility;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Drawable styling helpers.
 */
public class BitmapDrawableUtility {

	/**
	 * Tints the drawable with the colour. It is mutated first, so other users of the same resource
	 * keep their look.
	 */
	public static Drawable styleDrawable(Drawable drawable, int color) {
		if (drawable != null) {
			// SRC_ATOP paints the colour only over the drawable's opaque pixels, so the shape
			// keeps its outline.
			drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		}
		return drawable;
	}
}
