/*
 * GameListFragmentActivity implements this and answers by swapping in the leaderboard fragment.
 */
package com.dralatix.common;

/**
 * A host that decides what a fragment's button does.
 */
public interface QMButtonListener {

	void onButtonPressed();
}
