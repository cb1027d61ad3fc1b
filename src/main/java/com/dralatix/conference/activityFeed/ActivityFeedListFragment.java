package com.dralatix.conference.activityFeed;

import android.support.v4.app.Fragment;

/**
 * The activity feed component's fragment, as COMP_FRAG_MAP names it. The app holds no screen for this
 * component, and the configuration lists none.
 */
public class ActivityFeedListFragment extends Fragment {
}
