/*
 * Collects the URL, placeholder and transformation through chained calls on a fresh instance from
 * with; into then starts the load. Nothing happens before into, and each with call gives its own
 * settings.
 */
package com.dralatix.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

/**
 * Loads an image from a URL into an ImageView, through AQuery's memory and file caches: the
 * placeholder shows until the image arrives (and stays when there is no URL or the load fails),
 * and the transformation is applied to the loaded image. A view rebound to another URL ignores
 * the older load.
 */
public class QPic {

	private final Context mContext;
	private String mUrl;
	private Drawable mPlaceholder;
	private CropCircleTransformation mTransformation;

	private QPic(Context context) {
		mContext = context;
	}

	public static QPic with(Context context) {
		return new QPic(context);
	}

	public QPic load(String url) {
		mUrl = url;
		return this;
	}

	public QPic placeholder(Drawable placeholder) {
		mPlaceholder = placeholder;
		return this;
	}

	public QPic transform(CropCircleTransformation transformation) {
		mTransformation = transformation;
		return this;
	}

	public void into(ImageView view) {
		if (view == null) {
			return;
		}
		if (TextUtils.isEmpty(mUrl)) {
			// With no URL, the view is reset through AQuery and given the placeholder; a null
			// placeholder leaves it empty.
			new AQuery(mContext).id(view).clear();
			view.setImageDrawable(mPlaceholder);
			return;
		}
		// A one-element array lets the anonymous callback set a flag that the enclosing method
		// reads after image returns.
		final boolean[] delivered = { false };
		new AQuery(mContext).id(view).image(mUrl, true, true, 0, 0, new BitmapAjaxCallback() {
			@Override
			protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
				delivered[0] = true;
				if (bm != null) {
					// The transformation draws into a new bitmap and leaves the loaded one as
					// AQuery returned it.
					iv.setImageBitmap(mTransformation != null ? mTransformation.transform(bm) : bm);
				} else {
					iv.setImageDrawable(mPlaceholder);
				}
			}
		});
		// A cached image arrives at once; otherwise the placeholder shows while it loads.
		if (!delivered[0]) {
			view.setImageDrawable(mPlaceholder);
		}
	}
}
