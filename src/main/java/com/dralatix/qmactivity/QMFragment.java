package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.quickstart.configuration.QMComponent;

/**
 * Base of the app's fragments. Subclasses call setupFragment, bindContents and styleViews
 * themselves once onCreateView has inflated mView.
 */
public abstract class QMFragment extends Fragment {

	protected Context mContext;

	protected View mView;

	/**
	 * The component from the arguments ("component_index" / "component_name"), else the host
	 * screen's component.
	 */
	protected QMComponent qComponent;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		Bundle args = getArguments();
		if (args != null && args.containsKey("component_index")) {
			qComponent = QMComponent.getComponentWithIndex(args.getInt("component_index"));
		}
		if (qComponent == null && args != null && !TextUtils.isEmpty(args.getString("component_name"))) {
			qComponent = QMComponent.getComponentByName(args.getString("component_name"));
		}
		if (qComponent == null && activity instanceof QMActivity) {
			qComponent = ((QMActivity) activity).qComponent;
		}
	}

	/**
	 * Inflates getFragmentLayout() into mView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(getFragmentLayout(), container, false);
		return mView;
	}

	protected abstract int getFragmentLayout();

	protected void setupFragment(View view) {
	}

	protected void bindContents() {
	}

	protected abstract void styleViews();

	protected void launchDetailsActivity(Bundle extras, String detailsName) {
		Intent intent = getActivity() != null ? QMActivity.getDetailsIntent(getActivity(), extras, detailsName) : null;
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * Runs on the host's UI thread; dropped when the fragment is detached.
	 */
	protected void runOnUiThread(Runnable r) {
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(r);
		}
	}

	protected void setLoadingProgressBarVisible(boolean visible) {
		Activity activity = getActivity();
		if (activity instanceof QMActivity) {
			((QMActivity) activity).setLoadingProgressBarVisible(visible);
		}
	}
}
