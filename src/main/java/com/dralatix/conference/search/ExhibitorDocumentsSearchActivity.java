/*
 * Document search that keeps all of DocumentsSearchActivity's behaviour but lists its rows through
 * an exhibitor document adapter, built with the list view and a true flag.
 */
package com.dralatix.conference.search;

import com.dralatix.conference.exhibitor.adapter.ExhibitorDocumentRowCursorAdapter;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

public class ExhibitorDocumentsSearchActivity extends DocumentsSearchActivity {

    public static final int SEARCH_BY_EXHIBITOR = 1;

    @Override
    public void setupAdapters() {
        mCurrentAdapter = new ExhibitorDocumentRowCursorAdapter(this, null, R.layout.documents_row, mListView, true);
    }
}
