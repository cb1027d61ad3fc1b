package com.dralatix.conference.myFavourites;

import android.support.v4.app.Fragment;

/**
 * The my documents, my exhibitors and my attendees component's fragment, as COMP_FRAG_MAP names it. The app holds no screen for this
 * component, and the configuration lists none.
 */
public class MyFavouritesFragment extends Fragment {
}
