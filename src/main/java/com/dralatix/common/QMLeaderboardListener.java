/*
 * In GameListFragmentActivity, every fetch ends by messaging each registered observer, even when
 * it fails.
 */
package com.dralatix.common;

/**
 * A host that fetches the leaderboard for its fragment and posts the result back to it.
 */
public interface QMLeaderboardListener {

	void onRetrieveData();
}
