/*
 * Header hooks for list-backed exhibitor rows: rows are grouped by the first letter of their
 * company. Headers then show only where that letter changes from the previous row.
 */
package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ListView;

import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.quickstart.model.Exhibitor;

import java.util.ArrayList;

/**
 * List-backed exhibitor rows under headers of the company's first letter, as the cursor rows.
 */
public abstract class ParentRowHeaderHeaderAdapter extends QMHeaderRowArrayAdapter {

	public ParentRowHeaderHeaderAdapter(Context context, int rowResourceId, int rowHeaderResourceId,
			ArrayList<Exhibitor> list, boolean displayHeader, Class activity, ListView lv) {
		super(context, rowResourceId, rowHeaderResourceId, list, displayHeader, activity, lv);
	}

	@Override
	public long getHeaderId(int position) {
		String header = getHeaderViewText(position);
		// Example: "Acme" gives "A", id 65, and "apex" also gives "A", so both share one section.
		// An empty or missing company gives 0 and no header text.
		return TextUtils.isEmpty(header) ? 0 : header.hashCode();
	}

	@Override
	protected String getHeaderViewText(int position) {
		// Every item in the list must be an Exhibitor, or this cast fails.
		String company = ((Exhibitor) qList.get(position)).getString("company");
		return TextUtils.isEmpty(company) ? "" : company.substring(0, 1).toUpperCase();
	}
}
