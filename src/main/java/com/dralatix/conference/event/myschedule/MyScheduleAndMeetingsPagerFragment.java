package com.dralatix.conference.event.myschedule;

import android.support.v4.app.Fragment;

/**
 * The quick meetings component's fragment, as COMP_FRAG_MAP names it. The app holds no screen for this
 * component, and the configuration lists none.
 */
public class MyScheduleAndMeetingsPagerFragment extends Fragment {
}
