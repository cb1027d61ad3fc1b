package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMHeader;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.tools.log.QL;

import java.util.Arrays;
import java.util.List;

/**
 * Base of every screen. It resolves the screen's configured component into qComponent, opens
 * other screens by their configured name, shows the header menu, the loading indicator and the
 * background, and reports analytics. Subclasses set their own layout and then call setupActivity,
 * bindContents and styleViews.
 */
public abstract class QMActivity extends AppCompatActivity {

	/**
	 * Intent extra naming the configured component a screen was opened for.
	 */
	public static final String COMPONENT_NAME = "component_name";

	/**
	 * Component argument listing the header menu items shown by default, e.g. "search,qr_scan".
	 */
	public static final String HEADER_ITEMS_ARGUMENT = "HeaderItems";

	protected QMComponent qComponent;

	private ProgressBar mLoadingProgressBar;
	private ProgressBar mDeterminateProgressBar;
	private boolean mAnalyticsRunning;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		qComponent = getComponentFromIntent(getIntent());
		if (qComponent == null) {
			qComponent = QMComponent.getComponentWithClass(getClass());
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * The component named in the intent by launchDetailsActivity or the home screen, or null.
	 */
	private static QMComponent getComponentFromIntent(Intent intent) {
		Bundle extras = intent != null ? intent.getExtras() : null;
		String name = extras != null ? extras.getString(COMPONENT_NAME) : null;
		return TextUtils.isEmpty(name) ? null : QMComponent.getComponentByName(name);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reported here, not in onCreate: subclasses set the objects getAnalyticsParams reads after
		// super.onCreate returns.
		if (shouldReportAnalytics()) {
			mAnalyticsRunning = true;
			reportAnalytics("view", getAnalyticsParams());
		}
	}

	@Override
	protected void onStop() {
		stopAnalytics();
		super.onStop();
	}

	/**
	 * Common setup once the layout is set: the title and the background. Safe to call again.
	 */
	protected void setupActivity() {
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("activity_title")) {
			setTitle(extras.getString("activity_title"));
		} else {
			setTitle();
		}
		setBackground();
	}

	protected abstract void bindContents();

	protected abstract void styleViews();

	/**
	 * Opens this screen's search. Called for the search item and the search key; nothing by default.
	 */
	protected void launchSearchView() {
	}

	/**
	 * Reloads the screen's contents; nothing by default.
	 */
	public void refresh() {
	}

	/**
	 * The component title, else the app name.
	 */
	public void setTitle() {
		if (qComponent != null && !TextUtils.isEmpty(qComponent.getTitle())) {
			setTitle(qComponent.getTitle());
		} else {
			setTitle(R.string.AppName);
		}
	}

	// ---- opening screens by configured name ----

	public void launchDetailsActivity(Bundle extras, String detailsName) {
		launchDetailsActivity(extras, detailsName, 0);
	}

	public void launchDetailsActivity(Bundle extras, String detailsName, int intentFlags) {
		Intent intent = getDetailsIntent(this, extras, detailsName);
		if (intent != null) {
			if (intentFlags != 0) {
				intent.addFlags(intentFlags);
			}
			startActivity(intent);
		}
	}

	public static void launchDetailsActivityForResult(Activity from, Bundle extras, String detailsName, int requestCode) {
		Intent intent = getDetailsIntent(from, extras, detailsName);
		if (intent != null) {
			from.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * True when a screen is configured under that name.
	 */
	public static boolean hasDetailsComponent(String detailsName) {
		return getDetailsActivityClass(detailsName) != null;
	}

	/**
	 * The intent that opens the activity configured under detailsName, carrying the extras and the
	 * component name; null when no activity is configured under that name.
	 */
	public static Intent getDetailsIntent(Context context, Bundle extras, String detailsName) {
		Class<?> activityClass = getDetailsActivityClass(detailsName);
		if (activityClass == null) {
			QL.with(context).e("No screen is configured for " + detailsName);
			return null;
		}
		Intent intent = new Intent(context, activityClass);
		if (extras != null) {
			intent.putExtras(extras);
		}
		intent.putExtra(COMPONENT_NAME, detailsName);
		return intent;
	}

	private static Class<?> getDetailsActivityClass(String detailsName) {
		QMComponent component = TextUtils.isEmpty(detailsName) ? null : QMComponent.getComponentByName(detailsName);
		Class<?> activityClass = component != null ? component.getActivityClass() : null;
		return activityClass != null && Activity.class.isAssignableFrom(activityClass) ? activityClass : null;
	}

	// ---- header menu ----

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.qm_header_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		int[] ids = { R.id.search, R.id.qr_scan, R.id.export, R.id.home };
		for (int id : ids) {
			MenuItem item = menu.findItem(id);
			if (item != null) {
				item.setVisible(getMenuItemIsVisible(id, null));
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Whether a header menu item shows: by default, when the component's HeaderItems argument names
	 * it (the item id's resource name).
	 */
	protected boolean getMenuItemIsVisible(int itemId, QMHeader header) {
		String items = qComponent != null ? qComponent.getArgument(HEADER_ITEMS_ARGUMENT) : null;
		if (TextUtils.isEmpty(items)) {
			return false;
		}
		List<String> names = Arrays.asList(items.replace(" ", "").split(","));
		return names.contains(getResources().getResourceEntryName(itemId));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		} else if (id == R.id.search) {
			// A fragment that handles search itself gets it first.
			if (!dispatchToFragments(item)) {
				launchSearchView();
			}
			return true;
		} else if (id == R.id.home) {
			Intent home = getDetailsIntent(this, null, "Home");
			if (home != null) {
				startActivity(home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private boolean dispatchToFragments(MenuItem item) {
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.hasOptionsMenu() && fragment.isMenuVisible()
					&& fragment.onOptionsItemSelected(item)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			launchSearchView();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// ---- background ----

	/**
	 * The component's background drawable, when it names one.
	 */
	protected void setBackground() {
		String name = qComponent != null ? qComponent.getBackground() : null;
		int resId = TextUtils.isEmpty(name) ? 0 : getResources().getIdentifier(name, "drawable", getPackageName());
		if (resId != 0) {
			setBackground(resId);
		}
	}

	protected void setBackground(int drawableResId) {
		getWindow().setBackgroundDrawableResource(drawableResId);
	}

	protected void setBackgroundColor(int color) {
		getWindow().setBackgroundDrawable(new ColorDrawable(color));
	}

	// ---- progress ----

	/**
	 * Shows or hides the loading indicator. Safe from any thread.
	 */
	public void setLoadingProgressBarVisible(final boolean visible) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (mLoadingProgressBar == null) {
					mLoadingProgressBar = addProgressBar(new ProgressBar(QMActivity.this), Gravity.TOP | Gravity.END);
				}
				if (mLoadingProgressBar != null) {
					mLoadingProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	/**
	 * Determinate progress, 0 to 100, shown only on screens that ask for it.
	 */
	protected void setProgressBarStatus(int percent) {
		if (!shouldRequestActionBarDeterminateProgressBar()) {
			return;
		}
		if (mDeterminateProgressBar == null) {
			mDeterminateProgressBar = addProgressBar(
					new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal), Gravity.TOP);
		}
		if (mDeterminateProgressBar != null) {
			mDeterminateProgressBar.setProgress(percent);
			mDeterminateProgressBar.setVisibility(percent < 100 ? View.VISIBLE : View.GONE);
		}
	}

	protected boolean shouldRequestActionBarDeterminateProgressBar() {
		return false;
	}

	/**
	 * Lays the bar over the content; null before a layout is set.
	 */
	private ProgressBar addProgressBar(ProgressBar bar, int gravity) {
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		if (content == null) {
			return null;
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				gravity == Gravity.TOP ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
		bar.setVisibility(View.GONE);
		content.addView(bar, params);
		return bar;
	}

	// ---- analytics ----

	/**
	 * Reports an action of this screen under its analytics name. Safe from any thread.
	 */
	public void reportAnalytics(String action, String... params) {
		reportAnalyticsWithName(getAnalyticsName(), action, params);
	}

	public void reportAnalyticsWithName(String name, String action, String... params) {
		String[] all = new String[(params != null ? params.length : 0) + 1];
		all[0] = action;
		if (params != null) {
			System.arraycopy(params, 0, all, 1, params.length);
		}
		QuickAnalytics.reportEvent(name, all);
	}

	/**
	 * Ends this screen's analytics session now. Safe from any thread.
	 */
	public synchronized void stopAnalytics() {
		if (mAnalyticsRunning) {
			mAnalyticsRunning = false;
			reportAnalytics("end", getAnalyticsParams());
		}
	}

	public String[] getAnalyticsParams() {
		return new String[0];
	}

	public boolean shouldReportAnalytics() {
		return true;
	}

	/**
	 * The "component_name_analytics_override" extra, else the component name, else the class name.
	 */
	private String getAnalyticsName() {
		Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
		if (extras != null && !TextUtils.isEmpty(extras.getString("component_name_analytics_override"))) {
			return extras.getString("component_name_analytics_override");
		}
		return qComponent != null ? qComponent.getName() : getClass().getSimpleName();
	}
}
