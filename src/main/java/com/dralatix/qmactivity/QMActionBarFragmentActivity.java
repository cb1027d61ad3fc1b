package com.dralatix.qmactivity;

/**
 * Base of screens that host fragments under the action bar. Fragments get the loading indicator
 * through QMActivity, activity results through the support FragmentActivity, and their own menu
 * items (the search item goes to them first).
 */
public abstract class QMActionBarFragmentActivity extends QMActivity {
}
