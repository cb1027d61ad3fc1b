/*
 * Stand-in for the pull-to-refresh library's ILoadingLayout; not the real library. It holds only
 * the members this app calls.
 */
package com.handmark.pulltorefresh.library;

/**
 * The header of a pull-to-refresh view: the labels it shows while pulling, ready to release and
 * refreshing, and the "last updated" line under them.
 */
public interface ILoadingLayout {

	interface LastUpdatedLabelCallback {
		CharSequence getLastUpdatedLabel();
	}

	void setLastUpdatedLabelCallback(LastUpdatedLabelCallback callback);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
