/*
 * Holds one filter choice for SearchActivity: a title that labels the spinner through toString, a
 * content description, a code and an optional adapter. The two factory methods are the only way to
 * build one. All fields are final, so an item never changes after it is built.
 */
package com.dralatix.conference.search.adapter;

import com.dralatix.adapter.QMCursorAdapter;

/**
 * One choice of a search screen's filter. Its code becomes the adapter's search type; an item
 * that carries its own adapter switches the screen to that adapter instead.
 */
public class QMSearchFilterItem {

	private final String mTitle;
	private final String mContentDescription;
	private final int mCode;
	/**
	 * Null for items built by the three-argument factory; SearchActivity uses that null to tell a
	 * search-type item from an adapter item.
	 */
	private final QMCursorAdapter mAdapter;

	private QMSearchFilterItem(String title, String contentDescription, int code, QMCursorAdapter adapter) {
		mTitle = title;
		mContentDescription = contentDescription;
		mCode = code;
		mAdapter = adapter;
	}

	public static QMSearchFilterItem buildSearchFilterItem(String title, String contentDescription, int code) {
		return new QMSearchFilterItem(title, contentDescription, code, null);
	}

	/**
	 * An item with its own adapter. The icon resource (0 for none) is not shown by the spinner.
	 */
	public static QMSearchFilterItem buildSearchFilterItem(String title, String hint, int iconResId, int code, QMCursorAdapter adapter) {
		// The hint becomes the content description that SearchActivity puts on the spinner when
		// the item is chosen.
		return new QMSearchFilterItem(title, hint, code, adapter);
	}

	public String getContentDescription() {
		return mContentDescription;
	}

	public int getCode() {
		return mCode;
	}

	public QMCursorAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public String toString() {
		return mTitle;
	}
}
