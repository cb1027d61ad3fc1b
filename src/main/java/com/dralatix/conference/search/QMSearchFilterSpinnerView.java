/*
 * Spinner that holds the search filter choices, built on IcsSpinner.
 */
package com.dralatix.conference.search;

import android.content.Context;
import android.util.AttributeSet;

import com.dralatix.conference.view.abs.IcsSpinner;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

public class QMSearchFilterSpinnerView extends IcsSpinner{

    public QMSearchFilterSpinnerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The constructor used for XML inflation passes R.attr.actionDropDownStyle as the default
     * style attribute, so the spinner takes its look from the theme's drop-down style.
     */
    public QMSearchFilterSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.actionDropDownStyle);
    }

}
