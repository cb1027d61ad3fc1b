/*
 * Binds one attendee row from the cursor's current position: a message button, a circle-cropped
 * profile thumbnail and an optional separator line. The parent adapter's binding runs first, and
 * one placeholder drawable is reused across rows.
 */
package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Filterable;
import android.widget.ImageView;

import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.CropCircleTransformation;
import com.dralatix.utility.QPic;
import com.dralatix.utility.TextUtility;

/**
 * This is an implementation of the ListAdapter that binds data from a 
 * Cursor object to XML created list item rows. This implementation is
 * configured by specific model data. The bind method can be overridden
 * or extended depending on the desired functionality of the row adapter.
 *
 */

public class AttendeeRowCursorAdapter extends ParentRowCursorAdapter implements Filterable{

    @SuppressWarnings("unused")
    private static final String TAG = AttendeeRowCursorAdapter.class.getName();

    protected ImageView mProfileImageView;

    protected ImageView mMessageButton;

    protected View mSeparator;

    /**
     * Built lazily on the first bind and then shared by every row this adapter binds.
     */
    protected BitmapDrawable mCircleCroppedDefaultDrawable;
    
    public AttendeeRowCursorAdapter(Context context, Cursor c, int layout,  boolean allowItemClick) {
        super(context, c, layout, true, allowItemClick);
    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
    	super.bindContents(view, context, cursor);
    	// Caching avoids rebuilding the size-48 placeholder image for each row.
    	if(mCircleCroppedDefaultDrawable == null)
        mCircleCroppedDefaultDrawable = Attendee.getAttendeePlaceholderImage(context, 48);
        // Each bind builds a fresh Attendee from the row the cursor is positioned on.
        Attendee attendee = new Attendee(cursor);
        
        // These fields hold only the views of the most recently bound row, and every bind
        // overwrites them.
        mProfileImageView = (ImageView) view.findViewById(R.id.attendeeRowImage);
        mMessageButton = (ImageView) view.findViewById(R.id.attendeeRowMessageButton);
        mSeparator = view.findViewById(R.id.viewSeparator);

        ActivityUtility.setMessageButtonBehaviourAndVisibility(context, mMessageButton, attendee);
        
        // The placeholder shows while the thumbnail loads, and the circle crop is applied to the
        // loaded image.
        QPic.with(context).load(attendee.getAttendeeThumbnailUrl())
        .placeholder(mCircleCroppedDefaultDrawable)
        .transform(new CropCircleTransformation())
        .into(mProfileImageView);
        // Row layouts without a viewSeparator view skip the separator color.
        if(mSeparator != null){
        	TextUtility.setTextBackgroundColor(mSeparator, QMDefaultStyleSheet
        			.getSeparatorColor(mSeparator.getContext()));
        }
    }
    
}
