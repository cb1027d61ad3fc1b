package com.dralatix.conference.settings;

import android.support.v4.app.Fragment;

/**
 * The my profile and settings component's fragment, as COMP_FRAG_MAP names it. The app holds no screen for this
 * component, and the configuration lists none.
 */
public class MyProfileFragment extends Fragment {
}
