package com.dralatix.conference.map.details;

import android.support.v4.app.Fragment;

/**
 * The interactive maps component's fragment, as COMP_FRAG_MAP names it. The app holds no screen for this
 * component, and the configuration lists none.
 */
public class InteractiveMapFragment extends Fragment {
}
