/*
 * List adapter for records with headers, built on QMArrayAdapter. Item ids come from the records,
 * so click listeners receive record row ids. A filter can be plugged in through setFilter in place
 * of the default one.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.widget.Filter;
import android.widget.ListView;

import com.dralatix.quickstart.activerecord.ActiveRecord;

import java.util.ArrayList;

/**
 * Rows of records over the caller's list, under section headers unless displayHeader is false.
 * Item ids are the records' row ids. A filter given to setFilter replaces the default one.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class QMHeaderRowArrayAdapter extends QMArrayAdapter {

	private Filter mFilter;

	public QMHeaderRowArrayAdapter(Context context, int rowResourceId, int headerRowResourceId, ArrayList<?> objects,
			boolean displayHeader, Class goTo, ListView parentListView) {
		// Only the context, the two layouts, the list and the header flag reach the base class.
		super(context, rowResourceId, headerRowResourceId, (ArrayList) objects, displayHeader);
	}

	@Override
	public long getItemId(int position) {
		Object item = getItem(position);
		// Example: an ActiveRecord with id 42 at position 3 gives 42. A row that is not an
		// ActiveRecord gives its position, 3.
		return item instanceof ActiveRecord ? ((ActiveRecord) item).getId() : position;
	}

	public void setFilter(Filter filter) {
		mFilter = filter;
	}

	@Override
	public Filter getFilter() {
		// Until setFilter is called, or after it is called with null, ArrayAdapter's own filter is
		// used.
		return mFilter != null ? mFilter : super.getFilter();
	}
}
