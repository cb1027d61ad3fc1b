/*
 * Binds a mixed list of ActiveRecord objects, held in qList, into rows with a title and a detail
 * line, choosing the fields by each record's runtime type. getHeaderId and getHeaderViewText both
 * decide by the record's class, so every record of one type gets the same header id and text.
 * Header titles come from the configured components, looked up by their fixed names. Title and
 * detail styling is applied on every bind.
 */
package com.dralatix.conference.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.conference.speaker.adapter.SpeakerRowCursorAdapter;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.componentUtility.AttendeeComponentUtility;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Speaker;
import com.dralatix.quickstart.model.Sponsor;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

/**
 * Records of several types in one list, each under a header with its component's title: events
 * (title and date), speakers (name and company), sponsors (name) and attendees (name and company).
 * Other records show their display name.
 */
@SuppressWarnings("rawtypes")
public class UniversalSearchHeaderRowAdapter extends QMHeaderRowArrayAdapter {

	protected TextView mTitleTextView;
	protected TextView mDetailTextView;

	public UniversalSearchHeaderRowAdapter(Context context, int rowResourceId, int headerRowResourceId,
			ArrayList objects, boolean displayHeader, Class goTo, ListView parentListView) {
		super(context, rowResourceId, headerRowResourceId, objects, displayHeader, goTo, parentListView);
	}

	@Override
	protected void bindViews(View view, int position) {
		// The cast requires every element of qList to be an ActiveRecord.
		ActiveRecord record = (ActiveRecord) qList.get(position);
		mTitleTextView = (TextView) view.findViewById(R.id.listGenericTitle);
		mDetailTextView = (TextView) view.findViewById(R.id.listGenericDetail);
		String title;
		String detail = "";
		if (record instanceof Event) {
			title = record.getString(Event.Title);
			// The event date is shown as weekday, month, day and year, without a time.
			detail = DateTimeExtensions.formatDateString(record.getString(Event.EventDate), "EEE, MMM d, yyyy");
		} else if (record instanceof Speaker) {
			// Speakers use the same name rule as speaker rows, so an empty first or last name
			// leaves no stray space.
			title = SpeakerRowCursorAdapter.getName((Speaker) record);
			detail = record.getString("company");
		} else if (record instanceof Sponsor) {
			title = record.getString("name");
		} else if (record instanceof Attendee) {
			// The full name is trimmed so that a missing first or last name leaves no outer space.
			title = ((Attendee) record).getFullName().trim();
			// The attendee's company shows only when the attendee component's configuration makes
			// the company field visible; otherwise the detail stays empty.
			if (AttendeeComponentUtility.isComponentFieldVisible(Attendee.MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP.company)) {
				detail = record.getString("company");
			}
		} else {
			title = record.getDisplayName();
		}
		TextUtility.setText(mTitleTextView, title);
		TextUtility.setText(mDetailTextView, detail);
		// An empty detail, as always for sponsors and other records, removes its view so that it
		// takes no space.
		TextUtility.setViewVisibility(mDetailTextView, TextUtility.isEmpty(detail) ? View.GONE : View.VISIBLE);
		TextUtility.setTextStylePrimary(mTitleTextView);
		TextUtility.setTextStyleSecondary(mDetailTextView);
	}

	/**
	 * Records of one type share a header.
	 */
	@Override
	public long getHeaderId(int position) {
		// For example, every Speaker gets the hash of the Speaker class name, so all speakers
		// share one id.
		return qList.get(position).getClass().getName().hashCode();
	}

	/**
	 * The title of the type's component (Events, Speakers, Sponsors, Attendees), else its name.
	 */
	@Override
	protected String getHeaderViewText(int position) {
		Object record = qList.get(position);
		String name = record instanceof Event ? "Events" : record instanceof Speaker ? "Speakers"
				: record instanceof Sponsor ? "Sponsors" : record instanceof Attendee ? "Attendees" : "";
		// Records of any other type look up the empty name; if no component is found, their header
		// is blank.
		QMComponent component = QMComponent.getComponentByName(name);
		return component != null && component.getTitle() != null ? component.getTitle() : name;
	}
}
