/*
 * Exhibitor cursor adapter that keeps the parent's row binding and headers but replaces its
 * filtering with a set of searches that also covers type 6.
 */
package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Map;

public class ExhibitorRowCursorAdapter extends ParentRowCursorAdapter {

	public ExhibitorRowCursorAdapter(Context context, Cursor c, int layout, int showNameType,
			boolean allowItemClick) {
		super(context, c, layout, showNameType, allowItemClick);
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor cursor = null;
		// A filter query provider, when set, takes precedence, and its result count is not
		// reported through sendMessageHandle.
		if(getFilterQueryProvider() != null){
			cursor = getFilterQueryProvider().runQuery(constraint);
		}else{
			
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
			// Type 6 matches company and exhibitor, whereas the parent sends this type to its
			// default name search. Type 10 also passes the active map from Map.getActiveMap.
			case 6:
				cursor = Exhibitor.getExhibitorsFilterByCompanyAndExhibitor(constraint.toString());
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

}
