/*
 * Binds each leaderboard row to one LeaderboardAttendee from qList, showing the attendee's name,
 * rank and total game score. The rank badge gets a different background when the row belongs to
 * the signed-in attendee. bindViews looks up the row's views into fields, and styleViews then
 * restyles those same fields, so the two must run in that order within one bind.
 */
package com.dralatix.conference.game.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMArrayAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.LeaderboardAttendee;
import com.dralatix.quickstart.model.User;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class LeaderboardArrayAdapter extends QMArrayAdapter<LeaderboardAttendee> {
    /**
     * The three view fields hold the views of the row bound most recently; each bindViews call
     * overwrites them, so they are valid only until the next bind.
     */
    private TextView mNameTextView;
    private TextView mScoreTextView;
    private TextView mRankTextView;

    public LeaderboardArrayAdapter(Context context, int row_layout, ArrayList<?> attendeeList) {
        super(context, row_layout, attendeeList);
    }

    @Override
    protected void bindViews(View view, int position) {
        LeaderboardAttendee attendee  = qList.get(position);
        mNameTextView   = (TextView) view.findViewById(R.id.rowAttendeeName);
        mScoreTextView  = (TextView) view.findViewById(R.id.rowTextRight);
        mRankTextView   = (TextView) view.findViewById(R.id.rowImageLeft);

        TextUtility.setText(mNameTextView, attendee.getFullName());
        
        mRankTextView.setVisibility(View.VISIBLE);
        mRankTextView.setText(attendee.getString("rank"));
        
        TextUtility.setText(mScoreTextView, attendee.getString("totalGameScore"));

        // Highlight the rank badge of the current user's own row
        if (User.getUserAttendeeId().equalsIgnoreCase(attendee.getString("leaderboardAttendeeId"))) {
            // The match ignores case, so IDs differing only in letter case still count as the
            // current user's row.
            mRankTextView.setBackgroundResource(R.drawable.image_bg_rank);
        } else {
            mRankTextView.setBackgroundResource(R.drawable.image_bg_norank);
        }

        // styleViews reads the fields assigned at the top of this method, so it has to come after
        // those lookups.
        styleViews();
    }

    private void styleViews() {
    	TextUtility.setTextStyle(mNameTextView, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getPrimaryColor(), Typeface.NORMAL);
    	TextUtility.setTextStyle(mScoreTextView, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
        TextUtility.setTextStyle(mRankTextView, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getHeaderTitleColor(), Typeface.NORMAL);
    }

    @Override
    public long getHeaderId(int position) {
        // Every position returns 0, so the whole list shares one header id, paired with empty
        // header text below.
        return 0;
    }

    @Override
    protected String getHeaderViewText(int position) {
        return "";
    }

}
