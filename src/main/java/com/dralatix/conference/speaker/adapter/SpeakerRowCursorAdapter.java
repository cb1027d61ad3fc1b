/*
 * Binds speaker rows by wrapping the cursor's current row in a Speaker and reading the name, title
 * and company from it. The filter runs Speaker's name-and-company query off the main thread and
 * reports the count through sendMessageHandle. getName is static so that
 * UniversalSearchHeaderRowAdapter can build speaker titles with the same rule. styleContents
 * styles the views of the row bound last.
 */
package com.dralatix.conference.speaker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.quickstart.model.Speaker;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.TextUtility;

/**
 * Speaker rows: name, title and company. Filters by name or company.
 */
public class SpeakerRowCursorAdapter extends QMCursorAdapter {

	protected TextView mNameTextView;
	protected TextView mTitleTextView;
	protected TextView mCompanyTextView;

	/**
	 * The list view is the one the rows are shown in; rows respond to taps.
	 */
	public SpeakerRowCursorAdapter(Context context, Cursor c, int layout, ListView listView) {
		super(context, c, layout, true);
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		// Built at the cursor's current position, the row being bound now.
		Speaker speaker = new Speaker(cursor, cursor.getPosition());
		mNameTextView = (TextView) view.findViewById(R.id.speakerRowName);
		mTitleTextView = (TextView) view.findViewById(R.id.speakerRowTitle);
		mCompanyTextView = (TextView) view.findViewById(R.id.speakerRowCompany);
		TextUtility.setText(mNameTextView, getName(speaker));
		TextUtility.setText(mTitleTextView, speaker.getString("title"));
		TextUtility.setText(mCompanyTextView, speaker.getString("company"));
	}

	/**
	 * "First Last", or whichever of the two is set.
	 */
	public static String getName(Speaker speaker) {
		String firstName = speaker.getString("firstName");
		String lastName = speaker.getString("lastName");
		// For example, "Ann" with an empty last name gives "Ann", and an empty first name with
		// "Lee" gives "Lee". If both are empty, lastName is returned as it is, which may be null.
		if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
			return TextUtils.isEmpty(firstName) ? lastName : firstName;
		}
		return firstName + " " + lastName;
	}

	@Override
	protected void styleContents() {
		TextUtility.setTextStylePrimary(mNameTextView);
		TextUtility.setTextStyleSecondary(mTitleTextView);
		TextUtility.setTextStyleSecondary(mCompanyTextView);
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		if (getFilterQueryProvider() != null) {
			// A provider set from outside replaces the built-in query, and in that case no count
			// is sent.
			return getFilterQueryProvider().runQuery(constraint);
		}
		// A null constraint becomes empty text; the count then goes to the handler set through
		// setMessageHandler.
		Cursor cursor = Speaker.getSpeakersListFilterByNameAndCompanies(constraint == null ? "" : constraint.toString());
		sendMessageHandle(cursor.getCount());
		return cursor;
	}
}
