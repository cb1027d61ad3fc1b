/*
 * Exhibitor search limited to one group. It swaps in a group-aware logo adapter and reads the
 * group id from the intent's GROUP_ID extra after the parent's onCreate has run. Click handling,
 * the starting filter and cleanup are inherited from ExhibitorWithLogoSearchActivity.
 */
package com.dralatix.conference.search;

import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.exhibitor.adapter.GroupExhibitorRowCursorAdapterWithLogo;
import com.dralatix.conference.exhibitor.adapter.ParentRowCursorAdapter;
import com.dralatix.conference.search.adapter.QMSearchFilterItem;
import com.dralatix.quickstart.localization.L;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

public class GroupExhibitorWithLogoSearchActivity extends ExhibitorWithLogoSearchActivity {

    private String mCurrentGroupId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Stays null when the intent has no extras or no GROUP_ID, and a null id is passed to
            // the adapter as it is. The cast that follows needs mCurrentAdapter to hold this
            // class's adapter once super.onCreate returns.
            mCurrentGroupId = extras.getString(QMBundleKeys.GROUP_ID);
        }
        ((GroupExhibitorRowCursorAdapterWithLogo)mCurrentAdapter).setGroupId(mCurrentGroupId);

    }

    @Override
    public void setupAdapters() {
        mCurrentAdapter = new GroupExhibitorRowCursorAdapterWithLogo(this, null, R.layout.exhibitor_row_with_logo, ParentRowCursorAdapter.SHOW_NAME_WITH_BOOTH_NUMBER);
    }

    @Override
    public void setupActionItems() {
        String contentDescription = L.getString(this, L.LABEL_SEARCH, R.string.Search);
        QMSearchFilterItem company = QMSearchFilterItem.buildSearchFilterItem(L.getString(this, L.LABEL_COMPANY, R.string.Company), contentDescription, SEARCH_COMPANY);
        // The booth filter borrows ExhibitorSearchActivity's index 3, because the parent class
        // declares only indices 0 to 2.
        QMSearchFilterItem booth = QMSearchFilterItem.buildSearchFilterItem(L.getString(this, L.LABEL_BOOTH_NUMBER, R.string.boothNumber), contentDescription, ExhibitorSearchActivity.SEARCH_BOOTH_NUMBER);
        mListOfFilterItems.add(company);
        mListOfFilterItems.add(booth);
    }

}
