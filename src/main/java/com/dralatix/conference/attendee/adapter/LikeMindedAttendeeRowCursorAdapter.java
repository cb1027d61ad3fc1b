/*
 * Binds one attendee row like AttendeeRowCursorAdapter and adds a like-minded marker. When the
 * attendee's like-minded record has a rank, the profile image gets a primary-colored border whose
 * opacity drops with the rank, and a score label is shown. The fromAttendees flag hides the score
 * text, and it also decides whether rows get the parent's headers or one shared header.
 */
package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.MyLikeMindedAttendee;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.CropCircleTransformation;
import com.dralatix.utility.QPic;
import com.dralatix.utility.TextUtility;

public class LikeMindedAttendeeRowCursorAdapter extends ParentRowCursorAdapter implements Filterable{

    private static final String TAG = LikeMindedAttendeeRowCursorAdapter.class.getName();

    protected ImageView mProfileImageView;

    protected ImageView mMessageButton;

    protected View mSeparator;
    
    protected TextView mLikeMindedScore;

    protected BitmapDrawable mCircleCroppedDefaultDrawable;
    
    /**
     * These are alpha values on the 0–255 scale: about two-thirds opacity for a medium rank and
     * one-third for low. Other ranks keep the drawable's own alpha.
     */
    private static final int MEDIUM = 170;
    private static final int LOW = 85;
    
    /**
     * True when used by the attendee list, where the score stays blank and the parent's headers
     * are kept.
     */
    private boolean fromAttendees;
    
    public LikeMindedAttendeeRowCursorAdapter(Context context, Cursor c, int layout,  boolean allowItemClick, boolean fromAttendees) {
        super(context, c, layout, true, allowItemClick);
        this.fromAttendees = fromAttendees;
    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
    	super.bindContents(view, context, cursor);
        if(mCircleCroppedDefaultDrawable == null)
            mCircleCroppedDefaultDrawable = Attendee.getAttendeePlaceholderImage(context, 48);
    	
        Attendee attendee = new Attendee(cursor);
        
        mProfileImageView = (ImageView) view.findViewById(R.id.attendeeRowImage);
        mMessageButton = (ImageView) view.findViewById(R.id.attendeeRowMessageButton);
        mLikeMindedScore = (TextView) view.findViewById(R.id.likeMindedScore);
        mSeparator = view.findViewById(R.id.viewSeparator);
        
        ActivityUtility.setMessageButtonBehaviourAndVisibility(context, mMessageButton, attendee);
        
        QPic.with(context).load(attendee.getAttendeeThumbnailUrl())
                .placeholder(mCircleCroppedDefaultDrawable)
                .transform(new CropCircleTransformation())
                .into(mProfileImageView);
        if(mSeparator != null){
        	TextUtility.setTextBackgroundColor(mSeparator, QMDefaultStyleSheet.getSeparatorColor(mSeparator.getContext()));
        }
        
        // The like-minded record is looked up by the attendee's object id for every bound row.
        MyLikeMindedAttendee likeMindedAttendee = new MyLikeMindedAttendee(attendee.getObjectId());
        
        String rank = likeMindedAttendee.getString("rank");
        if(!TextUtils.isEmpty(rank)){
            Drawable border = context.getResources().getDrawable(R.drawable.like_minded_border);
            BitmapDrawableUtility.styleDrawable(border, QMDefaultStyleSheet.getPrimaryColor());

        	// Rank is compared in lower case, so "Medium" and "MEDIUM" both match.
        	if(TextUtils.equals(rank.toLowerCase(), "medium")){
                border.setAlpha(MEDIUM);
            }else if(TextUtils.equals(rank.toLowerCase(), "low")){
                border.setAlpha(LOW);
            }
            mProfileImageView.setBackgroundDrawable(border);
            // Padding is in pixels and leaves room for the border background to show around the
            // image.
            mProfileImageView.setPadding(10, 10, 10, 10);
            mLikeMindedScore.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
            TextUtility.setTextVisibility(mLikeMindedScore, View.VISIBLE);
            
            String score = likeMindedAttendee.getString("score");
            // Example: score "42" shows "Score: 42" only when fromAttendees is false.
            // AttendeesListFragment always passes true, so the label stays empty there.
            if(TextUtils.isEmpty(score) || fromAttendees){
            	TextUtility.setText(mLikeMindedScore, "");
            }else{
            	TextUtility.setText(mLikeMindedScore, "Score: " + score);
            }
            
        }else{
            // Row views are reused, so the border and padding must be cleared here, or a row bound
            // earlier with a rank would keep its border.
            mProfileImageView.setBackgroundResource(0);
            mProfileImageView.setPadding(0, 0, 0, 0);

            TextUtility.setTextVisibility(mLikeMindedScore, View.GONE);
        }
        likeMindedAttendee.invalidate();
    }
    
    @Override
    public long getHeaderId(int position) {
        // Outside the attendee list, every row returns 0, so all rows fall under a single header
        // with empty text.
        return fromAttendees ? super.getHeaderId(position) : 0;
    }
    
    @Override
    protected String getHeaderViewText(int position) {
        return fromAttendees ? super.getHeaderViewText(position) : "";
    }
    
}
