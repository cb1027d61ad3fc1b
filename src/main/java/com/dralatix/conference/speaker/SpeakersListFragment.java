package com.dralatix.conference.speaker;

import android.support.v4.app.Fragment;

/**
 * The speakers component's fragment, as COMP_FRAG_MAP names it. The app holds no screen for this
 * component, and the configuration lists none.
 */
public class SpeakersListFragment extends Fragment {
}
