/*
 * Attendee search screen built on the SearchActivity hooks. setupActionItems offers two filters,
 * name and company. setupAdapters supplies an attendee row adapter, and bindContents picks the
 * starting filter from the launching intent. Tapping a row sends its row id under "ID" to the
 * attendee details screen. The SEARCH_ constants are the filter indices shared by the filter items
 * and the intent's SEARCH_INDEX extra.
 */
package com.dralatix.conference.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendee.adapter.AttendeeRowCursorAdapter;
import com.dralatix.conference.search.adapter.QMSearchFilterItem;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

public class AttendeeSearchActivity extends SearchActivity {

    /**
     * Filter indices; of these, only SEARCH_NAME (0) and SEARCH_COMPANY (1) are attached to filter
     * items in this class.
     */
    public static final int SEARCH_NAME = 0;
    public static final int SEARCH_COMPANY = 1;
    public static final int SEARCH_CITY = 2;
    public static final int SEARCH_STATE = 3;
    public static final int SEARCH_CATEGORY = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void setupActionItems() {
        String contentDescription = L.getString(this, L.LABEL_SEARCH, R.string.Search);
        // Each item pairs a localized label with the shared "Search" content description and the
        // filter index it selects.
        QMSearchFilterItem name = QMSearchFilterItem.buildSearchFilterItem(L.getString(this, L.LABEL_SEARCH_NAME, R.string.Name), contentDescription, SEARCH_NAME);
        QMSearchFilterItem company = QMSearchFilterItem.buildSearchFilterItem(L.getString(this, L.LABEL_COMPANY, R.string.Company), contentDescription, SEARCH_COMPANY);
        mListOfFilterItems.add(name);
        mListOfFilterItems.add(company);
    }

    @Override
    public void setupAdapters() {
        // No cursor is given at construction; the last argument tells the adapter whether an
        // AttendeeDetails component exists.
        mCurrentAdapter = new AttendeeRowCursorAdapter(this, null, R.layout.attendees_row, QMActivity.hasDetailsComponent("AttendeeDetails"));
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {

                Bundle arguments = new Bundle();
                // The adapter's row id, not the list position, identifies the attendee for the
                // details screen.
                arguments.putLong("ID", id);
                launchDetailsActivity(arguments, "AttendeeDetails");

            }
        };
    }

    @Override
    protected void bindContents () {
        super.bindContents();
        mSearchEditText.setHint(L.getString(this, L.LABEL_SEARCH, R.string.Search));
        Bundle extras = this.getIntent().getExtras();
        // An intent may preselect the filter through SEARCH_INDEX; with no extras or no such key
        // the screen starts on name search (0).
        if (extras != null && extras.containsKey(QMBundleKeys.SEARCH_INDEX)) {
            int filter = extras.getInt(QMBundleKeys.SEARCH_INDEX);
            mCurrentState = filter;
        } else {
            mCurrentState = SEARCH_NAME;
        }
    }

    @Override
    public String[] getAnalyticsParams() {
        // One label that names this screen in the analytics parameters.
        String[] strings = { "Attendee" };
        return strings;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
