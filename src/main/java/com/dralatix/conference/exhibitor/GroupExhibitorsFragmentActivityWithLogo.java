/*
 * Narrows the logo exhibitor list to one exhibitor group chosen on the launching screen.
 * setupActivity turns the row id from the intent into the group's own id and title.
 * bindListViewContents queries that group's exhibitors with the id, and launchSearchView hands the
 * same id to the group search screen, so setupActivity has to run before either of them or the id
 * is still null.
 */
package com.dralatix.conference.exhibitor;

import android.content.Intent;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.exhibitor.adapter.ExhibitorRowCursorAdapterWithLogo;
import com.dralatix.conference.exhibitor.adapter.ParentRowCursorAdapter;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.ExhibitorGroup;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

public class GroupExhibitorsFragmentActivityWithLogo extends ExhibitorsActivityWithLogo {
    private String mCurrentGroupId;

    @Override
    public void setupActivity() {
        super.setupActivity();
        
        // This fixed title stays when no extras arrive or the id is negative; otherwise the
        // group's title replaces it.
        setTitle("Exhibitors");

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // A missing "ID" key yields 0 from Bundle.getLong, which passes the check below.
            long groupRowId = extras.getLong("ID");

            if (groupRowId >= 0) {
                mCurrentGroupId = new ExhibitorGroup(groupRowId).getString("exhibitorGroupId");
                setTitle(new ExhibitorGroup(groupRowId).getString("title"));
            }
        }
    }

    @Override
    protected void bindListViewContents(int layout) {
        mCursor = ExhibitorGroup.getExhibitorsInGroup(mCurrentGroupId);
        ExhibitorRowCursorAdapterWithLogo cursorAdapter = new ExhibitorRowCursorAdapterWithLogo(this, mCursor, layout,
                ParentRowCursorAdapter.SHOW_NAME_WITH_BOOTH_NUMBER);

        String emptyMessageTitle = L.getString(L.LABEL_EMPTY_EXHIBITORS,
                getString(R.string.Component_emptyMessage));
        

        setListAdapter(cursorAdapter, 0, 
        		L.format(emptyMessageTitle, qComponent.getTitle()), "");

        mListView.setOnItemClickListener(getItemClickListener());
    }

    @Override
    protected void launchSearchView() {
        Bundle b = new Bundle();
        b.putString(QMBundleKeys.GROUP_ID, mCurrentGroupId);
        launchDetailsActivity(b, "GroupExhibitorSearch",
                Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }

}
