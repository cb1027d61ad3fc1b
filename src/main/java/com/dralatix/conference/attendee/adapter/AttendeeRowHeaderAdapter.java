/*
 * Binds attendees from an in-memory list into rows grouped under headers by the first letter of
 * the last name. bindViews fills each row's image, message button, separator and text, then
 * applies the text styles. Name, title and company appear only where the attendee component marks
 * those fields visible. getHeaderId and getHeaderViewText derive the same letter, so rows with the
 * same initial share one header.
 */
package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.componentUtility.AttendeeComponentUtility;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.CropCircleTransformation;
import com.dralatix.utility.QPic;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class AttendeeRowHeaderAdapter extends QMHeaderRowArrayAdapter{

    protected ImageView mProfileImageView;

    protected ImageView mMessageButton;

    protected View mSeparator;

    protected BitmapDrawable mCircleCroppedDefaultDrawable;
    
    protected TextView mNameTextView;
    protected TextView mTitleTextView;
    protected TextView mCompanyTextView;

	public AttendeeRowHeaderAdapter(Context context, int rowResourceId,
			int headerRowResourceId, ArrayList<Attendee> objects,
			boolean displayHeader, Class goTo, ListView parentListView) {
		super(context, rowResourceId, headerRowResourceId, objects, displayHeader,
				goTo, parentListView);
	}
	
	@Override
	protected void bindViews(View convertView, int position) {
		Attendee attendee = (Attendee)qList.get(position);
    	// The view fields are reassigned for each row, so they refer only to the row being bound.
    	mNameTextView = (TextView) convertView.findViewById(R.id.attendeeRowName);
        mTitleTextView = (TextView) convertView.findViewById(R.id.attendeeRowTitle);
        mCompanyTextView = (TextView) convertView.findViewById(R.id.attendeeRowCompany);
        mProfileImageView = (ImageView) convertView.findViewById(R.id.attendeeRowImage);
        mMessageButton = (ImageView) convertView.findViewById(R.id.attendeeRowMessageButton);
        mSeparator = convertView.findViewById(R.id.viewSeparator);
        ActivityUtility.setMessageButtonBehaviourAndVisibility(getContext(), mMessageButton, attendee);
        // Unlike the cursor adapters, this takes the image URL from the smallImageUrl field.
        QPic.with(getContext()).load(attendee.getString("smallImageUrl"))
		.placeholder(mCircleCroppedDefaultDrawable)
		.transform(new CropCircleTransformation())
		.into(mProfileImageView);
        if(mSeparator != null){
        	TextUtility.setTextBackgroundColor(mSeparator, QMDefaultStyleSheet
        			.getSeparatorColor(mSeparator.getContext()));
        }
        
		String name = "";
		// If the first name is hidden, name stays "", so only the last name shows, bolded below.
		if(AttendeeComponentUtility.isComponentFieldVisible(
				Attendee.MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP.firstName)){
			// The trailing space separates the first name from the last name appended below.
			name += attendee.getString("firstName") + " ";
		}
		// Plain text is set first so the row still shows the first name when the last name is
		// hidden; otherwise the spannable below replaces it.
		TextUtility.setText(mNameTextView, name);
		if(AttendeeComponentUtility.isComponentFieldVisible(
				Attendee.MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP.lastName)){
			String lastName = attendee.getString("lastName");
			// A null last name adds nothing, so only the first name shows, and the span then
			// covers no characters.
			SpannableString attendeeName = new SpannableString(name + (lastName == null ? "" : lastName));
			// Example: "Ann" and "Lee" give name "Ann " (length 4), so characters 4 to 7
			// ("Lee") are bold.
			attendeeName.setSpan(new StyleSpan(Typeface.BOLD), name.length(), attendeeName.length(), 0);
			TextUtility.setText(mNameTextView, attendeeName);
		}

		String title = "";
		if(AttendeeComponentUtility.isComponentFieldVisible(
				Attendee.MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP.title)){
			title = attendee.getString("title");
		}
        // Hidden fields are still set, to "", so a reused convertView does not keep another
        // attendee's text.
        TextUtility.setText(mTitleTextView, title);
        
		String company = "";
		if(AttendeeComponentUtility.isComponentFieldVisible(
				Attendee.MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP.company)){
			company = attendee.getString("company");
		}
        TextUtility.setText(mCompanyTextView, company);

		// Styles run after the text is set and apply to the whole name view, while the bold span
		// still marks the last name.
		styleContents();
	}
	
	protected void styleContents() {
		TextUtility.setTextStyle(mNameTextView, QMDefaultStyleSheet.getAttendeeTitleTextSize(),
								QMDefaultStyleSheet.getSecondaryColor(),
								QMDefaultStyleSheet.getSansSerifLightTypeface());

		TextUtility.setTextStyle(mTitleTextView, QMDefaultStyleSheet.getAttendeeSecondaryTextSize(),
								QMDefaultStyleSheet.getSecondaryColor(),
								QMDefaultStyleSheet.getSansSerifTypeface());

		TextUtility.setTextStyle(mCompanyTextView, QMDefaultStyleSheet.getAttendeeSecondaryTextSize(),
				QMDefaultStyleSheet.getSecondaryColor(),
				QMDefaultStyleSheet.getSansSerifLightTypeface());

	}
	@Override
    public long getHeaderId(int position) {
		Attendee attendee = (Attendee)qList.get(position);
		String name = attendee.getString("lastName");
		// Example: last name "lee" gives "L", whose hashCode is 76, so every surname starting with
		// L shares id 76. An empty or null last name gives 0.
		return TextUtils.isEmpty(name) ? 0 : name.substring(0, 1).toUpperCase().hashCode();
    }
	
	@Override
    protected String getHeaderViewText(int position) {
		Attendee attendee = (Attendee)qList.get(position);
		String name = attendee.getString("lastName");
		// Returns the same uppercased initial that getHeaderId hashes, or "" where getHeaderId
		// returns 0.
		return TextUtils.isEmpty(name) ? "" : name.substring(0, 1).toUpperCase();
    }
	
}
