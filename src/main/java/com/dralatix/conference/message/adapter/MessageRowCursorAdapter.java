/*
 * Shows the rows of one message folder and narrows them from the search box. bindContents reads
 * three values from the current cursor row: the name column that the folder selects, the subject,
 * and the formatted sent date. styleContents then styles the same three views, so it acts on
 * whatever row was bound last. runQueryOnBackgroundThread is run by the adapter's filter off the
 * main thread. It maps the search type to a column, queries the folder's active rows and reports
 * the row count through sendMessageHandle.
 */
package com.dralatix.conference.message.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

/**
 * Message rows of one folder (the user's Messages table): the sender in the Inbox, the recipient
 * elsewhere, the subject and the date. Filters the folder by sender (search type 1), recipient
 * (2) or subject (3).
 */
public class MessageRowCursorAdapter extends QMCursorAdapter {

	/**
	 * Table that getMessagesFilterBy reads in the user info database.
	 */
	public static final String TABLE_NAME = "Messages";

	/**
	 * Values given to setSearchType; getSearchType picks the filtered column from them, and any
	 * other value falls back to the sender column.
	 */
	public static final int SEARCH_SENDER = 1;
	public static final int SEARCH_RECIPIENT = 2;
	public static final int SEARCH_SUBJECT = 3;

	/**
	 * Views of the row bound last; they are reassigned on every bind so that styleContents styles
	 * that row.
	 */
	protected TextView mNameTextView;
	protected TextView mSubjectTextView;
	protected TextView mDateTextView;

	/**
	 * Compared with the folder column in the query. Only the exact value "Inbox" shows senders;
	 * every other folder shows recipients.
	 */
	private final String mFolderType;

	public MessageRowCursorAdapter(Context context, Cursor c, int layout, String folderType) {
		super(context, c, layout, true);
		mFolderType = folderType;
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		mNameTextView = (TextView) view.findViewById(R.id.messageRowName);
		mSubjectTextView = (TextView) view.findViewById(R.id.messageRowSubject);
		mDateTextView = (TextView) view.findViewById(R.id.messageRowDate);
		// For example, folder "Inbox" reads senderName, while any other folder value reads
		// recipientName.
		String nameColumn = "Inbox".equals(mFolderType) ? "senderName" : "recipientName";
		TextUtility.setText(mNameTextView, cursor.getString(cursor.getColumnIndex(nameColumn)));
		TextUtility.setText(mSubjectTextView, cursor.getString(cursor.getColumnIndex("subject")));
		// The stored sentDate string is shown as abbreviated month, day and year with 24-hour
		// time.
		TextUtility.setText(mDateTextView, DateTimeExtensions.formatDateString(
				cursor.getString(cursor.getColumnIndex("sentDate")), "MMM d, yyyy HH:mm"));
	}

	@Override
	protected void styleContents() {
		TextUtility.setTextStylePrimary(mNameTextView);
		TextUtility.setTextStyleSecondary(mSubjectTextView);
		TextUtility.setTextStyleSecondary(mDateTextView);
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// A provider set from outside replaces the built-in query entirely, and in that case no
		// count is sent.
		if (getFilterQueryProvider() != null) {
			return getFilterQueryProvider().runQuery(constraint);
		}
		String column;
		switch (getSearchType()) {
		case SEARCH_RECIPIENT:
			column = "recipientName";
			break;
		case SEARCH_SUBJECT:
			column = "subject";
			break;
		case SEARCH_SENDER:
		default:
			column = "senderName";
			break;
		}
		// A null constraint becomes empty text, so the pattern is "%%", which matches every row
		// whose column is not null.
		Cursor cursor = getMessagesFilterBy(mFolderType, column, constraint == null ? "" : constraint.toString());
		// The count goes to the handler set through setMessageHandler; SearchActivity's handler
		// hides its loading bar on any message.
		sendMessageHandle(cursor.getCount());
		return cursor;
	}

	/**
	 * Active messages of the folder whose column contains the text, newest first.
	 */
	private static Cursor getMessagesFilterBy(String folder, String column, String text) {
		// The typed text is a bound argument wrapped in %, so a match anywhere in the value
		// counts; for example, "an" matches both "Dana" and "Andrew". The column name comes only
		// from the fixed switch in the caller.
		return new ActiveRecord.QueryBuilder(Globals.context, Database.USER_INFO_DB)
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause("folder", folder)
				.setWhereClause("qmActive", "1")
				.setWhereWithArgs(column + " like ?", "%" + text + "%")
				.setOrderBy("sentDate DESC")
				.execute();
	}
}
