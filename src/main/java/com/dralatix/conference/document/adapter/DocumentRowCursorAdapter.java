/*
 * Document row adapter that reuses the document title binding from this package's
 * ParentRowCursorAdapter. It adds a title search for filtering. Its exhibitor-collateral rule
 * matches the one DocumentsListFragment uses for the full list.
 */
package com.dralatix.conference.document.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.ListView;

import com.dralatix.conference.exhibitor.ExhibitorsCollateralFragmentActivity;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.model.Document;

/**
 * Document rows filtered by title. Rows respond to taps only when "DocumentDetails" is configured.
 */
public class DocumentRowCursorAdapter extends ParentRowCursorAdapter {

	public DocumentRowCursorAdapter(Context context, Cursor c, int layout, ListView listView) {
		// Rows accept taps only when a "DocumentDetails" screen is configured.
		super(context, c, layout, listView, QMActivity.hasDetailsComponent("DocumentDetails"));
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// A filter query provider, when set, replaces the title search and skips the result-count
		// message.
		if (getFilterQueryProvider() != null) {
			return getFilterQueryProvider().runQuery(constraint);
		}
		// A null constraint becomes "". The collateral flag matches the list query, so filtered
		// and unfiltered rows come from the same set.
		Cursor cursor = Document.getDocumentsByTitle(constraint == null ? "" : constraint.toString(),
				QMComponent.componentsContain(ExhibitorsCollateralFragmentActivity.class));
		// Posted from the filter thread to the handler the screen set, if any.
		sendMessageHandle(cursor.getCount());
		return cursor;
	}
}
