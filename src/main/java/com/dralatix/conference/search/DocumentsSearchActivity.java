/*
 * Document search screen built on SearchActivity. setupAdapters supplies a document row adapter
 * that is also given the list view, and bindContents picks the starting filter from the intent.
 * onResume re-applies any text already in the search box, so coming back to the screen shows
 * filtered results again. A tapped row's id goes under "ID" to the document details screen.
 * ExhibitorDocumentsSearchActivity reuses all of this and replaces only the adapter.
 */
package com.dralatix.conference.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.document.adapter.DocumentRowCursorAdapter;
import com.dralatix.quickstart.localization.L;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

public class DocumentsSearchActivity extends SearchActivity {

    public static final int SEARCH_NAME = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {

                Bundle fragmentArgs = new Bundle();
                fragmentArgs.putLong("ID", id);
                launchDetailsActivity(fragmentArgs, "DocumentDetails");

            }
        };
    }

    @Override
    public void setupActionItems() {
        L.getString(this, L.LABEL_SEARCH, R.string.Search);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String searchText = mSearchEditText.getText().toString();
        // Only non-empty text is re-filtered; with an empty box the adapter keeps whatever it
        // currently shows.
        if(!TextUtils.isEmpty(searchText)) {
            mCurrentAdapter.getFilter().filter(searchText);
        }
    }

    @Override
    public void setupAdapters() {
        // Besides the context and row layout, this adapter receives mListView.
        mCurrentAdapter = new DocumentRowCursorAdapter(this, null, R.layout.documents_row, mListView);
    }

    @Override
    protected void bindContents () {
        super.bindContents();
        mSearchEditText.setHint(L.getString(this, L.LABEL_SEARCH, R.string.Search));
        Bundle extras = this.getIntent().getExtras();
        // Without a SEARCH_INDEX extra the screen falls back to SEARCH_NAME (0), the only index
        // declared here.
        if (extras != null && extras.containsKey(QMBundleKeys.SEARCH_INDEX)) {
            int filter = extras.getInt(QMBundleKeys.SEARCH_INDEX);
            mCurrentState = filter;
        } else {
            mCurrentState = SEARCH_NAME;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
