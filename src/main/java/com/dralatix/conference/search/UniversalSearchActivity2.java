/*
 * Runs one combined search across several content types and shows the mixed results in a single
 * header-row list. Each text change in the search box runs the custom Filter, whose background
 * step queries every searchable component for the typed text and gathers the records into one
 * list. publishResults then refills the adapter with that list and sets it as the list's adapter
 * with a "No Results" label. A tap looks at the class of the record at that position and opens the
 * matching details component. No category filter items are added, so the category spinner is
 * hidden.
 */
package com.dralatix.conference.search;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filter;

import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.search.adapter.UniversalSearchHeaderRowAdapter;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Speaker;
import com.dralatix.quickstart.model.Sponsor;
import com.dralatix.quickstart.model.Track;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Iterator;

public class UniversalSearchActivity2 extends SearchActivity {

	private static final String TAG = UniversalSearchActivity2.class.getName();
	
	private static final int SEARCH_EVENTS = 1;
	
	/**
	 * Handed to the adapter as its item list; the click listener reads the tapped record from it
	 * by position.
	 */
	private ArrayList listOfItems = new ArrayList();

	protected QMHeaderRowArrayAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		String enteredText = mSearchEditText.getText().toString();
		if (!TextUtils.isEmpty(enteredText)) {
		}
	}

	@Override
	public void setupActionItems() {
	}

	@Override
	public void setupAdapters() {
		listOfItems = new ArrayList();
		mAdapter = new UniversalSearchHeaderRowAdapter(this, R.layout.list_generic_header, 0, listOfItems, true, Object.class, mListView);
		
		// The custom filter replaces the adapter's own, and scrolling the list hides the keyboard.
		mListView.setAdapter(mAdapter);
		mAdapter.setFilter(getSearchFilter());
		mListView.setOnScrollListener(getHideKeyboardOnScrollListener());
		
		if (mListOfFilterItems == null || mListOfFilterItems.isEmpty()) {
			TextUtility.setViewVisibility(mSpinner, View.GONE );
		}
	}

	@Override
	public AdapterView.OnItemClickListener getItemClickListener() {
		AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Entries that are not ActiveRecord instances are ignored on tap.
				Object qObj = listOfItems.get(position);
				if (qObj instanceof ActiveRecord) {
					ActiveRecord qActiveRecord = (ActiveRecord)qObj;
					Bundle activityBundle = new Bundle();
					activityBundle.putLong("ID", id);
					String componentName = "";
					if (qActiveRecord instanceof Event) {
						componentName = "EventDetails";
					} else if (qActiveRecord instanceof Speaker) {
						componentName = "SpeakerDetails";
					} else if (qActiveRecord instanceof Attendee) {
						componentName = "AttendeeDetails";
					} else if (qActiveRecord instanceof Exhibitor) {
						componentName = "ExhibitorDetails";
					} else if (qActiveRecord instanceof Document) {
						componentName = "DocumentDetails";
					} else if (qActiveRecord instanceof Sponsor) {
						componentName = "SponsorDetails";
					} else if (qActiveRecord instanceof Track) {
						// A track opens the Events component with the track's title and object id
						// instead of a details screen.
						activityBundle.putString("activity_title", qActiveRecord.getString("title"));
						activityBundle.putString(QMBundleKeys.EVENT_TRACKS_TRACK_ID,	qActiveRecord.getObjectId());
						componentName = "Events";
					}
					
					// Record types not listed above leave componentName empty, and nothing launches.
					if (!TextUtils.isEmpty(componentName)) {
						launchDetailsActivity(activityBundle, componentName);
					}
				}
			}
		};

		return onListClick;
	}
	
	@Override
	protected void bindContents() {
		super.bindContents();
		mSearchEditText.setHint(L.getString(this, L.LABEL_SEARCH, R.string.Search));
		Bundle bundle = getIntent().getExtras();
		if (bundle != null
				&& bundle.containsKey(QMBundleKeys.SEARCH_INDEX)) {
			int searchIndex = bundle
					.getInt(QMBundleKeys.SEARCH_INDEX);
			// Only SEARCH_EVENTS is defined here; it is the fallback when no SEARCH_INDEX extra is
			// given.
			mCurrentState = searchIndex;
		} else {
			mCurrentState = SEARCH_EVENTS;
		}
	}
	
	@Override
	protected void styleViews() {
		super.styleViews();
	}
	
	@Override
	protected TextWatcher getSearchListTextWatcher() {
		return new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke re-runs the search; the null checks cover typing before
				// setupAdapters has built the adapter.
				if (mAdapter != null && mAdapter.getFilter() != null) {
					mAdapter.getFilter().filter(s);
				}
			}
		};
	}

	@Override
	public String[] getAnalyticsParams() {

		String state = "";

		// Always reports one empty string, as this screen has no categories.
		String[] params = { state };
		return params;

	}

	
	private Filter getSearchFilter() {
		return new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Results are copied before the adapter is cleared, then re-added one by one, so
				// the list shows only the latest search.
				ArrayList<Object> resultingList = (ArrayList<Object>) results.values;

				ArrayList<Object> tempList = new ArrayList<Object>(resultingList);
				// clear the adapter and add a set of the filtered data
				mAdapter.clear();
				
				Iterator<Object> iter = tempList.iterator();
				while (iter.hasNext()) {
					Object qObj = iter.next();
					mAdapter.add(qObj);
				}

				mAdapter.notifyDataSetChanged();

				setLoadingProgressBarVisibility(false);

				setListAdapter(mAdapter, L.getString(
						L.LABEL_SEARCH_NO_RESULTS, "No Results"));
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// The progress bar shown here is hidden again in publishResults once the results
				// are in.
				setLoadingProgressBarVisibility(true);
				FilterResults results = new FilterResults();
				// Blank input returns no rows: "  " trims to empty, so count is 0 and no query
				// runs.
				if (!TextUtils.isEmpty(constraint)
						&& !TextUtils.isEmpty(constraint.toString().trim())) {
					ArrayList<Object> searchListItems = new ArrayList<Object>();
					// Results are grouped in fixed order: events, speakers, sponsors, attendees,
					// each only if its component is searchable.
					if (QMComponent.isSearchable("Events")) {
						Cursor eventCursor = Event
								.getEventsListFilterByTitle(constraint
										.toString());
						ArrayList<Event> listOfEvents = Event
								.getEvents(eventCursor);
						if (!listOfEvents.isEmpty()) {
							searchListItems.addAll(listOfEvents);
						}
						// Each cursor is registered with manageCursor only after its rows are read
						// into model objects.
						manageCursor(eventCursor, "events");
					}
					if (QMComponent.isSearchable("Speakers")) {
						Cursor speakerCursor = Speaker
								.getSpeakersListFilterByNameAndCompanies(constraint
										.toString());
						ArrayList<Speaker> listOfSpeakers = Speaker
								.getSpeakers(speakerCursor);
						if (!listOfSpeakers.isEmpty()) {
							searchListItems.addAll(listOfSpeakers);
						}
						manageCursor(speakerCursor, "speakers");
					}
					// Retrieve the filtered Searchable Sponsors
					if (QMComponent.isSearchable("Sponsors")) {
						Cursor sponsorsCursor = Sponsor
								.getSponsorsListFilterByName(constraint
										.toString());
						ArrayList<Sponsor> listOfSponsors = Sponsor
								.getSponsors(sponsorsCursor);
						if (!listOfSponsors.isEmpty()) {
							searchListItems.addAll(listOfSponsors);
						}
						manageCursor(sponsorsCursor, "sponsors");
					}
					// Attendees are searched only when their component needs no login, so such
					// records never appear in results.
					if (QMComponent.isSearchable("Attendees")

					&& !QMComponent.isLoginRequired("Attendees")) {
						Cursor attendeeCursor = Attendee
								.getAttendeesListFilterByNameCompany(constraint
										.toString());
						ArrayList<Attendee> listOfAttendees = Attendee
								.getAttendees(attendeeCursor);
						if (!listOfAttendees.isEmpty()) {
							searchListItems.addAll(listOfAttendees);
						}
						manageCursor(attendeeCursor, "attendees");
					}
					results.values = searchListItems;
					// count mirrors the list size, e.g. 3 events plus 2 speakers gives 5.
					results.count = searchListItems.size();

				} else {
					results.values = new ArrayList<Object>();
					results.count = 0;
				}
				return results;
			}

		};
	}
}
