/*
 * Shows the game leaderboard in a pull-to-refresh list, together with the signed-in attendee's
 * total points and rank. Data is not fetched here: onStart and every pull call the host's
 * QMLeaderboardListener.onRetrieveData. Results arrive as observer message
 * MSG_OBSERVER_GAME_SUBMIT_SUCCESS, with the attendee list in obj and the user's score and rank in
 * the message Bundle. handleObserverMessage then refills the adapter, stops the refresh spinner
 * and records the time shown in the "last updated" label. The host activity must implement
 * ObservableSubject and QMLeaderboardListener.
 */
package com.dralatix.conference.game.leaderboard;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dralatix.common.QMLeaderboardListener;
import com.dralatix.conference.game.adapter.LeaderboardArrayAdapter;
import com.dralatix.generic.pattern.observer.ObservableSubject;
import com.dralatix.qmactivity.QMListFragment;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.LeaderboardAttendee;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class GameLeaderboardFragment extends QMListFragment {
    public static final String TAG = "GameLeaderboardFragment";

    /**
     * Message code the host sends with leaderboard results; any other code is left unhandled by
     * handleObserverMessage.
     */
    public static final int MSG_OBSERVER_GAME_SUBMIT_SUCCESS = 3;

	private TextView    	mMyRankText;
    private TextView    	mAttendeeScoreText;
    private TextView    	mHeadingAttendeeText;
    private TextView    	mHeadingScoreText;
    private ViewGroup      	mHeadingLayout;

    private ObservableSubject mObservable;

    private LeaderboardArrayAdapter mAdapter;

    private PullToRefreshListView    mPullRefreshListView;

    /**
     * Backing list passed to each new LeaderboardArrayAdapter, so entries outlive adapter
     * rebuilds; updateAdapter clears and refills it.
     */
    private ArrayList<LeaderboardAttendee> leaderboardList = new ArrayList<LeaderboardAttendee>();

    private QMLeaderboardListener mLeaderboardListener;

    /**
     * Seconds since the epoch (currentTimeMillis / 1000) of the last completed refresh; it stays 0
     * until the first result message arrives.
     */
    private long mLastPullToRefreshDisplayTime = 0;

    public static GameLeaderboardFragment newInstance(){
        GameLeaderboardFragment leaderboardFragment = new GameLeaderboardFragment();
        return leaderboardFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mObservable = (ObservableSubject) activity;
        mLeaderboardListener = (QMLeaderboardListener) activity;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The layout id is stored in the base field mLayout before the view is created.
        mLayout = getFragmentLayout();
	}

    @Override
    protected int getFragmentLayout() {
        return R.layout.game_leaderboard_details;
    }

    @Override
    public int getRowLayout() {
        return R.layout.leaderboard_row;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);
        styleViews();
        // bindListViewContents also runs again in onStart. Each call builds a new adapter over the
        // same leaderboardList, so rows already loaded are kept.
        bindListViewContents(getRowLayout());
        return mView;
    }

    @Override
	protected void setupBaseListFragment(){
		mMyRankText = (TextView)mView.findViewById(R.id.rowTextLeft);
        mAttendeeScoreText = (TextView)mView.findViewById(R.id.rowAttendeeScore);
        mHeadingLayout = (ViewGroup)mView.findViewById(R.id.gameHeadingRelativeLayout);
        mHeadingAttendeeText = (TextView)mView.findViewById(R.id.gameHeadingAttendeesText);
        mHeadingScoreText = (TextView)mView.findViewById(R.id.gameHeadingScoreText);
        mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.listView);
        mPullRefreshListView.setShowIndicator(false);
        // mListView points at the ListView wrapped inside the pull-to-refresh widget, not at the
        // wrapper itself.
        mListView = mPullRefreshListView.getRefreshableView();

        ILoadingLayout loadingLayout = mPullRefreshListView.getLoadingLayoutProxy();
        // The labels and the timestamp callback are set only when the widget provides a loading
        // layout proxy.
        if (loadingLayout != null) {
            loadingLayout.setLastUpdatedLabelCallback(new ILoadingLayout.LastUpdatedLabelCallback() {
                @Override
                public CharSequence getLastUpdatedLabel() {
                    // The library calls this when it draws the label, so it always reflects the
                    // latest mLastPullToRefreshDisplayTime, formatted with the "MMM d" pattern.
                    return DateTimeExtensions.showDelayedTimeFromDateTimeForActivityFeed(mLastPullToRefreshDisplayTime, "MMM d");
                }
            });
            loadingLayout.setPullLabel(L.getString(L.LABEL_PULL_REFRESH, mContext.getResources().getString(R.string.pull_to_refresh_pull_label)));
            loadingLayout.setRefreshingLabel(L.getString(L.ALERT_LOADING_MESSAGE, mContext.getResources().getString(R.string.pull_to_refresh_refreshing_label)));
            loadingLayout.setReleaseLabel(L.getString(L.LABEL_RELEASE_REFRESH, mContext.getResources().getString(R.string.pull_to_refresh_release_label)));
        }
	}

    @Override
    public void onStart() {
        super.onStart();
        bindListViewContents(getRowLayout());
        // A reload is requested every time the fragment starts, not only on a pull.
        mLeaderboardListener.onRetrieveData();
    }

    @Override
    protected void bindListViewContents(int layoutId){
        // Each call replaces both the adapter and the refresh listeners on the widget.
        mAdapter = new LeaderboardArrayAdapter(mContext, layoutId, leaderboardList);
        mPullRefreshListView.setAdapter(mAdapter);

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mLeaderboardListener.onRetrieveData();
            }
        });

        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });
    }

    @Override
    protected void bindContents(){
    	super.bindContents();

        // The heading uses the title of the configured "Attendees" component when there is one,
        // and otherwise the localized attendees label.
        QMComponent comp = QMComponent.getComponentByName("Attendees");
        if (comp != null) {
            TextUtility.setText(mHeadingAttendeeText, comp.getTitle());
        } else {
            TextUtility.setText(mHeadingAttendeeText, L.getString(mContext, L.LABEL_ATTENDEES, R.string.LABEL_ATTENDEES));
        }
        TextUtility.setText(mHeadingScoreText, L.getString(mContext, L.LABEL_SCORE, R.string.LABEL_SCORE));
	}

	@Override
    protected void styleViews() {
        TextUtility.setTextStylePrimary(mAttendeeScoreText);
		TextUtility.setTextStyle(mMyRankText, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getHeaderTitleColor(), Typeface.NORMAL);

        mHeadingLayout.setBackgroundColor(QMDefaultStyleSheet.getBarTintColor());
        TextUtility.setTextStyle(mHeadingAttendeeText, QMDefaultStyleSheet.getHeaderTitleSize(), QMDefaultStyleSheet.getHeaderTitleColor(), Typeface.BOLD);
		TextUtility.setTextStyle(mHeadingScoreText, QMDefaultStyleSheet.getHeaderTitleSize(), QMDefaultStyleSheet.getHeaderTitleColor(), Typeface.BOLD);
    }

    @Override
    protected boolean handleObserverMessage(Message msg) {
        boolean handled = false;
        switch (msg.what) {
            case MSG_OBSERVER_GAME_SUBMIT_SUCCESS:
                // The cast is unchecked, so the host must put an ArrayList<LeaderboardAttendee> in
                // obj. getData returns an empty Bundle when none was attached, which leads to a
                // score of "0" and an unchanged rank.
                updateAdapter((ArrayList<LeaderboardAttendee>) msg.obj, msg.getData());
                mPullRefreshListView.onRefreshComplete();
                setPullToRefreshLoadingLayoutLastRefreshTime();
                handled = true;
                break;
        }

        return handled;
    }

    private void updateAdapter(ArrayList<LeaderboardAttendee> attendeesList, Bundle data) {
        // The adapter and the backing list are both cleared, so nothing from the previous load
        // remains before the new attendees are added.
        mAdapter.clear();
        leaderboardList.clear();
        String myScore = data.getString("gameMyScore");
        String myRank = data.getString("gameMyRank");
        for (int i = 0; i < attendeesList.size(); i++) {
            LeaderboardAttendee attendee = attendeesList.get(i);
           mAdapter.add(attendee);
        }
        // The header texts are updated only while the fragment is attached, but the adapter is
        // refilled either way. For example, a null or empty score shows the total points label, a
        // space and "0".
        if(isAdded()){
        	if(TextUtils.isEmpty(myScore)){
        		myScore = "0";
        	}
	        TextUtility.setText(mAttendeeScoreText, L.getString(mContext, L.LABEL_GAME_TOTAL_POINTS, R.string.LABEL_GAME_TOTAL_POINTS) + " " + myScore);
	        // An empty rank leaves whatever rank text was shown before.
	        if (!TextUtils.isEmpty(myRank)) {
	            TextUtility.setText(mMyRankText, myRank);
	        }
        }
        
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return null;
    }

    private void setPullToRefreshLoadingLayoutLastRefreshTime(){
        // Stored in seconds to match what the last-updated label callback passes to the formatter.
        mLastPullToRefreshDisplayTime = System.currentTimeMillis() / 1000;
    }
}
