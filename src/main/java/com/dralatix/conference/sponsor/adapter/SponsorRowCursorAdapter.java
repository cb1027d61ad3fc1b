/*
 * Binds sponsor rows from a cursor by wrapping each row in a Sponsor, and filters by name off the
 * main thread, reporting the count through sendMessageHandle. Header ids and header text both come
 * from the row's sponsorType, read at the given position. Whether headers appear at all depends on
 * the flag passed in.
 */
package com.dralatix.conference.sponsor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.quickstart.model.Sponsor;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.TextUtility;

/**
 * Sponsor rows: the name, under a header per sponsor type when headers are shown. Filters by name.
 */
public class SponsorRowCursorAdapter extends QMCursorAdapter {

	protected TextView mNameTextView;

	public SponsorRowCursorAdapter(Context context, Cursor c, int layout, boolean showHeader, boolean allowItemClick) {
		super(context, c, layout, allowItemClick);
		// mShowHeader comes from QMCursorAdapter and decides whether header rows are drawn.
		mShowHeader = showHeader;
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		Sponsor sponsor = new Sponsor(cursor, cursor.getPosition());
		mNameTextView = (TextView) view.findViewById(R.id.sponsorRowName);
		TextUtility.setText(mNameTextView, sponsor.getString("name"));
	}

	@Override
	protected void styleContents() {
		TextUtility.setTextStylePrimary(mNameTextView);
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		if (getFilterQueryProvider() != null) {
			return getFilterQueryProvider().runQuery(constraint);
		}
		Cursor cursor = Sponsor.getSponsorsListFilterByName(constraint == null ? "" : constraint.toString());
		sendMessageHandle(cursor.getCount());
		return cursor;
	}

	/**
	 * Rows of the same sponsor type share a header; an empty type gives 0.
	 */
	@Override
	public long getHeaderId(int position) {
		String type = getHeaderViewText(position);
		// For example, type "Gold" gives "Gold".hashCode(), while a missing type gives 0, so all
		// typeless rows share one header.
		return TextUtils.isEmpty(type) ? 0 : type.hashCode();
	}

	@Override
	protected String getHeaderViewText(int position) {
		Cursor cursor = getCursor();
		// Returns "" when there is no cursor or the position is past the end, for example position
		// 10 of 10 rows, instead of reading outside the cursor.
		if (cursor == null || position >= cursor.getCount()) {
			return "";
		}
		String type = new Sponsor(cursor, position).getString("sponsorType");
		// A null type becomes "", so getHeaderId never hashes null.
		return type == null ? "" : type;
	}
}
