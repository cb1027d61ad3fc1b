/*
 * Documents screen built on the loader-driven list fragment. The loader fetches the documents
 * cursor through getLoaderContents, and createListAdapter wraps it in a DocumentRowCursorAdapter.
 * onLoaderFinish installs that adapter and the click listener. Rows are never bound outside the
 * loader, so bindListViewContents is left empty.
 */
package com.dralatix.conference.document;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.document.adapter.DocumentRowCursorAdapter;
import com.dralatix.conference.exhibitor.ExhibitorsCollateralFragmentActivity;
import com.dralatix.generic.loader.CursorLoaderHelperImpl;
import com.dralatix.generic.loader.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMListLoaderFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.model.Document;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

/**
 * Lists the published documents through the loader. With exhibitor collateral configured, the
 * documents linked to an exhibitor are left to that screen.
 */
public class DocumentsListFragment extends QMListLoaderFragment<QMCursorAdapter, Cursor> {

	@Override
	protected LoaderAdapterHelper<QMCursorAdapter, Cursor> getLoaderHelper() {
		return new CursorLoaderHelperImpl();
	}

	@Override
	public Cursor getLoaderContents() {
		// The same collateral flag is passed to the title search in DocumentRowCursorAdapter, so
		// filtering keeps to the same set of documents.
		return Document.getDocumentsList(QMComponent.componentsContain(ExhibitorsCollateralFragmentActivity.class));
	}

	@Override
	protected QMCursorAdapter createListAdapter(Cursor c) {
		// Taps are enabled there only when "DocumentDetails" is configured, so this listener fires
		// only in that case.
		return new DocumentRowCursorAdapter(mContext, c, getRowLayout(), mListView);
	}

	@Override
	protected void onLoaderFinish(Cursor cursor) {
		// Uses the adapter the loader helper holds, with the documents background and empty texts.
		setListAdapter(mLoaderHelper.getAdapter(), R.drawable.bg_documents, "", "");
		// Attached after the adapter is set, on every finished load.
		mListView.setOnItemClickListener(getOnItemClickListener());
	}

	@Override
	protected int getRowLayout() {
		return R.layout.documents_row;
	}

	/**
	 * The contents come through the loader only.
	 */
	@Override
	protected void bindListViewContents(int rowLayout) {
	}

	/**
	 * Rows open the configured "DocumentDetails" screen with the row id under "ID".
	 */
	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The id is CursorAdapter's item id, read from the row's "_id" column.
				bundle.putLong("ID", id);
				launchDetailsActivity(bundle, "DocumentDetails");
			}
		};
	}

	@Override
	protected void styleViews() {
	}
}
