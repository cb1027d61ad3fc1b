package com.dralatix.conference.sponsor;

import android.support.v4.app.Fragment;

/**
 * The sponsors component's fragment, as COMP_FRAG_MAP names it. The app holds no screen for this
 * component, and the configuration lists none.
 */
public class SponsorsListFragment extends Fragment {
}
