/*
 * Exhibitor search with logo rows, filtered by company or country.
 * GroupExhibitorWithLogoSearchActivity extends it and replaces the adapter and the filter items. A
 * tapped row's id goes under "ID" to the exhibitor details screen. The intent's SEARCH_INDEX picks
 * the starting filter, and onDestroy closes the cursor field if it holds one.
 */
package com.dralatix.conference.search;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.exhibitor.adapter.ExhibitorRowCursorAdapterWithLogo;
import com.dralatix.conference.exhibitor.adapter.ParentRowCursorAdapter;
import com.dralatix.conference.search.adapter.QMSearchFilterItem;
import com.dralatix.quickstart.localization.L;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

public class ExhibitorWithLogoSearchActivity extends SearchActivity {

    /**
     * Only indices 0 and 1 are attached to filter items in this class.
     */
    public static final int SEARCH_COMPANY = 0;
    public static final int SEARCH_COUNTRY = 1;
    public static final int SEARCH_LOCATION = 2;

    private Cursor mCursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {

                Bundle fragmentArgs = new Bundle();
                fragmentArgs.putLong("ID", id);
                launchDetailsActivity(fragmentArgs, "ExhibitorDetails");

            }
        };
    }

    @Override
    public void setupActionItems() {
        String contentDescription = L.getString(this, L.LABEL_SEARCH, R.string.Search);
        QMSearchFilterItem company = QMSearchFilterItem.buildSearchFilterItem(L.getString(this, L.LABEL_COMPANY, R.string.Company), contentDescription, SEARCH_COMPANY);
        // Country takes index 1 and follows company at index 0 in the list.
        QMSearchFilterItem country = QMSearchFilterItem.buildSearchFilterItem(L.getString(this, L.LABEL_COUNTRY, R.string.Country), contentDescription, SEARCH_COUNTRY);
        mListOfFilterItems.add(company);
        mListOfFilterItems.add(country);
    }

    @Override
    public void setupAdapters() {
        mCurrentAdapter = new ExhibitorRowCursorAdapterWithLogo(this, mCursor, R.layout.exhibitor_row_with_logo, ParentRowCursorAdapter.SHOW_NAME_WITH_BOOTH_NUMBER);
    }

    @Override
    protected void bindContents () {
        super.bindContents();
        mSearchEditText.setHint(L.getString(this, L.LABEL_SEARCH, R.string.Search));
        Bundle extras = this.getIntent().getExtras();
        // With no extras or no SEARCH_INDEX key, the screen starts on company search (0).
        if (extras != null && extras.containsKey(QMBundleKeys.SEARCH_INDEX)) {
            int filter = extras.getInt(QMBundleKeys.SEARCH_INDEX);
            mCurrentState = filter;
         } else {
            mCurrentState = SEARCH_COMPANY;
         }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cursor is closed after super.onDestroy, and only if one is held.
        if(mCursor != null){
            mCursor.close();
        }
    }

}
