package com.dralatix.conference.speakout;

import android.support.v4.app.Fragment;

/**
 * The speak-outs component's fragment, as COMP_FRAG_MAP names it. The app holds no screen for this
 * component, and the configuration lists none.
 */
public class SpeakOutsListFragment extends Fragment {
}
