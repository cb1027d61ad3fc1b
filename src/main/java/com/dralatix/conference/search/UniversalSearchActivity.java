/*
 * Runs one search screen over events, speakers, attendees, exhibitors and sponsors, each backed by
 * its own cursor adapter over the full list for that category. setupAdapters opens and registers a
 * cursor per category and builds the matching row adapter. setupActionItems then wraps each
 * adapter whose component is configured and visible in a filter item tagged with a category
 * number. The shared mCurrentUniversalSearchState holds one of those numbers and decides both
 * which details screen a tapped row opens and which label analytics reports. bindContents seeds
 * that state from the launching intent.
 */
package com.dralatix.conference.search;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendee.adapter.AttendeeRowCursorAdapter;
import com.dralatix.conference.event.adapter.EventRowCursorAdapter;
import com.dralatix.conference.exhibitor.adapter.ExhibitorRowCursorAdapter;
import com.dralatix.conference.exhibitor.adapter.ParentRowCursorAdapter;
import com.dralatix.conference.search.adapter.QMSearchFilterItem;
import com.dralatix.conference.speaker.adapter.SpeakerRowCursorAdapter;
import com.dralatix.conference.sponsor.adapter.SponsorRowCursorAdapter;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Speaker;
import com.dralatix.quickstart.model.Sponsor;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

public class UniversalSearchActivity extends SearchActivity {

	private static final String TAG = UniversalSearchActivity.class.getName();
	/**
	 * Passed to the exhibitor adapter's setSearchType, so exhibitor filtering uses this mode value
	 * instead of the adapter's own default.
	 */
	public static final int EXHIBITOR_SEARCH_COMPANY = 6;

	/**
	 * These are the values stored in mCurrentUniversalSearchState.
	 */
	private static final int SEARCH_EVENTS = 1;
	private static final int SEARCH_SPEAKERS = 2;
	private static final int SEARCH_ATTENDEES = 3;
	private static final int SEARCH_EXHIBITORS = 4;
	private static final int SEARCH_SPONSORS = 5;

	/**
	 * One adapter per category; setupActionItems hands these same fields to the filter items, so
	 * they carry real adapters only if setupAdapters has run first.
	 */
	protected EventRowCursorAdapter eventRowAdapter;
	protected SpeakerRowCursorAdapter speakerRowAdapter;
	protected AttendeeRowCursorAdapter attendeeRowAdapter;
	protected ExhibitorRowCursorAdapter exhibitorRowAdapter;
	protected SponsorRowCursorAdapter sponsorRowAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies text still in the search box on return, so the current adapter's rows match
		// it; with empty text the adapter keeps whatever rows it already shows.
		String enteredText = mSearchEditText.getText().toString();
		if (!TextUtils.isEmpty(enteredText)) {
			mCurrentAdapter.getFilter().filter(enteredText);
		}
	}
	
	private static String getComponentTitle(String key) {
		QMComponent c = QMComponent.getComponentByName(key);
		// Falls back to the key itself when no component of that name is configured, so the filter
		// item still gets a readable title.
		return (c != null ? c.getTitle() : key);
	}

	@Override
	public void setupActionItems() {

		// One localized hint is shared by every filter item built below.
		String hint = L.getString(this, L.LABEL_SEARCH, R.string.Search);

		QMComponent eventsComponent = QMComponent
				.getComponentByName("Events");
		// A category is offered only if its component exists and is visible; with Speakers hidden,
		// for example, the list holds Events, Attendees, Exhibitors, Sponsors, each tagged with
		// its own SEARCH_ value.
		if (eventsComponent != null && eventsComponent.isVisible()) {
			QMSearchFilterItem filterByEvents = QMSearchFilterItem
					.buildSearchFilterItem(
							getComponentTitle("Events"),
							hint, 0, SEARCH_EVENTS, eventRowAdapter);
			mListOfFilterItems.add(filterByEvents);
		}

		QMComponent speakersComponent = QMComponent
				.getComponentByName("Speakers");
		if (speakersComponent != null && speakersComponent.isVisible()) {
			QMSearchFilterItem filterBySpeakers = QMSearchFilterItem
					.buildSearchFilterItem(
							getComponentTitle("Speakers"),
							hint, 0, SEARCH_SPEAKERS, speakerRowAdapter);
			mListOfFilterItems.add(filterBySpeakers);
		}

		QMComponent attendeesComponent = QMComponent
				.getComponentByName("Attendees");
		if (attendeesComponent != null && attendeesComponent.isVisible()) {
			QMSearchFilterItem filterByAttendees = QMSearchFilterItem
					.buildSearchFilterItem(
							getComponentTitle("Attendees"),
							hint, 0, SEARCH_ATTENDEES, attendeeRowAdapter);
			mListOfFilterItems.add(filterByAttendees);
		}

		QMComponent exhibitorsComponent = QMComponent
				.getComponentByName("Exhibitors");
		if (exhibitorsComponent != null && exhibitorsComponent.isVisible()) {
			QMSearchFilterItem filterByExhibitors = QMSearchFilterItem
					.buildSearchFilterItem(
							getComponentTitle("Exhibitors"),
							hint, 0, SEARCH_EXHIBITORS, exhibitorRowAdapter);
			mListOfFilterItems.add(filterByExhibitors);
		}

		QMComponent sponsorsComponent = QMComponent
				.getComponentByName("Sponsors");
		if (sponsorsComponent != null && sponsorsComponent.isVisible()) {
			QMSearchFilterItem filterBySponsors = QMSearchFilterItem
					.buildSearchFilterItem(
							getComponentTitle("Sponsors"),
							hint, 0, SEARCH_SPONSORS, sponsorRowAdapter);
			mListOfFilterItems.add(filterBySponsors);
		}

	}

	@Override
	public void setupAdapters() {

		Cursor eventCursor = Event.getEventsList();
		// Each cursor is registered under a distinct name before its adapter wraps it.
		manageCursor(eventCursor, "EventSearch");
		eventRowAdapter = new EventRowCursorAdapter(this, eventCursor,
				R.layout.events_row);
		eventRowAdapter.setSearchType(EventRowCursorAdapter.SEARCH_TITLE);
		// Event rows show their date here, and filtering matches on title.
		eventRowAdapter.setShowDate(true);

		Cursor speakerCursor = Speaker.getSpeakersListSortedByName();
		manageCursor(speakerCursor, "SpeakerSearch");
		speakerRowAdapter = new SpeakerRowCursorAdapter(this, speakerCursor,
				R.layout.speakers_row, mListView);

		Cursor attendeeCursor = Attendee.getAttendeesList();
		manageCursor(attendeeCursor, "AttendeeSearch");
		attendeeRowAdapter = new AttendeeRowCursorAdapter(this, attendeeCursor,
				R.layout.attendees_row, true);

		Cursor exhibitorCursor = Exhibitor.getExhibitorsListSortedByCompany();
		manageCursor(exhibitorCursor, "ExhibitorSearch");
		exhibitorRowAdapter = new ExhibitorRowCursorAdapter(this,
				exhibitorCursor, R.layout.exhibitor_row, ParentRowCursorAdapter.SHOW_NAME_WITH_BOOTH_NUMBER,
				QMActivity.hasDetailsComponent("ExhibitorDetails"));
		exhibitorRowAdapter.setSearchType(EXHIBITOR_SEARCH_COMPANY);

		Cursor sponsorCursor = Sponsor.getSponsorsBySponsorType();
		manageCursor(sponsorCursor, "SponsorSearch");
		sponsorRowAdapter = new SponsorRowCursorAdapter(this, sponsorCursor,
				R.layout.sponsors_row, true, true);

		// The events adapter starts as the current one, in line with bindContents defaulting the
		// state to SEARCH_EVENTS.
		mCurrentAdapter = eventRowAdapter;
	}

	@Override
	public AdapterView.OnItemClickListener getItemClickListener() {
		AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, final long id) {
				Event lEvent = null;
				Bundle bundle;
				// The id is the row id from whichever adapter is showing; the state picks the
				// details component, e.g. state 3 sends that id as "ID" to AttendeeDetails.
				switch (mCurrentUniversalSearchState) {
				case SEARCH_EVENTS:
					lEvent = new Event(id);
					if (lEvent != null) {
						bundle = new Bundle();
						bundle.putLong("ID", id);
						// The event record is loaded from the row id to read its eventId string
						// for the details screen.
						bundle.putString(QMBundleKeys.EVENT_ID, lEvent.getString("eventId"));
						bundle.putBoolean("showAddToSchedule", false);
						launchDetailsActivity(bundle, "EventDetails");
					}
					break;
				case SEARCH_SPEAKERS:
					bundle = new Bundle();
					bundle.putLong("ID", id);
					launchDetailsActivity(bundle, "SpeakerDetails");
					break;
				case SEARCH_ATTENDEES:
					bundle = new Bundle();
					bundle.putLong("ID", id);
					launchDetailsActivity(bundle, "AttendeeDetails");
					break;
				case SEARCH_EXHIBITORS:

					bundle = new Bundle();
					bundle.putLong("ID", id);
					launchDetailsActivity(bundle, "ExhibitorDetails");

					break;
				case SEARCH_SPONSORS:

					bundle = new Bundle();
					bundle.putLong("ID", id);
					launchDetailsActivity(bundle, "SponsorDetails");

					break;
				// Any state outside 1 to 5 is treated as an event row.
				default:
					lEvent = new Event(id);
					if (lEvent != null) {
						bundle = new Bundle();
						bundle.putLong("ID", id);
						bundle.putString(QMBundleKeys.EVENT_ID, lEvent.getString("eventId"));
						bundle.putBoolean("showAddToSchedule", false);
						launchDetailsActivity(bundle, "EventDetails");
					}
					break;

				}
			}
		};

		return onListClick;
	}
	
	@Override
	protected void bindContents() {
		super.bindContents();
		Bundle bundle = getIntent().getExtras();
		// The SEARCH_INDEX extra picks the starting category, e.g. 4 starts in exhibitors; without
		// it, events.
		if (bundle != null
				&& bundle.containsKey(QMBundleKeys.SEARCH_INDEX)) {
			int searchIndex = bundle
					.getInt(QMBundleKeys.SEARCH_INDEX);
			mCurrentUniversalSearchState = searchIndex;
		} else {
			mCurrentUniversalSearchState = SEARCH_EVENTS;
		}
	}

	@Override
	public String[] getAnalyticsParams() {

		String state = "";
		// Maps the state to a label; an unmatched state leaves the single parameter empty.
		switch (mCurrentUniversalSearchState) {
		case SEARCH_EVENTS:
			state = "events";
			break;
		case SEARCH_SPEAKERS:
			state = "speakers";
			break;
		case SEARCH_ATTENDEES:
			state = "attendees";
			break;
		case SEARCH_EXHIBITORS:
			state = "exhibitors";
			break;
		case SEARCH_SPONSORS:
			state = "sponsors";
			break;
		}

		String[] params = { state };
		return params;

	}

}
