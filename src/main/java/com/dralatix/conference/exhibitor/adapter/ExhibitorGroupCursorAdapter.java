/*
 * Binds exhibitor group rows: the parent first binds the exhibitor fields from the same cursor
 * row, then the group title and separator colour are set on top of them.
 */
package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.Filterable;
import android.widget.TextView;

import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.ExhibitorGroup;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.TextUtility;

public class ExhibitorGroupCursorAdapter extends ParentRowCursorAdapter implements Filterable {
    private static final String TAG = ExhibitorGroupCursorAdapter.class.getName();

    /**
     * Both fields hold the views of the most recently bound row, not of any particular row.
     */
    protected TextView textView;
    protected View mSeparator;

    public ExhibitorGroupCursorAdapter(Context context, Cursor c, int layout, boolean allowItemClick) {
        // Name with booth number is fixed here; callers choose only whether items are clickable.
        super(context, c, layout, SHOW_NAME_WITH_BOOTH_NUMBER, allowItemClick);
    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
        super.bindContents(view, context, cursor);

        ExhibitorGroup group = new ExhibitorGroup(cursor);

        textView = (TextView) (view.findViewById(R.id.groupRowTitle));
        textView.setText(group.getString("title"));

        mSeparator = view.findViewById(R.id.viewSeparator);
        // Layouts without a separator view skip the colour step instead of failing.
        if(mSeparator != null){
	        TextUtility.setTextBackgroundColor(mSeparator, QMDefaultStyleSheet.getSeparatorColor(mSeparator.getContext()));
        }
    }
}
