/*
 * Event search screen whose adapter searches by title and shows each event's date and short day
 * name. No filter items are added. onResume reruns the filter on any text left in the search box,
 * and a tapped row's id goes under "ID" to the event details screen.
 */
package com.dralatix.conference.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.event.adapter.EventRowCursorAdapter;
import com.dralatix.quickstart.localization.L;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

public class EventSearchActivity extends SearchActivity {

    public static final String TAG = EventSearchActivity.class.getName();

    public static final int SEARCH_TITLE = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hint is set here, not in bindContents, so mSearchEditText must already be bound when
        // super.onCreate returns.
        mSearchEditText.setHint(L.getString(this, L.LABEL_SEARCH, R.string.Search));
    }

    @Override
    protected void onResume() {
        super.onResume();
        String searchText = mSearchEditText.getText().toString();
        // Empty text skips re-filtering, leaving the adapter as it is.
        if(!TextUtils.isEmpty(searchText)) {
            mCurrentAdapter.getFilter().filter(searchText);
        }
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {

                Bundle fragmentArgs = new Bundle();
                fragmentArgs.putLong("ID", id);
                launchDetailsActivity(fragmentArgs, "EventDetails");

            }
        };
    }

    /**
     * Left empty, so the event screen offers no filter items.
     */
    @Override
    public void setupActionItems() {

    }

    @Override
    public void setupAdapters() {
        // The casts that follow depend on this assignment; the adapter is switched to title search
        // (0) with the date and short day shown.
        mCurrentAdapter = new EventRowCursorAdapter(this, null, R.layout.events_row);
        ((EventRowCursorAdapter)mCurrentAdapter).setSearchType(SEARCH_TITLE);
        ((EventRowCursorAdapter)mCurrentAdapter).setShowDate(true);
        ((EventRowCursorAdapter)mCurrentAdapter).setShowShortDay(true);
    }

}
