/*
 * Base cursor adapter for exhibitor rows, extended by the exhibitor row and group adapters.
 * bindContents wraps the cursor's current row in an Exhibitor and hands it to the static
 * bindViews, which the list-based header adapter also calls, so both kinds of list bind rows the
 * same way. The show type chooses between company name alone and name plus booth number. Section
 * headers group rows by the upper-cased first letter of the company.
 */
package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Map;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class ParentRowCursorAdapter extends QMCursorAdapter {

	/**
	 * Show type 0 displays only the company name and hides the booth view, and 1 adds the booth
	 * number; bindViews treats any other value like 0.
	 */
	public static final int SHOW_NAME = 0;
	public static final int SHOW_NAME_WITH_BOOTH_NUMBER = 1;

	public ParentRowCursorAdapter(Context context, Cursor c, int layout, int showNameType,
			boolean allowItemClick) {
		super(context, c, layout, allowItemClick);
		setShowType(showNameType);
    }

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		Exhibitor exhibitor = new Exhibitor(cursor);
		bindViews(context, getShowType(), view, exhibitor);
	}
	
	@Override
	protected void styleContents(){}

	/**
	 * Static and package-private so adapters without a cursor can bind an Exhibitor identically;
	 * the title, booth and logo views are looked up by id in the given row.
	 */
	static void bindViews(Context context, int type, View view, Exhibitor exhibitor) {
		
		TextView titleTV = (TextView) (view.findViewById(R.id.exhibitorTitleTextView));
		TextView boothTV = (TextView) (view.findViewById(R.id.boothNumberTextView));

        final ImageView logoImageView = (ImageView) view.findViewById(R.id.exhibitorLogo);

		// A missing title or booth view throws here. The exception is only reported as a debug
		// message, and the rest of the row is left unbound.
		try {

            // The logo is optional, and layouts without it go straight to the text.
            if(logoImageView != null) {
                logoImageView.setImageResource(R.drawable.image_exhibitor_default);

                String imagePath = exhibitor.getString("imageUrl");
                if (imagePath != null && !TextUtils.isEmpty(imagePath.trim())) {
                    // Built from the row's own context, so no adapter or screen is held after it.
                    AQuery aq = new AQuery(context);
                    aq.id(logoImageView).clear();
                    aq.id(logoImageView).image(imagePath, true, true, Globals.CUSTOM.SCREEN_WIDTH / 3, R.drawable.image_exhibitor_default);
                }
            }

			switch (type) {
            case ParentRowCursorAdapter.SHOW_NAME:
            	TextUtility.setText(titleTV, exhibitor.getString("company"));
                boothTV.setVisibility(View.GONE);
                break;
			case SHOW_NAME_WITH_BOOTH_NUMBER:
				String boothNumber = exhibitor.getString("boothNumber");
				// A booth number of "12B" is shown as the localized booth label followed by ":
				// 12B", while an empty or null one hides the booth view.
				if(TextUtils.isEmpty(boothNumber)){
					TextUtility.setTextVisibility(boothTV, View.GONE);
				}else{
					TextUtility.setText(boothTV,
							L.getString(context,
									L.LABEL_BOOTH_NUMBER,
									R.string.boothNumber) + ": " + boothNumber);
				}
            	TextUtility.setText(titleTV, exhibitor.getString("company"));
                break;
            default:
                TextUtility.setText(titleTV, exhibitor.getString("company"));
                boothTV.setVisibility(View.GONE);
                break;
			}
			
			// Styling is applied after the text for every show type, including a hidden booth
			// view.
			TextUtility.setTextStylePrimary(titleTV);
			TextUtility.setTextStyleSecondary(boothTV);
			
		} catch (NullPointerException e) {
			ActivityUtility.showDebugMessage(context, e.getMessage());
		}
	}
	

	
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor cursor = null;
		if(getFilterQueryProvider() != null){
			cursor = getFilterQueryProvider().runQuery(constraint);
		}else{
			// Type 10 also passes the active map; types 4 to 9 and any other value use the name
			// search.
			switch(getSearchType()){
			
			case 0:
				cursor = Exhibitor.getExhibitorsFilterByName(constraint.toString());
				break;
			case 1:
				cursor = Exhibitor.getExhibitorsFilterByCountry(constraint.toString());
				break;
			case 2:
				cursor = Exhibitor.getExhibitorsFilterByLocation(constraint.toString());
				break;
			case 3:
				cursor = Exhibitor.getExhibitorsFilterByNumberBooth(constraint.toString());
				break;
			case 10:
				cursor = Exhibitor.getExhibitorsWithLandmarkFilterByName(constraint.toString(),Map.getActiveMap());
				break;
			case 11:
				cursor = Exhibitor.getExhibitorsWithLandmarkFilterByBoothNumber(constraint.toString());
				break;
			default:
				cursor = Exhibitor.getExhibitorsFilterByName(constraint.toString());
				break;
				
			}
			
			sendMessageHandle(cursor.getCount());
		}
		
		return cursor;
	}

	@Override
	public long getHeaderId(int position){
		String company = new Exhibitor(getCursor(), position).getString("company");
		// Only the first character counts, upper-cased, so "zebra" and "Zoo" share header "Z" and
		// id "Z".hashCode(), which is 90; an empty or null company gives id 0.
		return TextUtils.isEmpty(company) ? 0 : (company.substring(0, 1).toUpperCase()).hashCode();
	}
	
	@Override
	protected String getHeaderViewText(int position){
		String company = new Exhibitor(getCursor(), position).getString("company");
		// Matches getHeaderId: an empty or null company yields empty header text to go with id 0.
		return TextUtils.isEmpty(company) ? "" : company.substring(0, 1).toUpperCase();
	}
	

	
}
