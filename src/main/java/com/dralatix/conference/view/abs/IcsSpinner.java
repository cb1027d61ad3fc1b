package com.dralatix.conference.view.abs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Drop-down spinner in the action bar's drop-down style.
 */
public class IcsSpinner extends Spinner {

	public IcsSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
