/*
 * Checks the article details screen against two article rows written with Rows.conference: one
 * with a link and an HTML description, and one with an empty link. open puts the row id in the
 * extras under "ID" and builds the "ArticleDetails" component through QMActivity.getDetailsIntent
 * with full setup. text reads a TextView by view id.
 */
package com.dralatix.conference.article.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dralatix.qmactivity.QMActivity;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.testsupport.Rows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailsActivityTest {

	/** Opens "ArticleDetails" for the row, as an article list row does. */
	private static ArticleDetailsActivity open(long id) {
		Bundle bundle = new Bundle();
		bundle.putLong("ID", id);
		Intent intent = QMActivity.getDetailsIntent(RuntimeEnvironment.getApplication(), bundle, "ArticleDetails");
		return Robolectric.buildActivity(ArticleDetailsActivity.class, intent).setup().get();
	}

	private static String text(ArticleDetailsActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsArticleAndViewOnlineOnlyWithLink() throws Exception {
		Rows.conference("Articles", "articleId", "a1", "title", "Keynote recap", "pubDate", "2013-05-14 09:30:00",
				"link", "http://127.0.0.1:9/a1", "description", "It\uFFFDs <b>great</b> #1");
		Rows.conference("Articles", "articleId", "a2", "title", "Offline", "pubDate", "2013-05-15 10:00:00",
				"link", "", "description", "Plain");

		// Row ids follow insertion order: id 1 is the linked article and id 2 is the one with an
		// empty link.
		ArticleDetailsActivity linked = open(1);
		assertEquals("Keynote recap", text(linked, R.id.summaryTitle));
		// The pubDate is shown after "Posted on" as month name, day and year, without the time.
		assertEquals("Posted on May 14, 2013", text(linked, R.id.summaryBody));
		// Loaded as HTML with a base URL: an entity's or the text's "#" starts no URL fragment.
		String html = shadowOf((WebView) linked.findViewById(R.id.summaryWebView)).getLastLoadDataWithBaseURL().data;
		// The HTML data must keep the description's tags and show the character after "It" as the
		// entity &#39;.
		assertTrue(html, html.contains("It&#39;s <b>great</b> #1"));
		assertEquals(View.VISIBLE, linked.findViewById(R.id.summaryDetailsButton).getVisibility());
		assertEquals("View Online", text(linked, R.id.summaryDetailsButton));

		ArticleDetailsActivity plain = open(2);
		assertEquals("Offline", text(plain, R.id.summaryTitle));
		// An empty link hides the View Online button completely (GONE rather than INVISIBLE).
		assertEquals(View.GONE, plain.findViewById(R.id.summaryDetailsButton).getVisibility());
	}
}
