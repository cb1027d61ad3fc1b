/*
 * Event row adapter. bindContents sets the title and, when enabled, a formatted event date, and
 * styleContents styles both views. Filtering always runs the title query. It then posts the match
 * count through QMCursorAdapter.
 */
package com.dralatix.conference.event.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.quickstart.model.Event;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

/**
 * Event rows: the title and, when asked for, the date with its day name. Filters by title
 * (search type 0, the only one).
 */
public class EventRowCursorAdapter extends QMCursorAdapter {

	/**
	 * The only search type; runQueryOnBackgroundThread never reads the search type.
	 */
	public static final int SEARCH_TITLE = 0;

	protected TextView mTitleTextView;
	protected TextView mDateTextView;

	/**
	 * Off by default, so dates stay hidden until setShowDate(true). Rows already shown change only
	 * when they are bound again.
	 */
	private boolean mShowDate;
	private boolean mShowShortDay;

	public EventRowCursorAdapter(Context context, Cursor c, int layout) {
		// Rows built through this constructor always accept taps.
		this(context, c, layout, true);
	}

	protected EventRowCursorAdapter(Context context, Cursor c, int layout, boolean allowItemClick) {
		// Subclasses can turn item taps off through this constructor.
		super(context, c, layout, allowItemClick);
	}

	public void setShowDate(boolean showDate) {
		mShowDate = showDate;
	}

	/**
	 * "Mon, Mar 3, 2025" instead of "Monday, March 3, 2025".
	 */
	public void setShowShortDay(boolean showShortDay) {
		mShowShortDay = showShortDay;
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		Event event = new Event(cursor);
		mTitleTextView = (TextView) view.findViewById(R.id.eventRowTitle);
		mDateTextView = (TextView) view.findViewById(R.id.eventRowDate);
		TextUtility.setText(mTitleTextView, event.getString(Event.Title));
		if (mShowDate) {
			// The short flag changes only the pattern; it has no effect while dates are hidden.
			String pattern = mShowShortDay ? "EEE, MMM d, yyyy" : "EEEE, MMMM d, yyyy";
			TextUtility.setText(mDateTextView, DateTimeExtensions.formatDateString(event.getString(Event.EventDate), pattern));
			// Visibility is set in both branches because a recycled row may have shown a date
			// before.
			TextUtility.setViewVisibility(mDateTextView, View.VISIBLE);
		} else {
			TextUtility.setViewVisibility(mDateTextView, View.GONE);
		}
	}

	@Override
	protected void styleContents() {
		TextUtility.setTextStylePrimary(mTitleTextView);
		// Reads the views that bindContents just looked up for this row.
		TextUtility.setTextStyleSecondary(mDateTextView);
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// A filter query provider, when set, replaces the title search and skips the count
		// message.
		if (getFilterQueryProvider() != null) {
			return getFilterQueryProvider().runQuery(constraint);
		}
		// A null constraint becomes "" before the title query.
		Cursor cursor = Event.getEventsListFilterByTitle(constraint == null ? "" : constraint.toString());
		sendMessageHandle(cursor.getCount());
		return cursor;
	}
}
