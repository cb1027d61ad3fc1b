/*
 * Shows a web page, inline HTML, or hands a link to the device browser, choosing among them from
 * the component's arguments and the launch intent's extras. onStart runs setupActivity and then
 * bindContents each time the activity becomes visible, and bindContents resolves the link and
 * flags and picks one path. When a URL is loaded online, a background task probes its content
 * type, and non-text types start a BackgroundDownloadNotificationCenter download that reports back
 * through the listener callbacks. A static map keyed by detail type and id lets a new instance
 * reattach to a download still running after the previous instance was destroyed. Page-finish
 * handlers scan cookies, and a matching value is returned as an "email" result before the activity
 * closes.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Literal;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BackgroundDownloadNotificationCenter;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.MyDefaultHttpClient;
import com.dralatix.webservice.MyDefaultHttpParams;
import com.dralatix.webservice.MyDefaultHttpPost;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpParams;

public class QMWebActivity extends QMActivity implements BackgroundDownloadNotificationCenter.DownloadNotificationListener {
	/**
	 * Argument names looked up on the component; a true argument wins, while a false or missing
	 * one falls back to the matching bundle key, so an argument cannot turn off a flag the bundle
	 * sets.
	 */
	private String bundleArgumentForLaunchInDeviceBrowser = "LaunchDeviceBrowser";
	private String bundleArgumentForLoadFromWeb = "LoadFromWeb";
	private String bundleArgumentForZooming = "Zooming";
	private String bundleArgumentForShowNavigation = "ShowNavigation";
	protected WebView webView;
	private ProgressBar progressBar;
	/**
	 * Local target built from the URL-derived path plus the extension mapped from the mime type;
	 * setDownloadFinishButtons opens it once the download ends.
	 */
	private File mFileToDownload;
	private Bundle bundle;
	private String mFilePath;
	private String mFileUrl;
	private String mDownloadTag;
	/**
	 * Once set, downloadFile ignores every later call for the life of this instance; nothing
	 * resets it.
	 */
	private boolean mHasStartedDownloadingFile = false;
	protected boolean mShowNavigation = false;
	private boolean mLaunchedFromDeviceBrowser = false;
	private ProgressBar mWebViewProgressBarForDownloading;
	private View mWebViewProgressBarLayout;
	private BackgroundDownloadNotificationCenter mDownloader;
	private String mTitle = "";
	/**
	 * Shared by all instances so a running download outlives the activity; the key is detail type
	 * and id concatenated, e.g. type "Doc" with id 42 gives "Doc42", and a missing type with the
	 * default id gives "null0".
	 */
	private static HashMap<String, BackgroundDownloadNotificationCenter> mFileDownloadMap = new HashMap<String, BackgroundDownloadNotificationCenter>();
	private String mFromDetailType;
	private long mFromDetailTypeId;
	/**
	 * True between onStart and onPause; a download that finishes while this is false does not open
	 * its file.
	 */
	private boolean mIsInFront;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupActivity and bindContents read this without a null check, so the activity must be
		// launched with extras.
		bundle = getIntent().getExtras();
		setContentView(R.layout.qmwebview);
	}

	

	/**
	 * Requests the determinate action-bar progress bar that onProgressChanged drives through
	 * setProgressBarStatus.
	 */
	@Override
	protected boolean shouldRequestActionBarDeterminateProgressBar(){
		return true;
	}
	
	@Override
	protected void setBackground() {
		// A colour of 0 and a resource id of -1 both mean "not set"; when both are set the
		// resource is applied after the colour, and the default background is used only if neither
		// is set.
		boolean hasSetCustomBackground = false;
		if (bundle != null) {
			int color = bundle.getInt("activity_backgroundColor",
					0);
			if (color != 0) {
				hasSetCustomBackground = true;
				super.setBackgroundColor(color);
			}
			int resId = bundle
					.getInt("activity_backgroundResourceId", -1);
			if (resId != -1) {
				hasSetCustomBackground = true;
				super.setBackground(resId);
			}
		}
		if (!hasSetCustomBackground) {
			super.setBackground();
		}
	}

	@Override
	/*
	 * Views are set up and contents bound every time the activity becomes visible
	 */
	protected void onStart() {
		super.onStart();
		mIsInFront = true;
		setupActivity();
		bindContents();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag here stops a finished download from replacing the content while
		// another screen is in front.
		mIsInFront = false;
	}

	@Override
	public void onDestroy() {
		// A still-running downloader is parked under its own tag so checkForPreviousFileDownloader
		// in the next instance can pick it up and rebind its progress bar.
		if(mDownloader != null && mDownloader.isRunning()){
			mFileDownloadMap.put(mDownloader.getDownloadTag(), mDownloader);
		}
		super.onDestroy();
	}

	protected void enableJavascriptForWebView(boolean enabled) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(enabled);
	}

	@Override
	/*
	 * Always call super before setting up the activity
	 */
	protected void setupActivity() {
		super.setupActivity();
		webView = (WebView) this.findViewById(R.id.qmWebViewWebView);
		progressBar = (ProgressBar) this.findViewById(R.id.progressDownload);
		mWebViewProgressBarLayout = this
				.findViewById(R.id.webViewProgressBarLayout);
		mWebViewProgressBarForDownloading = (ProgressBar) this
				.findViewById(R.id.webViewProgressBarDeterminate);
		// Cookies are cleared only when the key is present and true; because this runs from
		// onStart, they are cleared on every return to the activity.
		if (bundle.containsKey(QMBundleKeys.WEBVIEW_SHOULD_CLEAR_COOKIES)
				&& bundle.getBoolean(
						QMBundleKeys.WEBVIEW_SHOULD_CLEAR_COOKIES, false)) {
			CookieManager.getInstance().removeAllCookie();
		}
		webView.setWebChromeClient(new WebChromeClient() {
			// Both progress bars are shown on every update and hidden only when progress reaches
			// 100, so a load that stalls keeps them visible.
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setVisibility(View.VISIBLE);
				setLoadingProgressBarVisible(true);
				setProgressBarStatus(progress);
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
					setLoadingProgressBarVisible(false);
				}
			}
		});
		// bindContents replaces this client with the stay-in-app one on the web and inline paths,
		// so this client is kept only when the link is sent to the device browser.
		setWebviewClientToHandleUrlClicksToOpenInDeviceBrowser();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// JavaScript is on unless the bundle explicitly sets the key to false.
		enableJavascriptForWebView(bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_JAVASCRIPT, true));
	}

	@Override
	protected void bindContents() {
		// Title precedence: the bundle's "activity_title", then the component's title, then the
		// base class default.
		if(bundle.containsKey("activity_title")){
			mTitle = bundle.getString("activity_title");
			setTitle(mTitle);
		}else if(qComponent != null && qComponent.getTitle() != null){
			mTitle = qComponent.getTitle();
			setTitle(mTitle);
		}else {
			setTitle();	
		}
		
		boolean _launchInDeviceBrowser = false;
		boolean _loadFromWeb = false;
		boolean _enableZooming = false;
		String linkTextFromLiteral = null;

		if (qComponent != null) {
			if (qComponent.getArgumentBoolean(
					bundleArgumentForLaunchInDeviceBrowser, false)) {
				_launchInDeviceBrowser = true;
			} else {
				_launchInDeviceBrowser = bundle.getBoolean(
						QMBundleKeys.QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER,
						false);
			}

			if (qComponent.getArgumentBoolean(bundleArgumentForLoadFromWeb,
					false)) {
				_loadFromWeb = true;
			} else {
				_loadFromWeb = bundle.getBoolean(
						QMBundleKeys.QM_WEBVIEW_LOAD_FROM_WEB, false);
			}

			if (qComponent.getArgumentBoolean(bundleArgumentForZooming, false)) {
				_enableZooming = true;
			} else {
				_enableZooming = bundle.getBoolean(
						QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING, false);
			}

			if (qComponent.getArgumentBoolean(bundleArgumentForShowNavigation,
					false)) {
				mShowNavigation = true;
			} else {
				mShowNavigation = bundle.getBoolean(
						QMBundleKeys.QM_WEBVIEW_SHOW_NAVIGATION, false);
			}
			// The literal is looked up first by the "SettingKey" argument, then by the "value"
			// extra; a non-empty literal becomes the link ahead of every URL source.
			linkTextFromLiteral = Literal.getLiteralStringByKey(qComponent
					.getArgument("SettingKey"));
			if (TextUtils.isEmpty(linkTextFromLiteral)) {
				linkTextFromLiteral = Literal.getLiteralStringByKey(qComponent
						.getExtraWithKey("value"));
			}

		} else {
			_launchInDeviceBrowser = bundle.getBoolean(
					QMBundleKeys.QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER, false);
			_loadFromWeb = bundle.getBoolean(
					QMBundleKeys.QM_WEBVIEW_LOAD_FROM_WEB, false);
			_enableZooming = bundle.getBoolean(
					QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING, false);
			mShowNavigation = bundle.getBoolean(
					QMBundleKeys.QM_WEBVIEW_SHOW_NAVIGATION, false);
		}

		// Link precedence: literal text, the component's "url" extra, the bundle URL (read through
		// toString so any stored type works), the bundle's inline content, otherwise empty.
		String linkValue;
		if (!TextUtils.isEmpty(linkTextFromLiteral)) {
			linkValue = linkTextFromLiteral;
			if (TextUtils.isEmpty(linkValue)) {
				linkValue = qComponent.extra;
			}

		} else if (qComponent != null
				&& (!TextUtils.isEmpty(qComponent.getExtraWithKey("url")))) {
			linkValue = qComponent.getExtraWithKey("url");
		} else if (bundle.containsKey(QMBundleKeys.QM_WEBVIEW_URL)) {
			linkValue = bundle.get(QMBundleKeys.QM_WEBVIEW_URL).toString();
		} else if (bundle.containsKey(QMBundleKeys.QM_WEBVIEW_CONTENT)) {
			linkValue = bundle.getString(QMBundleKeys.QM_WEBVIEW_CONTENT);
		} else {
			linkValue = "";
		}
		if ((linkValue.matches("((https?):(//)+[\\w\\d:#@%/;$()~_?\\+-=\\\\.&]*)"))) {
			_loadFromWeb = true;

			if (linkValue.contains("youtube")) {
				_launchInDeviceBrowser = true;
			}
		}
		// On every path an empty link finishes the activity and shows a debug message instead of
		// showing a blank view.
		if (_launchInDeviceBrowser) {
			if (!TextUtils.isEmpty(linkValue)) {
				launchInDeviceBrowser(linkValue);
			} else {
				finish();
				ActivityUtility.showDebugMessage(this,"No URL specified.");
			}
		} else {
			if (_loadFromWeb) {
				if (!TextUtils.isEmpty(linkValue)) {
					setWebviewClientToHandleUrlClicksToStayInApp();
					loadUrlInWebview(webView, linkValue);

				} else {
					finish();
					ActivityUtility.showDebugMessage(this,"No URL specified.");
				}
			} else {
				setWebviewClientToHandleUrlClicksToStayInApp();
				// getIdentifier returns 0 for a name with no drawable, which falls through to a
				// transparent background.
				int bgResource = qComponent == null ? 0 : getResources().getIdentifier(
						qComponent.getBackground(), "drawable", getPackageName());
				if (bgResource == 0) {
					webView.setBackgroundColor(Color.TRANSPARENT);
				} else {
					webView.setBackgroundResource(bgResource);
				}

				if (!TextUtils.isEmpty(linkValue)) {
					TextUtility.setTextInWebView(webView, linkValue,
							QMSnapEvent.STYLE.SECONDARY_RGB_COLOR, false);
					setLoadingProgressBarVisible(false);
				} else {
					finish();
					ActivityUtility.showDebugMessage(this,"No content specified.");
				}
				// The offline event is reported even when the content was empty and the activity
				// is already finishing.
				reportOfflineHTMLContentEvent();
			}
			if (_enableZooming) {
				enableZooming();
			}

			if (mShowNavigation) {
			}
			// This runs after loadUrlInWebview has queued the mime probe; the probe's
			// onPostExecute runs later on the main thread, so the detail type, id and any
			// reattached downloader are in place before downloadFile reads them.
			checkForPreviousFileDownloader();
		}
	}

	@Override
	protected void styleViews() {

	}

	protected void loadUrlInWebview(WebView webView, String url) {
		if (!url.contains("http")) {
			url = "http://" + url;
		}
		// The substituted user agent and DOM storage stay on this WebView's settings, so later
		// loads in the same view keep them.
		if (url.toLowerCase().contains("twitter")||url.toLowerCase().contains("linkedin")) {
			webView.getSettings()
					.setUserAgentString(
							"Mozilla/5.0 (Linux; U; Android 3.0; en-us; Xoom Build/HRI39) AppleWebKit/534.13 (KHTML, like Gecko) Version/4.0 Safari/534.13");
			webView.getSettings().setDomStorageEnabled(true);
		}
		// When offline the activity finishes with a toast, yet the analytics event below is still
		// reported.
		if (Globals.isOnline(this)) {
			// Navigation controls are shown whenever a URL is loaded.
			mShowNavigation = true;

			// The type probe runs alongside the page load; if it finds a non-text type,
			// downloadFile takes over and replaces the page with the local file.
			attemptToDownloadFile(url);
			// Covers downloads the page itself triggers, which the probe above does not see.
			webView.setDownloadListener(getFileDownloadListener());
			
			/*
			 * If the link is one of our services, then we need to add custom headers to the request.
			 * That way, it will not prompt the user twice for their user credentials.
			 */
			if(isDralaTixServiceUrl(url)){
				webView.loadUrl(url,getCustomizeHeaders());
			}else{
				webView.loadUrl(url);	
			}
			
			// Rebuilds the menu so the navigation items appear now that mShowNavigation is true.
			supportInvalidateOptionsMenu();
		} else {
			// Missing internet
			finish();
			ActivityUtility.showMissingInternetToast(this);
		}
		reportOnlineWebPageEvent(url);
	}

	protected void attemptToDownloadFile(String url) {
		new GetFileMimeTypeAsyncTask().execute(url);
	}

	protected synchronized void downloadFile(String url, String mimetype) {
		setLoadingProgressBarVisible(false);
		if (!hasStartedDownloadingFile()) {
			mHasStartedDownloadingFile = true;
			mFileUrl = url;
			mFilePath = IOUtility.getFilePath(QMWebActivity.this, mFileUrl);
			String fileExtension = IOUtility.getContentType(mimetype);
			mFileToDownload = new File(mFilePath + fileExtension);
			String fileName = IOUtility.getUniqueFileNameForDownload(
					QMWebActivity.this, mFileUrl);

			if (IOUtility.isDocumentExistent(QMWebActivity.this,
					mFileUrl)) {
				setLoadingProgressBarVisible(false);
				webView.loadUrl("file://"
						+ mFileToDownload.getAbsolutePath());
			} else {
				if (mDownloader == null) {
					TextUtility.setViewVisibility(mWebViewProgressBarLayout,
							View.VISIBLE);
					String fileTitle = "";
					if (qComponent != null) {
						// Title and id are joined without a separator, e.g. "Guide" and 7 give
						// "Guide7"; with no component the title stays empty.
						fileTitle = qComponent.getTitle() + qComponent.getId();
					}
					String title = L.formatWithLocalizedKey(
							L.ALERT_DOWNLOADING_FILE,
							this.getString(R.string.ALERT_DOWNLOADING_FILE),
							fileName);
					mDownloader = new BackgroundDownloadNotificationCenter(
							QMWebActivity.this, false, title,
							fileTitle,
							mFileUrl, mFilePath,
							mWebViewProgressBarForDownloading, mFromDetailType,
							mFromDetailTypeId);
					mDownloader.execute("");
					mWebViewProgressBarForDownloading.setVisibility(View.GONE);

				}
			}
		}
	}

	public boolean hasStartedDownloadingFile() {
		return mHasStartedDownloadingFile;
	}

	private void launchInDeviceBrowser(String url) {
		mLaunchedFromDeviceBrowser = true;
		// Links ending in "pdf" go to the DocumentViewer details activity and all others to the
		// device browser; in both cases this activity finishes first, so the user does not return
		// to an empty web view.
		if (url.endsWith("pdf")) {
			finish();
			Bundle b = new Bundle();
			b.putString(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL, url);
			launchDetailsActivity(b, "DocumentViewer");
		} else {
			finish();
			ActivityUtility.openInDeviceBrowser(this,url);
		}
		reportOnlineWebPageEvent(url);
	}

	protected void enableZooming() {
		WebSettings setting = webView.getSettings();
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);
		// Overview mode together with the wide viewport makes pages open zoomed out to fit the
		// screen width.
		setting.setLoadWithOverviewMode(true);
		setting.setUseWideViewPort(true);
	};
	

	protected void setWebviewClientToHandleUrlClicksToStayInApp() {
		// Every navigation is routed through loadUrlInWebview, so each link is probed again for a
		// downloadable type, and true is always returned so the WebView never follows a link on
		// its own.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadUrlInWebview(view, url);
					// Service hosts, apart from URLs containing the two excluded substrings, are
					// loaded again with the authorization and user-agent headers; if fetching the
					// header throws, that load is skipped silently.
					if (isDralaTixServiceUrl(url) && !url.contains("www.dralatix") && !url.contains("dralatix.com/snapApp") ){
						try {
							HashMap<String, String> map = new HashMap<String, String>();
							String ET_SSO = MyDefaultHttpPost.getAuthenticationHeader();
							map.put("Authorization", ET_SSO);
							map.put("User-Agent", "Android");
							view.loadUrl(url, map);
						} catch (Exception e) {
						}
						return true;
					}			
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Refreshes the menu so back and forward are enabled to match the history of the
				// page now loading.
				supportInvalidateOptionsMenu();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Cookies are split on ";" and then on "=", and only pairs with exactly two parts
				// count, so a value containing "=" is ignored; among pairs whose lowercased name
				// contains the checked substring, the last one wins.
				CookieSyncManager.getInstance().sync();
				String cookie = CookieManager.getInstance().getCookie(url);
				if (cookie != null) {
					String email = "";
					String[] pairs = cookie.split(";");

					Intent resultIntent = new Intent();

					for (int i = 0; i < pairs.length; i++) {
						String[] pairParts = pairs[i].split("=");
						if (pairParts.length == 2
								&& pairParts[0].toLowerCase().contains("qmem")) {
							email = pairParts[1];
						}
					}

					// A found value ends the flow: the caller receives RESULT_OK with an "email"
					// extra, every cookie is removed, and the activity closes.
					if (!TextUtils.isEmpty(email)) {
						resultIntent.putExtra("email", email);
						setResult(Activity.RESULT_OK, resultIntent);

						CookieManager.getInstance().removeAllCookie();
						finish();
					}
				}
			}
		});
	}

	protected void setWebviewClientToHandleUrlClicksToOpenInDeviceBrowser() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A hit-test type above UNKNOWN_TYPE means the user tapped an element, and such
				// taps are dispatched by scheme: mailto to the composer, tel to the dialer,
				// http(s) to the device browser, anything else to an ACTION_VIEW intent; other
				// navigations, such as redirects, stay in this view.
				if (view.getHitTestResult() != null
						&& view.getHitTestResult().getType() > WebView.HitTestResult.UNKNOWN_TYPE) {
					if (url.startsWith("mailto:")) {
						MailTo mt = MailTo.parse(url);
						ActivityUtility.showEmailComposer(QMWebActivity.this, mt.getTo(),
								mt.getSubject(), mt.getBody());
					} else if (url.startsWith("tel:")) {

						Uri phoneUri = Uri.parse(url);
						ActivityUtility.dialNumber(QMWebActivity.this, phoneUri);
					} else if (url.startsWith("http:")
							|| url.startsWith("https:")) {
						ActivityUtility.openInDeviceBrowser(QMWebActivity.this,url);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
						startActivity(intent);
					}
				} else {
					loadUrlInWebview(view, url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				supportInvalidateOptionsMenu();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Same cookie scan as the stay-in-app client, with the same exactly-two-parts rule
				// and early finish.
				CookieSyncManager.getInstance().sync();
				String cookie = CookieManager.getInstance().getCookie(url);
				if (cookie != null) {
					String email = "";
					String[] pairs = cookie.split(";");

					Intent resultIntent = new Intent();

					for (int i = 0; i < pairs.length; i++) {
						String[] pairParts = pairs[i].split("=");
						if (pairParts.length == 2
								&& pairParts[0].toLowerCase().contains("qmem")) {
							email = pairParts[1];
						}
					}

					if (!TextUtils.isEmpty(email)) {
						resultIntent.putExtra("email", email);
						setResult(Activity.RESULT_OK, resultIntent);

						CookieManager.getInstance().removeAllCookie();
						finish();
					}
				}
			}
		});
	}

	public static Bundle setBundleForQMWebActivity(boolean launchInDefaultBrowser,
			boolean loadFromWeb, boolean enableZooming, boolean enableJavaScript, String titleActivity, String url, String content) {

		// Passing a null detail type and -1 means the download-tracking keys are left out of the
		// bundle.
		return getBundleForQMWebActivity(launchInDefaultBrowser, loadFromWeb,
				enableZooming, enableJavaScript, titleActivity,url, content,null, -1);
	}

	public static Bundle getBundleForQMWebActivity(boolean launchInDefaultBrowser,
			boolean loadFromWeb, boolean enableZooming, boolean enableJavaScript, String titleActivity, String url, 
			String content, String qmComponentDetailType, long detailRecordId) {
		Bundle bundle = new Bundle();
		bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER,
				launchInDefaultBrowser);
		bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_LOAD_FROM_WEB, loadFromWeb);
		bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING, enableZooming);
		bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_JAVASCRIPT,
				enableJavaScript);
		// Only non-empty strings are written, so bindContents' containsKey checks fall through to
		// the next source when a value is blank.
		if(!TextUtils.isEmpty(titleActivity)){
			bundle.putString("activity_title", titleActivity);	
		}
		if (!TextUtils.isEmpty(url)) {
			bundle.putString(QMBundleKeys.QM_WEBVIEW_URL, url);
		}
		if (!TextUtils.isEmpty(content)) {
			bundle.putString(QMBundleKeys.QM_WEBVIEW_CONTENT, content);
		}
		// Type and id are stored together or not at all; without them getLong later reads 0 and
		// getString null.
		if(!TextUtils.isEmpty(qmComponentDetailType) && detailRecordId != -1){
			bundle.putString(QMBundleKeys.QM_WEBVIEW_FILE_DOWNLOAD_COMPONENT_TYPE, qmComponentDetailType);
			bundle.putLong(QMBundleKeys.QM_WEBVIEW_FILE_DOWNLOAD_COMPONENT_ID, detailRecordId);	
		}
		return bundle;

	}

	private void reportOnlineWebPageEvent(String... params) {
		// The arguments are passed through as event parameters; the offline call sends none.
		QuickAnalytics.reportEvent("WebView", params);
	}

	private void reportOfflineHTMLContentEvent(String... params) {			
		QuickAnalytics.reportEvent("HTMLPageView", params);
	}

	

	@Override
	public boolean shouldReportAnalytics() {
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	protected DownloadListener getFileDownloadListener() {
		// Unlike downloadFile, this path has no started flag: each page-triggered download first
		// checks for a local copy and otherwise starts a downloader titled with mTitle, but only
		// if none is attached.
		return new DownloadListener() {

			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				TextUtility.setViewVisibility(mWebViewProgressBarLayout,
				View.VISIBLE);
				mFileUrl = url;
				mFilePath = IOUtility.getFilePath(QMWebActivity.this, mFileUrl);
				String fileExtension = IOUtility.getContentType(mimetype);
				mFileToDownload = new File(mFilePath + fileExtension);
				String fileName = IOUtility.getUniqueFileNameForDownload(QMWebActivity.this, mFileUrl);

				if (IOUtility.isDocumentExistent(QMWebActivity.this, url)) {
					// An existing file is handed to an external viewer here, whereas downloadFile
					// loads it inside the web view.
					openExistingDocument(mFileToDownload.getAbsolutePath());
				} else {
					if (mDownloader == null) {
						String title = L.formatWithLocalizedKey(
								L.ALERT_DOWNLOADING_FILE,
								QMWebActivity.this
										.getString(R.string.ALERT_DOWNLOADING_FILE),
								fileName);
						mDownloader = new BackgroundDownloadNotificationCenter(QMWebActivity.this, false,
								title, mTitle, url, mFilePath, mWebViewProgressBarForDownloading, mFromDetailType, mFromDetailTypeId);
						mDownloader.execute("");
					}
				}
			}
		};
	}
	
	/**
	 * On success the activity finishes; if no app can show the document, a toast appears and the
	 * activity stays open.
	 */
	private void openExistingDocument(String url) {
		Intent launchDocViewerIntent;
		try {
			launchDocViewerIntent = ActivityUtility.getOpenDocumentIntent(url);
			startActivity(launchDocViewerIntent);
			finish();
		} catch (ActivityNotFoundException e) {
			ActivityUtility.showShortToastMessage(QMWebActivity.this,"No Application Available to View Document");
		}
	}
	
	/**
	 * Reattaches to a running download left by an earlier instance by giving it this instance's
	 * progress bar and listener; otherwise the map entry and mDownloader are cleared so the next
	 * download starts fresh.
	 */
	protected void checkForPreviousFileDownloader() {
		mFromDetailType = getFileDownloadComponentType();
		mFromDetailTypeId = getFileDownloadComponentDetailId();
		mDownloadTag = mFromDetailType + mFromDetailTypeId;
		mDownloader = mFileDownloadMap.get(mDownloadTag);
		if(mDownloader != null && mDownloader.isRunning()){
			TextUtility.setViewVisibility(mWebViewProgressBarLayout, View.VISIBLE);
			mDownloader.updateVariables(mWebViewProgressBarForDownloading, this);	
		}
		else {
			mDownloader = null;
			mFileDownloadMap.put(mDownloadTag, mDownloader);
		}
	}

	protected String getFileDownloadComponentType() {
		return bundle.getString(QMBundleKeys.QM_WEBVIEW_FILE_DOWNLOAD_COMPONENT_TYPE);
	}
	
	protected long getFileDownloadComponentDetailId()  {
		return bundle.getLong(QMBundleKeys.QM_WEBVIEW_FILE_DOWNLOAD_COMPONENT_ID);
	}

	@Override
	public void setDownloadFinishButtons() {
		TextUtility.setViewVisibility(mWebViewProgressBarLayout, View.GONE);
		// Opens the result only when the file exists, its target is known and the activity is in
		// front; files whose name ends in "pdf", or any file when the web view is null, go to the
		// external viewer.
		if (IOUtility.isDocumentExistent(this, mFileUrl) && mFileToDownload != null && mIsInFront) {
			if (webView != null && !mFileToDownload.getName().endsWith("pdf")) {
				webView.loadUrl("file://" + mFileToDownload.getAbsolutePath());	
			}
			else {
				openExistingDocument(mFileToDownload.getAbsolutePath());
			}
		}
	}
	
	@Override
	public void setDownloadStartButtons() {
		
	}

	@Override
	public void setDownloadCancelButtons() {
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The menu is inflated only when navigation is on; the supportInvalidateOptionsMenu calls
		// after a load make this run again, so the items appear once a URL is loaded.
		if (mShowNavigation) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu_webview, menu);
		}
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Both items are null when the menu was not inflated, which the checks below allow for.
		MenuItem webviewBack = menu.findItem(R.id.webview_back);
		MenuItem webviewForward = menu.findItem(R.id.webview_forward);

		if (webviewBack != null) {
			webviewBack.setEnabled(webView.canGoBack());
		}

		if (webviewForward != null) {
			webviewForward.setEnabled(webView.canGoForward());
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Back and forward report the item as handled even when there is nothing to navigate to.
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.refresh:
			webView.reload();
			handled = true;
			break;
		case R.id.webview_back:
			if (webView.canGoBack()) {
				// When the previous entry is the inline HTML content, rebind it
				// instead of navigating back.
				int previousIndex = webView.copyBackForwardList()
						.getCurrentIndex() - 1;
				String url = webView.copyBackForwardList()
						.getItemAtIndex(previousIndex).getUrl();
				if ("app:html".equals(url)) {
					bindContents();
				} else {
					webView.goBack();
				}
				supportInvalidateOptionsMenu();
				handled = true;
			}
			break;
		case R.id.webview_forward:
			if (webView.canGoForward()) {
				webView.goForward();
				supportInvalidateOptionsMenu();
				handled = true;
			}
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
	
	/**
	 * Accepts only http or https URLs whose whole lowercased host is optional dot-separated
	 * labels, then the fixed service label, then one letter-only suffix; a null URL, a missing
	 * scheme or host, or an extra trailing label returns false.
	 */
	private static boolean isDralaTixServiceUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		if (scheme == null || host == null) {
			return false;
		}
		scheme = scheme.toLowerCase();
		if (!"http".equals(scheme) && !"https".equals(scheme)) {
			return false;
		}
		Pattern pattern = Pattern.compile("([a-z0-9-]+\\.)*quickmobile\\.[a-z]+");
		Matcher matcher = pattern.matcher(host.toLowerCase());
		return matcher.matches();
	}

	private  HashMap<String,String> getCustomizeHeaders(){
		HashMap<String,String> map = new HashMap<String,String>();
		// If fetching the header throws, Authorization is sent with an empty value instead of
		// being left out; the user agent is set under two header names.
		String ET_SSO ="";
		try {
			ET_SSO = MyDefaultHttpPost.getAuthenticationHeader();
		} catch (Exception e) {
		}
		map.put("Authorization", ET_SSO);
		map.put("User-Agent", "Android");
		map.put("useragent", "Android");
		return map;
	}
	
	/**
	 * Probes a URL's content type off the main thread so the activity can tell a downloadable file
	 * from a page.
	 */
	private class GetFileMimeTypeAsyncTask extends AsyncTask<String, Void, String> {

		private String urlToCheck;

		@Override
		protected String doInBackground(String... params) {
			urlToCheck = params[0];
			String mimeType = null;
			try {

				HttpPost request = MyDefaultHttpPost.getMyDefaultHttpPost(urlToCheck);
				HttpParams httpParams = MyDefaultHttpParams.getMyDefaultHttpParams();
				request.setHeader("useragent", "Android");
				request.setParams(httpParams);				
				HttpClient httpClient = MyDefaultHttpClient.getMyDefaultHttpClient();

				if (!TextUtils.isEmpty(params[0].toString())) {
					// The URL itself is sent as the body of a POST request; only the status code
					// and the Content-Type header of the response are used.
					StringEntity entity = new StringEntity(params[0].toString());
					request.setEntity(entity);
				}

				HttpResponse response = httpClient.execute(request);
				int responseStatusCode = response.getStatusLine().getStatusCode();
				if (responseStatusCode != HttpStatus.SC_OK) {
					mimeType = null;
				} else {

					// A missing header throws here and lands in the catch, giving null; parameters
					// are stripped, e.g. "application/pdf; charset=x" becomes "application/pdf".
					Header contentTypeHeader = response
							.getFirstHeader("Content-Type");
					mimeType = contentTypeHeader.getValue();
					if (mimeType != null && mimeType.contains(";")) {
						String[] mimeTypeArray = mimeType.split(";");
						mimeType = mimeTypeArray[0].trim();
					}
				}
			} catch (Exception e) {
				Log.d(
						"GetFileMineTypeAsyncTask",
						"WebView could not connect to " + urlToCheck,
						e);
				mimeType = null;
			}
			return mimeType;
		}

		@Override
		protected void onPostExecute(String mimeType) {
			super.onPostExecute(mimeType);
			setLoadingProgressBarVisible(false);
			// Only a non-empty type outside "text/" starts a download, e.g. "text/html" leaves the
			// page in the web view while "application/pdf" hands the URL to downloadFile.
			if (!TextUtils.isEmpty(mimeType)
					&& !mimeType.toLowerCase().startsWith("text/")) {
				Log.d(
						"GetFileMineTypeAsyncTask",
						"WebView mime type found " + mimeType);
				Log.d(
						"GetFileMineTypeAsyncTask",
						"WebView file download started from alternate method");
				downloadFile(urlToCheck, mimeType);
			} else {
				Log.w(
						"GetFileMineTypeAsyncTask",
						"WebView No mime type found for " + urlToCheck);
				return;
			}
		}

	}
}
