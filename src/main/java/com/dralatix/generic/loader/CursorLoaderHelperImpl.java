package com.dralatix.generic.loader;

import android.database.Cursor;

import com.dralatix.adapter.QMCursorAdapter;

/**
 * Loader helper for cursor adapters; releasing an adapter closes its cursor.
 */
public class CursorLoaderHelperImpl implements LoaderAdapterHelper<QMCursorAdapter, Cursor> {

	private QMCursorAdapter mAdapter;

	@Override
	public QMCursorAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(QMCursorAdapter adapter) {
		mAdapter = adapter;
	}

	@Override
	public void release(QMCursorAdapter adapter) {
		Cursor cursor = adapter.getCursor();
		if (cursor != null && (mAdapter == null || mAdapter == adapter || mAdapter.getCursor() != cursor)) {
			cursor.close();
		}
	}
}
