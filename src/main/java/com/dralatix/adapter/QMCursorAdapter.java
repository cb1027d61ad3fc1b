/*
 * Base cursor adapter whose newView builds a header-over-row view through SectionRows. bindView
 * fills it through the subclass's bindContents, then styleContents, then works out and binds the
 * header. Filtering subclasses read the search type the screen set. They post the match count to
 * the handler given to setMessageHandler. Item clicks are on or off for all rows together.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

/**
 * Cursor rows under section headers (getHeaderId / getHeaderViewText). Filtering runs
 * runQueryOnBackgroundThread with the search type the screen chose.
 */
public abstract class QMCursorAdapter extends CursorAdapter {

	/**
	 * Message "what" of the result count that sendMessageHandle posts; arg1 holds the count.
	 */
	public static final int MSG_RESULT_COUNT = 1;

	/**
	 * Subclasses set this in their constructor; when false every header is hidden.
	 */
	protected boolean mShowHeader = true;

	private final int mLayout;
	private final boolean mAllowItemClick;
	/**
	 * Set from the UI thread and read in runQueryOnBackgroundThread on the filter thread, hence
	 * volatile.
	 */
	private volatile int mSearchType;
	private int mShowType;
	/**
	 * Volatile for the same reason: it is set on the UI thread and read on the filter thread.
	 */
	private volatile Handler mMessageHandler;

	public QMCursorAdapter(Context context, Cursor c, int layout, boolean allowItemClick) {
		// Flags 0 leave off CursorAdapter's automatic requery and content observer, so new data
		// shows only when a new cursor is passed in.
		super(context, c, 0);
		mLayout = layout;
		mAllowItemClick = allowItemClick;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Header layout 0 means every cursor row uses SectionRows' default header layout.
		return SectionRows.newRow(context, mLayout, 0, parent);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Taken first because the header hooks can move this shared cursor; the last line moves it
		// back here.
		int position = cursor.getPosition();
		bindContents(view, context, cursor);
		// Runs after bindContents so subclasses can style the views that bindContents just looked
		// up.
		styleContents();
		// The header hooks may move the cursor, so they run after the row is bound.
		boolean startsSection = mShowHeader && (position == 0 || getHeaderId(position) != getHeaderId(position - 1));
		// Position 0 always starts a section, so getHeaderId is never asked for position -1.
		SectionRows.bindHeader(view, startsSection, mShowHeader ? getHeaderViewText(position) : null);
		// Puts the cursor back on this row, so the caller finds it where it left it.
		cursor.moveToPosition(position);
	}

	protected abstract void bindContents(View view, Context context, Cursor cursor);

	protected void styleContents() {
	}

	/**
	 * The default 0 puts every row in one section.
	 */
	public long getHeaderId(int position) {
		return 0;
	}

	protected String getHeaderViewText(int position) {
		return "";
	}

	/**
	 * Rows respond to taps only when the adapter allows item clicks.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return mAllowItemClick;
	}

	@Override
	public boolean isEnabled(int position) {
		return mAllowItemClick;
	}

	public int getSearchType() {
		return mSearchType;
	}

	public void setSearchType(int searchType) {
		mSearchType = searchType;
	}

	public int getShowType() {
		return mShowType;
	}

	public void setShowType(int showType) {
		mShowType = showType;
	}

	/**
	 * The handler that receives the result count of each filtering.
	 */
	public void setMessageHandler(Handler handler) {
		mMessageHandler = handler;
	}

	/**
	 * Posts the result count (MSG_RESULT_COUNT, arg1) to the screen's handler, if any. Called on the
	 * filter thread.
	 */
	protected void sendMessageHandle(int resultCount) {
		// Read once, so the null check and the send use the same handler even if setMessageHandler
		// runs meanwhile.
		Handler handler = mMessageHandler;
		if (handler != null) {
			// The message is delivered on the handler's own thread, not the filter thread.
			Message.obtain(handler, MSG_RESULT_COUNT, resultCount, 0).sendToTarget();
		}
	}
}
