/*
 * Builds and binds the header-over-row views shared by both adapter bases. newRow stacks a header
 * layout above the row layout in a vertical LinearLayout. bindHeader later finds the header as
 * child 0 and shows or hides it. bindHeader only works on views that newRow made.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

/**
 * Rows under section headers: each row view holds a header above the row layout, and the header
 * shows where a row's header id differs from the row before it.
 */
final class SectionRows {

	private SectionRows() {
	}

	/**
	 * A new row: the header layout (R.layout.list_view_sticky_header unless given) above the row
	 * layout.
	 */
	static View newRow(Context context, int rowLayout, int headerLayout, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		// The views are inflated against the row with attachToRoot false, so they get LinearLayout
		// params. The header must be added first, since bindHeader reads child 0.
		row.addView(inflater.inflate(headerLayout != 0 ? headerLayout : R.layout.list_view_sticky_header, row, false));
		row.addView(inflater.inflate(rowLayout, row, false));
		return row;
	}

	/**
	 * Shows the header with the text when the row starts a section and the text is not empty.
	 */
	static void bindHeader(View row, boolean startsSection, String text) {
		// Expects a newRow view; any other view would fail the cast or give the wrong child.
		View header = ((ViewGroup) row).getChildAt(0);
		boolean show = startsSection && !TextUtils.isEmpty(text);
		// Visibility is set on every call, so a recycled row never keeps a header from its last
		// position.
		header.setVisibility(show ? View.VISIBLE : View.GONE);
		// A header layout that is not a TextView is only shown or hidden; its text is not set.
		if (show && header instanceof TextView) {
			((TextView) header).setText(text);
		}
	}
}
