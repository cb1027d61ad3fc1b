/*
 * Attendee row adapter on QMCursorAdapter. bindContents builds the name, title and company from
 * the current cursor row, showing only fields the Attendees configuration makes visible.
 * styleContents then styles the same views. Headers group rows by last-name initial, read by
 * moving the shared cursor, which bindView restores. Filtering picks a name or company query from
 * the search type and posts the match count.
 */
package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.componentUtility.AttendeeComponentUtility;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.TextUtility;

/**
 * Base attendee row adapter. It binds the name (last name in bold), title and company as the
 * configured Attendees component shows them, groups rows under last-name initials and filters by
 * name (search type 0) or company (1).
 */
public class ParentRowCursorAdapter extends QMCursorAdapter {

	/**
	 * Any search type other than SEARCH_COMPANY falls back to the name search.
	 */
	public static final int SEARCH_NAME = 0;
	public static final int SEARCH_COMPANY = 1;

	/**
	 * Set on each bindContents and read right after by styleContents, so they always hold the
	 * views of the row being bound.
	 */
	protected TextView mNameTextView;
	protected TextView mTitleTextView;
	protected TextView mCompanyTextView;

	public ParentRowCursorAdapter(Context context, Cursor c, int layout, boolean showHeader, boolean allowItemClick) {
		super(context, c, layout, allowItemClick);
		// Set after super, since QMCursorAdapter starts with headers on.
		mShowHeader = showHeader;
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		Attendee attendee = new Attendee(cursor);
		mNameTextView = (TextView) view.findViewById(R.id.attendeeRowName);
		mTitleTextView = (TextView) view.findViewById(R.id.attendeeRowTitle);
		mCompanyTextView = (TextView) view.findViewById(R.id.attendeeRowCompany);

		String firstName = "";
		if (AttendeeComponentUtility.isComponentFieldVisible(Attendee.MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP.firstName)) {
			// A hidden or missing name stays "", so it adds nothing to the line.
			firstName = nonNull(attendee.getString("firstName"));
		}
		String lastName = "";
		if (AttendeeComponentUtility.isComponentFieldVisible(Attendee.MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP.lastName)) {
			lastName = nonNull(attendee.getString("lastName"));
		}
		// The space goes in only when both parts are present. Example: "Ann" and "Lee" give "Ann
		// Lee", with bold over characters 4 to 7. With only "Lee" the prefix is "", so the whole
		// text is bold.
		String prefix = firstName.length() > 0 && lastName.length() > 0 ? firstName + " " : firstName;
		SpannableString name = new SpannableString(prefix + lastName);
		// Bold starts where the last name starts and runs to the end.
		name.setSpan(new StyleSpan(Typeface.BOLD), prefix.length(), name.length(), 0);
		TextUtility.setText(mNameTextView, name);

		String title = "";
		if (AttendeeComponentUtility.isComponentFieldVisible(Attendee.MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP.title)) {
			// When the title is hidden it stays "", so a recycled row does not keep the last
			// attendee's title.
			title = attendee.getString("title");
		}
		TextUtility.setText(mTitleTextView, title);
		String company = "";
		if (AttendeeComponentUtility.isComponentFieldVisible(Attendee.MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP.company)) {
			// Same as the title: a hidden company sets "" rather than leaving old text.
			company = attendee.getString("company");
		}
		TextUtility.setText(mCompanyTextView, company);
	}

	private static String nonNull(String s) {
		// Turns null into "", so a missing name adds nothing rather than the text "null".
		return s == null ? "" : s;
	}

	@Override
	protected void styleContents() {
		TextUtility.setTextStyle(mNameTextView, QMDefaultStyleSheet.getAttendeeTitleTextSize(),
				QMDefaultStyleSheet.getSecondaryColor(), QMDefaultStyleSheet.getSansSerifLightTypeface());
		TextUtility.setTextStyle(mTitleTextView, QMDefaultStyleSheet.getAttendeeSecondaryTextSize(),
				QMDefaultStyleSheet.getSecondaryColor(), QMDefaultStyleSheet.getSansSerifTypeface());
		TextUtility.setTextStyle(mCompanyTextView, QMDefaultStyleSheet.getAttendeeSecondaryTextSize(),
				QMDefaultStyleSheet.getSecondaryColor(), QMDefaultStyleSheet.getSansSerifLightTypeface());
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// A filter query provider, when set, replaces both searches and skips the count message.
		if (getFilterQueryProvider() != null) {
			return getFilterQueryProvider().runQuery(constraint);
		}
		// A null constraint becomes "", which the query receives as an empty search.
		String text = constraint == null ? "" : constraint.toString();
		Cursor cursor = getSearchType() == SEARCH_COMPANY
				? Attendee.getAttendeesListFilterByCompany(text)
				: Attendee.getAttendeesListFilterByName(text);
		// Posted from the filter thread, before the adapter swaps in the new cursor.
		sendMessageHandle(cursor.getCount());
		return cursor;
	}

	/**
	 * Rows with the same upper-cased last-name initial share a header; an empty last name gives 0.
	 */
	@Override
	public long getHeaderId(int position) {
		// One character's String hashCode is its char code, so "Smith" and "smith" both give "S",
		// id 83, while different initials never share an id. An empty or missing last name gives
		// 0.
		String initial = getHeaderViewText(position);
		return TextUtils.isEmpty(initial) ? 0 : initial.hashCode();
	}

	@Override
	protected String getHeaderViewText(int position) {
		Cursor cursor = getCursor();
		// Moves the adapter's shared cursor; QMCursorAdapter.bindView returns it to the bound row
		// afterwards. A null cursor or an out-of-range position gives "", which hides the header.
		if (cursor == null || !cursor.moveToPosition(position)) {
			return "";
		}
		String lastName = new Attendee(cursor).getString("lastName");
		return TextUtils.isEmpty(lastName) ? "" : lastName.substring(0, 1).toUpperCase();
	}
}
