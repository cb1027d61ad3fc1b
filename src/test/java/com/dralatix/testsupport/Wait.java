/*
 * Polls a condition while draining the main looper, so results posted from background threads get
 * applied between checks. Both helpers build on waitUntil, and each fails the test after 20 s.
 */
package com.dralatix.testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowToast;

/** Loaders, filters and server calls run on background threads: these run the main looper until their result shows. */
public class Wait {

	/** Runs the main looper until the condition holds; fails after 20 s, as background work is slow on a loaded machine. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idles before each check so the first pass already sees any result that was posted.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Checked only after a failed test of the condition, so a condition that holds late
			// but before the deadline still passes.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until the list shows that many rows; returns its adapter. */
	public static ListAdapter waitForRows(ListView list, int count) throws Exception {
		// Waits for exactly count rows. A list that overshoots, say 5 when 4 are wanted, never
		// matches and times out.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list.getAdapter();
	}

	/** Runs the main looper until the latest toast shows the text, then forgets the toasts shown. */
	public static void waitForToast(String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the toasts keeps a later wait for the same text from matching this toast.
		ShadowToast.reset();
	}
}
