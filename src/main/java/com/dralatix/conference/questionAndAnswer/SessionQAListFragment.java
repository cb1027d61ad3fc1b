package com.dralatix.conference.questionAndAnswer;

import android.support.v4.app.Fragment;

/**
 * The session Q&A component's fragment, as COMP_FRAG_MAP names it. The app holds no screen for this
 * component, and the configuration lists none.
 */
public class SessionQAListFragment extends Fragment {
}
