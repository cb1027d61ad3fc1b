/*
 * Stand-in for the pull-to-refresh library's PullToRefreshBase; not the real library. It holds
 * only the members this app calls: a header that shows the labels above the refreshable view, a
 * pull down from the top that calls the refresh listener, and onRefreshComplete that ends it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private final T mRefreshableView;
	private final Header mHeader;
	private OnRefreshListener<T> mOnRefreshListener;

	private final int mTouchSlop;
	/* How far a pull must go before releasing it refreshes */
	private final int mRefreshDistance;
	private float mInitialY;
	private boolean mPulling;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The release threshold is a fixed 64dp in this stub, while the library uses the height of
		// the header's content.
		mRefreshDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
		mHeader = new Header(context);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return mHeader;
	}

	/**
	 * This stand-in draws no pull indicator, so there is nothing to show or hide.
	 */
	public void setShowIndicator(boolean showIndicator) {
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * Ends a refresh: hides the header.
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		// The header just vanishes at once here, while the library scrolls it back out of view.
		mHeader.setVisibility(GONE);
	}

	private boolean isReadyForPull() {
		return !mRefreshing && !mRefreshableView.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mPulling && isReadyForPull() && ev.getY() - mInitialY > mTouchSlop) {
				mPulling = true;
			}
			break;
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float distance = ev.getY() - mInitialY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			if (!mPulling && isReadyForPull() && distance > mTouchSlop) {
				mPulling = true;
			}
			if (mPulling) {
				// The header only swaps between the pull and release labels and appears at full
				// size at once; unlike the library's header, it does not follow the finger.
				mHeader.showPull(distance >= mRefreshDistance);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling && distance >= mRefreshDistance && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				mRefreshing = true;
				mHeader.showRefreshing();
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(this);
				}
			} else if (!mRefreshing) {
				mHeader.setVisibility(GONE);
			}
			mPulling = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * The header above the list: one line for the state's label and one for the last update.
	 */
	private static class Header extends LinearLayout implements ILoadingLayout {
		private final TextView mLabel;
		private final TextView mLastUpdated;
		/**
		 * The default labels are fixed English strings here, while the library reads them from its
		 * string resources.
		 */
		private CharSequence mPullLabel = "Pull to refresh";
		private CharSequence mReleaseLabel = "Release to refresh";
		private CharSequence mRefreshingLabel = "Loading";
		private LastUpdatedLabelCallback mCallback;

		Header(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER_HORIZONTAL);
			int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
			setPadding(padding, padding, padding, padding);
			mLabel = new TextView(context);
			mLastUpdated = new TextView(context);
			addView(mLabel);
			addView(mLastUpdated);
			setVisibility(GONE);
		}

		void showPull(boolean readyToRelease) {
			show(readyToRelease ? mReleaseLabel : mPullLabel);
		}

		void showRefreshing() {
			show(mRefreshingLabel);
		}

		private void show(CharSequence label) {
			mLabel.setText(label);
			CharSequence lastUpdated = mCallback == null ? null : mCallback.getLastUpdatedLabel();
			mLastUpdated.setText(lastUpdated);
			mLastUpdated.setVisibility(lastUpdated == null || lastUpdated.length() == 0 ? GONE : VISIBLE);
			setVisibility(VISIBLE);
		}

		@Override
		public void setLastUpdatedLabelCallback(LastUpdatedLabelCallback callback) {
			mCallback = callback;
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			mPullLabel = pullLabel;
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mRefreshingLabel = refreshingLabel;
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			mReleaseLabel = releaseLabel;
		}
	}
}
