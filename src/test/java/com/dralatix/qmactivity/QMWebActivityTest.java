/*
 * Checks what the web screen loads for each kind of bundle and component url, using a local HTTP
 * server and Robolectric's web view shadow. serve binds a free port and logs each method and path.
 * It answers .html paths with a small page and every other path with the fixed bytes, under a
 * content type chosen by extension. open builds the screen from the details intent for a
 * configured name, and bundle varies only the browser flag, the fromWeb flag, the url and the
 * content. Tests read the last loaded url or data, started intents and finishing state, polling
 * where the screen fetches in the background.
 */
package com.dralatix.qmactivity;

import static com.dralatix.testsupport.Wait.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;

import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.stubs.server.StandInServer;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.testsupport.Rpc;
import com.dralatix.webservice.module.LoginModule;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class QMWebActivityTest {

	/**
	 * The fixed body returned for every non-HTML path, compared byte for byte with the downloaded
	 * file.
	 */
	private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
	private HttpServer mServer;
	/**
	 * Synchronized because the server's handler adds entries from its own threads while the tests
	 * read the list.
	 */
	private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());

	@After
	public void stopServer() {
		if (mServer != null) {
			// Stops with no delay. Tests that never call serve leave it null.
			mServer.stop(0);
		}
	}

	/** Serves /page.html as HTML, /pic.png and /doc.pdf as such; returns the base URL. */
	private String serve() throws Exception {
		// Port 0 takes a free port, which is read back for the base URL. A backlog of 0 uses the
		// system default.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			mRequests.add(exchange.getRequestMethod() + " " + path);
			// Any path not ending in .html gets the fixed bytes, .pdf included; the two differ
			// only in the declared type.
			byte[] body = path.endsWith(".html") ? "<p>page</p>".getBytes() : PNG;
			exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html; charset=utf-8"
					: path.endsWith(".pdf") ? "application/pdf" : "image/png");
			// Sends the exact body length before writing, so the reply is a fixed-length response.
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		mServer.start();
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	/** Opens the screen configured under the name, as launchDetailsActivity does. */
	private static QMWebActivity open(String name, Bundle bundle) {
		Intent intent = QMActivity.getDetailsIntent(RuntimeEnvironment.getApplication(), bundle, name);
		return Robolectric.buildActivity(QMWebActivity.class, intent).setup().get();
	}

	private static Bundle bundle(boolean browser, boolean fromWeb, String url, String content) {
		// Only browser, fromWeb, url and content vary. The remaining arguments, 'Page' among them,
		// are the same in every test.
		return QMWebActivity.getBundleForQMWebActivity(browser, fromWeb, false, true, "Page", url, content, null, -1);
	}

	private static String loadedUrl(QMWebActivity activity) {
		// Null when the screen loaded data, or nothing, instead of a url.
		return shadowOf(activity.webView).getLastLoadedUrl();
	}

	/** Points the web component's url at a page of this test's server, as its configuration would. */
	@SuppressWarnings("unchecked")
	private static void website(String url) throws Exception {
		// Changes the component's private extras map in place, so screens opened later in this
		// test read the new url.
		Field extras = QMComponent.class.getDeclaredField("mExtras");
		extras.setAccessible(true);
		((Map<String, String>) extras.get(QMComponent.getComponentByName("ConferenceWebsite"))).put("url", url);
	}

	@Test
	public void componentUrlLoadsWithNavigationMenu() throws Exception {
		String site = serve() + "/site.html";
		website(site);
		QMWebActivity activity = open("ConferenceWebsite", null);
		assertEquals(site, loadedUrl(activity));
		// The menu callbacks are called by hand on a RoboMenu so the items can be inspected
		// directly.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.webview_forward));
		// Back is disabled on a first page that has no history.
		assertFalse(menu.findItem(R.id.webview_back).isEnabled());
		activity.onOptionsItemSelected(menu.findItem(R.id.refresh));
		// Choosing refresh reloads the web view exactly once.
		assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
	}

	@Test
	public void htmlContentShowsInlineStyledWithoutNetwork() {
		QMWebActivity activity = open("WebView", bundle(false, false, null, "<p>Welcome</p>"));
		String html = shadowOf(activity.webView).getLastLoadDataWithBaseURL().data;
		// Content without a url is loaded as data with the configured secondary color added, and
		// no url load happens.
		assertTrue(html.contains("<p>Welcome</p>") && html.contains(QMSnapEvent.STYLE.SECONDARY_RGB_COLOR));
		assertNull(loadedUrl(activity));
		assertFalse(activity.isFinishing());
		// The same bundle shows as well where no component is configured for the screen.
		QMComponent.getComponents().removeIf(c -> c.getActivityClass() == QMWebActivity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QMWebActivity.class).putExtras(bundle(false, false, null, "<p>Hi</p>"));
		QMWebActivity plain = Robolectric.buildActivity(QMWebActivity.class, intent).setup().get();
		assertTrue(shadowOf(plain.webView).getLastLoadDataWithBaseURL().data.contains("<p>Hi</p>"));
	}

	@Test
	public void launchDeviceBrowserHandsUrlToBrowserAndCloses() {
		// With the browser flag set, the url goes out in a view intent and the screen finishes
		// without loading anything itself.
		QMWebActivity activity = open("WebView", bundle(true, true, "http://127.0.0.1:9/news.html", null));
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1:9/news.html", browser.getDataString());
		assertTrue(activity.isFinishing());
		assertNull(loadedUrl(activity));
	}

	@Test
	public void nonTextReplyIsDownloadedThenShownOrOpened() throws Exception {
		String base = serve();
		final QMWebActivity shown = open("WebView", bundle(false, true, base + "/pic.png", null));
		waitUntil(() -> loadedUrl(shown).startsWith("file://"));
		File file = new File(loadedUrl(shown).substring("file://".length()));
		// The saved file keeps a .png name and lies under the app's files directory.
		assertTrue(file.getName().endsWith(".png") && file.getPath().startsWith(shown.getFilesDir().getPath()));
		assertArrayEquals(PNG, Files.readAllBytes(file.toPath()));

		final QMWebActivity opened = open("WebView", bundle(false, true, base + "/doc.pdf", null));
		// A pdf is not shown in the web view. Instead the screen finishes and starts a viewer with
		// the pdf type and a local file.
		waitUntil(() -> opened.isFinishing());
		Intent viewer = shadowOf(opened).getNextStartedActivity();
		assertEquals("application/pdf", viewer.getType());
		assertTrue(new File(viewer.getData().getPath()).isFile());
	}

	@Test
	public void choosesComponentUrlThenBundleUrlThenBrowserForVideo() throws Exception {
		String base = serve();
		String page = base + "/page.html";
		// The component's url is set first, so the bundle url passed next is ignored.
		website(base + "/site.html");
		// The component's url wins over the bundle's.
		assertEquals(QMComponent.getComponentByName("ConferenceWebsite").getExtraWithKey("url"),
				loadedUrl(open("ConferenceWebsite", bundle(false, false, page, null))));
		// An http link loads from the web even when the bundle does not ask for it; a text reply is not downloaded.
		final QMWebActivity web = open("WebView", bundle(false, false, page, "<p>ignored</p>"));
		assertEquals(page, loadedUrl(web));
		waitUntil(() -> mRequests.toString().contains("/page.html"));
		// After the server has seen the request, the main looper is drained so any follow-up work
		// runs. The loaded url stays the page url, so a text reply is not saved to a file.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(page, loadedUrl(web));
		// A YouTube link always goes to the device browser.
		QMWebActivity video = open("WebView", bundle(false, false, "https://www.youtube.com/watch?v=1", null));
		// The video url is handed over unchanged as the started intent's data.
		assertEquals("https://www.youtube.com/watch?v=1", shadowOf(video).getNextStartedActivity().getDataString());
	}

	@Test
	public void pagesOnTheServersHostLeaveConnectionsForServerCalls() throws Exception {
		StandInServer server = Rpc.start();
		try {
			String page = "http://127.0.0.1:" + server.getPort() + "/pages/welcome.html";
			// Two screens open the same page so that two content-type checks are queued.
			open("WebView", bundle(false, true, page, null));
			open("WebView", bundle(false, true, page, null));
			// The screens' content-type checks run one after another on this executor: wait for both.
			CountDownLatch checked = new CountDownLatch(1);
			// The serial executor runs tasks in submission order, so this countdown runs only
			// after both checks have finished.
			AsyncTask.SERIAL_EXECUTOR.execute(checked::countDown);
			checked.await();
			// The login that follows must make its json and records calls in that order, as
			// recorded in the order field of the call result.
			assertEquals(asList("json", "records"), Rpc.call(ws -> LoginModule.login(ws, "alice", "alice2013", false)).order);
		} finally {
			// Stopped in finally so the server goes down even when an assertion fails.
			server.stop();
		}
	}
}
