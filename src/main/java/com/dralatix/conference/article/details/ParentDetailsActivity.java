/*
 * Loads an Article for the id passed in the launching intent and fills the dated, linked title
 * header used by article detail screens. onCreate must run before any binding, because it creates
 * mDetailObject from the "ID" extra. Subclasses such as ArticleDetailsActivity call
 * super.onCreate, then setupActivity to find the views, then bindContents and styleViews, which
 * read those views and that object. Link clicks in the title come back through urlClicked and are
 * reported to analytics.
 */
package com.dralatix.conference.article.details;

import android.os.Bundle;
import android.widget.TextView;

import com.dralatix.qmactivity.details.QMDetailsActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Article;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

public class ParentDetailsActivity extends QMDetailsActivity implements TextUtility.TextUtilsCallback {

    protected TextView mArticleTitleTextView;
    protected TextView mArticlesPubDateTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras, and a missing "ID" key reads as 0.
        long articleID = getIntent().getExtras().getLong("ID");
        mDetailObject = new Article(articleID);
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        // References the Article Title view
        mArticleTitleTextView = (TextView) findViewById(R.id.summaryTitle);
        // References the Article pub date view
        mArticlesPubDateTextView = (TextView) findViewById(R.id.summaryBody);
    }

    @Override
    protected void bindContents() {
        // Binding pub date
        // sets a pub date onto the pub date view
        String pubDate = DateTimeExtensions.formatDateString(mDetailObject.getString("pubDate"), "MMM d, yyyy");
        TextUtility.setText(mArticlesPubDateTextView, "Posted on " + pubDate);

        // Binding title
        // sets a Article title onto the view
        TextUtility.setClickableTextViewToURL(mArticleTitleTextView,
        		mDetailObject.getString("title"),
                mDetailObject.getString("link"),
                QMDefaultStyleSheet.getPrimaryColor(), this, true, this);
    }

    /**
     * The title gets the primary color, which its link also uses, and the date gets the secondary
     * color.
     */
    @Override
    protected void styleViews() {
        // Styling title
        TextUtility.setTextColor(mArticleTitleTextView, QMDefaultStyleSheet.getPrimaryColor());
        // Styling pub date
        TextUtility.setTextColor(mArticlesPubDateTextView, QMDefaultStyleSheet.getSecondaryColor());
    }

    @Override
    public String[] getAnalyticsParams() {
        // The single analytics parameter is the record's "articleId" field, not getObjectId().
        return new String[]{mDetailObject.getString("articleId")};
    }

    @Override
    public void emailClicked(String emailAddress) {
    }

    @Override
    public void phoneClicked(String phoneNumber) {
    }

    @Override
    public void urlClicked(String url) {
        reportAnalytics("ArticleWebSite", mDetailObject.getObjectId());
    }

    @Override
    public void refresh() {
    }

}
