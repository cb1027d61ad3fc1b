/*
 * Builds a new square ARGB bitmap whose side is the source's shorter side, then paints the source
 * into an anti-aliased circle that fills it. The source bitmap itself is not changed.
 */
package com.dralatix.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Crops an image to the largest circle centred in it.
 */
public class CropCircleTransformation {

	public Bitmap transform(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix centre = new Matrix();
		// Shifts the source so its centre meets the square's centre: a 300 by 200 source gives
		// size 200 and an offset of -50 on x and 0 on y.
		centre.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
		shader.setLocalMatrix(centre);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		float radius = size / 2f;
		// Outside the circle the new bitmap stays fully transparent.
		new Canvas(output).drawCircle(radius, radius, radius, paint);
		return output;
	}
}
