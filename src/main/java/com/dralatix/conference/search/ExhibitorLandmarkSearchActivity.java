/*
 * Exhibitor search with two modes, chosen by the "activityIsCalledForReturn" extra. Normally a
 * tapped exhibitor opens its details screen. When the screen is called for a result, the tap
 * instead finds that exhibitor's landmark on the active map, returns the landmark id under "ID" in
 * the result intent and closes the search. The filter items and the adapter use the landmark
 * filter values 10 and 11. bindContents has to set isCalledForReturn before any tap is handled.
 */
package com.dralatix.conference.search;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.exhibitor.adapter.ExhibitorRowCursorAdapter;
import com.dralatix.conference.exhibitor.adapter.ParentRowCursorAdapter;
import com.dralatix.conference.search.adapter.QMSearchFilterItem;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Landmark;
import com.dralatix.quickstart.model.Map;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

public class ExhibitorLandmarkSearchActivity extends SearchActivity {

    public static final int SEARCH_COMPANY = 0;
    public static final int SEARCH_COUNTRY = 1;
    public static final int SEARCH_LOCATION = 2;
    public static final int SEARCH_BOOTH_NUMBER = 3;
    public static final int SEARCH_PRODUCT = 4;

    /**
     * Filter values used by the filter items and the adapter on this screen, separate from the 0
     * to 4 range above.
     */
    public static final int SEARCH_LANDMARK_BY_COMPANY = 10;
    public static final int SEARCH_LANDMARK_BY_BOOTH_NUMBER = 11;

    private Cursor mCursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (isCalledForReturn) {
                    // Return the landmark of the chosen exhibitor on the active map to the caller
                    Exhibitor exhibitor = new Exhibitor(id);
                    // The exhibitor loaded from the tapped id gives its "exhibitorId" string. That
                    // string and TABLE_EXHIBITOR locate the landmark on the active map, and the
                    // Landmark built from the result supplies the id that is returned.
                    Landmark landmark = new Landmark(Landmark.getLandmarkByTableAndId(Landmark.TABLE_EXHIBITOR, exhibitor.getString("exhibitorId"), Map.getActiveMap()));

                    Bundle b = new Bundle();
                    b.putLong("ID", landmark.getId());
                    // The id goes onto this activity's own intent, which setResult then hands back
                    // with RESULT_OK.
                    getIntent().putExtras(b);

                    setResult(RESULT_OK, getIntent());

                    finishSearchView();

                    // Both model objects are invalidated only after the landmark id has been read
                    // and the result set.
                    landmark.invalidate();
                    exhibitor.invalidate();

                } else {
                    Bundle fragmentArgs = new Bundle();
                    fragmentArgs.putLong("ID", id);
                    launchDetailsActivity(fragmentArgs, "ExhibitorDetails");
                }

            }
        };
    }

    @Override
    public void setupActionItems() {
        String contentDescription = L.getString(this, L.LABEL_SEARCH, R.string.Search);
        QMSearchFilterItem company = QMSearchFilterItem.buildSearchFilterItem(L.getString(this, L.LABEL_COMPANY, R.string.Company), contentDescription, SEARCH_LANDMARK_BY_COMPANY);
        QMSearchFilterItem booth = QMSearchFilterItem.buildSearchFilterItem(L.getString(this, L.LABEL_SEARCH_BOOTH, R.string.LABEL_SEARCH_BOOTH), contentDescription, SEARCH_LANDMARK_BY_BOOTH_NUMBER);
        mListOfFilterItems.add(company);
        mListOfFilterItems.add(booth);
    }

    @Override
    public void setupAdapters() {
        mCurrentAdapter = new ExhibitorRowCursorAdapter(this, mCursor, R.layout.exhibitor_row, ParentRowCursorAdapter.SHOW_NAME_WITH_BOOTH_NUMBER, QMActivity.hasDetailsComponent("ExhibitorDetails"));
        // The adapter starts in landmark-by-company mode (10), matching the first filter item.
        mCurrentAdapter.setSearchType(SEARCH_LANDMARK_BY_COMPANY);
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        mSearchEditText.setHint(L.getString(this, L.LABEL_SEARCH, R.string.Search));
        Bundle extras = this.getIntent().getExtras();
        // With extras present but no SEARCH_INDEX, mCurrentState keeps its prior value; only
        // missing extras force SEARCH_COMPANY (0). The return flag defaults to false when the key
        // is absent.
        if (extras != null) {
            if (extras.containsKey(QMBundleKeys.SEARCH_INDEX)) {
                mCurrentState = extras.getInt(QMBundleKeys.SEARCH_INDEX);
            }
            isCalledForReturn = extras.getBoolean("activityIsCalledForReturn", false);
        } else
            mCurrentState = SEARCH_COMPANY;
    }

    
    /**
     * Empty body with no super call, so the base class's styleViews does not run for this screen.
     */
    @Override
    protected void styleViews() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed after super.onDestroy, and only when the field holds a cursor.
        if(mCursor != null){
            mCursor.close();
        }
    }
}
