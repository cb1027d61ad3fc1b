package com.dralatix.conference.mynotes;

import android.support.v4.app.Fragment;

/**
 * The my notes component's fragment, as COMP_FRAG_MAP names it. The app holds no screen for this
 * component, and the configuration lists none.
 */
public class MyNotesListFragment extends Fragment {
}
