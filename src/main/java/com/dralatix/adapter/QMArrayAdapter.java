/*
 * Base adapter for rows kept in a caller-owned list, where each row is a header stacked over the
 * row layout. getView reuses or builds that pair through SectionRows and lets the subclass fill
 * the row through bindViews. It then compares this row's header id with the previous row's to
 * decide whether a header shows. Subclasses override getHeaderId and getHeaderViewText to form
 * sections.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows over a list the caller keeps: adding or clearing through the adapter changes that same
 * list. Rows sit under section headers (getHeaderId / getHeaderViewText).
 */
public abstract class QMArrayAdapter<T> extends ArrayAdapter<T> {

	/**
	 * The same list object ArrayAdapter holds, so subclasses read rows by index from it and see
	 * every add or clear made through the adapter.
	 */
	protected List<T> qList;

	private final int mRowLayout;
	private final int mHeaderLayout;
	private final boolean mDisplayHeader;

	@SuppressWarnings("unchecked")
	public QMArrayAdapter(Context context, int rowLayout, ArrayList<?> items) {
		// Header layout 0 makes SectionRows use its default header layout, with headers on.
		this(context, rowLayout, 0, (List<T>) items, true);
	}

	QMArrayAdapter(Context context, int rowLayout, int headerLayout, List<T> items, boolean displayHeader) {
		super(context, rowLayout, items);
		qList = items;
		mRowLayout = rowLayout;
		mHeaderLayout = headerLayout;
		mDisplayHeader = displayHeader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view already has the header-over-row shape, since every row comes from
		// newRow.
		View row = convertView != null ? convertView : SectionRows.newRow(getContext(), mRowLayout, mHeaderLayout, parent);
		bindViews(row, position);
		// Example: header ids 5, 5, 7 at positions 0, 1, 2 start sections at 0 and 2 only. With
		// the defaults every id is 0, so only position 0 can start one.
		boolean startsSection = mDisplayHeader && (position == 0 || getHeaderId(position) != getHeaderId(position - 1));
		// With headers off the text is null, which hides the header even on a reused row that
		// showed one.
		SectionRows.bindHeader(row, startsSection, mDisplayHeader ? getHeaderViewText(position) : null);
		return row;
	}

	protected abstract void bindViews(View view, int position);

	public long getHeaderId(int position) {
		return 0;
	}

	protected String getHeaderViewText(int position) {
		return "";
	}
}
