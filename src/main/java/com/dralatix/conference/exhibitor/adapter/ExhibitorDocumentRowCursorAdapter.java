/*
 * List adapter for exhibitor documents that filters with ExhibitorDocument searches and groups
 * rows under the exhibitor's company name. A filter query provider, when set, replaces the
 * built-in searches and no count message is sent; otherwise the search type picks the query and
 * its result count goes to sendMessageHandle.
 */
package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.ExhibitorDocument;

public class ExhibitorDocumentRowCursorAdapter
		extends com.dralatix.conference.document.adapter.ParentRowCursorAdapter {

	protected TextView mTextView;

	public ExhibitorDocumentRowCursorAdapter(Context context, Cursor c, int layout,
			ListView listView, boolean allowItemClick) {
		super(context, c, layout, listView, allowItemClick);
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor cursor = null;
		if (getFilterQueryProvider() != null) {
			cursor = getFilterQueryProvider().runQuery(constraint);
		} else {
			switch (getSearchType()) {
			// Type 0 matches document or company names, type 1 matches only the exhibitor company,
			// and any other type falls back to the type 0 search.
			case 0:
				cursor = ExhibitorDocument
						.searchExistingUnlockedDocumentsByDocumentOrCompanyName(constraint
								.toString());
				break;
			case 1:
				cursor = ExhibitorDocument
						.searchExistingUnlockedDocumentsByExhibitorCompany(constraint.toString());
				break;
			default:
				cursor = ExhibitorDocument
						.searchExistingUnlockedDocumentsByDocumentOrCompanyName(constraint.toString());
				break;
			}
			sendMessageHandle(cursor.getCount());
		}
		return cursor;
	}

	@Override
	public long getHeaderId(int position) {
		String headerText = getHeaderViewText(position);
		// Rows with the same header text share an id; with headers turned off the text is null and
		// every row gets id 0.
		return headerText == null ? 0 : headerText.hashCode();
	}
	
	@Override
	protected String getHeaderViewText(int position) {
		String exhibitorCompanyName = null;
		
		if(mShowHeader){
			Cursor cursor = getCursor();
			if(cursor != null){
				
				cursor.moveToPosition(position);
				exhibitorCompanyName = cursor.getString(getCursor().getColumnIndex("company"));
				// Null or empty companies are grouped under the localized "General" label.
				if(TextUtils.isEmpty(exhibitorCompanyName)){
					exhibitorCompanyName = L.getString(L.LABEL_GENERAL, "General");
				}
			}
		}
		return exhibitorCompanyName;
	}

}
