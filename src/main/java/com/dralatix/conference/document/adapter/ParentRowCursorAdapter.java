/*
 * Base document row adapter: it fills the title of each row and applies the primary text style.
 */
package com.dralatix.conference.document.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.quickstart.model.Document;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.TextUtility;

/**
 * Base document row adapter: binds the document title of a documents_row.
 */
public class ParentRowCursorAdapter extends QMCursorAdapter {

	/**
	 * The listView is the list the rows show in; the binding does not need it.
	 */
	public ParentRowCursorAdapter(Context context, Cursor c, int layout, ListView listView,
			boolean allowItemClick) {
		// The list view is not kept; only click permission and the layout reach the base class.
		super(context, c, layout, allowItemClick);
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		// The row layout must contain documentTitleTextView, as documents_row does.
		TextView titleTV = (TextView) view.findViewById(R.id.documentTitleTextView);
		TextUtility.setText(titleTV, new Document(cursor).getString(Document.Title));
		// The style is applied on every bind because rows are recycled.
		TextUtility.setTextStylePrimary(titleTV);
	}
}
