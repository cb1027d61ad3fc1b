package com.dralatix.conference.article.details;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.TextUtility;

import java.util.Hashtable;

/**
 * This activity class shows the row model data as well as relevant
 * meta data on the row. Accomplished through reading extra bundle
 * data, loading an instance of that object for access, and
 * binding model data to views created through XML.
 *
 */
public class ArticleDetailsActivity extends ParentDetailsActivity implements TextUtility.TextUtilsCallback{

    private WebView mWebView;

    private Button mViewOnlineButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent onCreate builds mDetailObject from the intent, so it must run before anything
        // below reads it.
        super.onCreate(savedInstanceState);

        // sets up the QMDetailsActivity base class with this XML
        setContentView(R.layout.summary_details);
        // Must follow setContentView: the parent looks up the title and pub date views here, and
        // they exist only once the layout is set.
        setupActivity();

        // References the Summary web view for displaying html information
        mWebView = (WebView) findViewById(R.id.summaryWebView);

        // References the Summary details button for viewing the article online
        mViewOnlineButton = (Button) findViewById(R.id.summaryDetailsButton);

        Hashtable<String,String> hash = new Hashtable<String, String>();
        hash.put("articleId", mDetailObject.getObjectId());

        // bind contents from our Object of data to these views ( display summary data )
        bindContents();

        // set standard styles for these views onto the display
        styleViews();

    }

    @Override
    protected void bindContents() {
        super.bindContents();

        // Binding details button
        if (TextUtils.isEmpty(mDetailObject.getString("link"))) {
            mViewOnlineButton.setVisibility(View.GONE);
        } else {
            mViewOnlineButton.setVisibility(View.VISIBLE);
            // styling view online button copy based on presence of link
            TextUtility.setClickableTextViewToURL(mViewOnlineButton,
                    L.getString(this, L.BUTTON_VIEW_DOCUMENT, com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R.string.Article_viewOnline),
                    mDetailObject.getString("link"),
                    QMDefaultStyleSheet.getButtonTextColor(), this, false, this);
        }

        // Binding web view
        String descriptionContent = mDetailObject.getString("description");
        // Every U+FFFD replacement character in the description is shown as an apostrophe, written
        // as the HTML entity &#39;.
        descriptionContent = descriptionContent.replace("\uFFFD", "&#39;");
        String htmlContent = TextUtility.getHTMLStringContentForWebView(descriptionContent, QMSnapEvent.STYLE.PRIMARY_RGB_COLOR);
        // The HTML is loaded as data with the given type and encoding, so no page is fetched; a
        // "#" or "%" in it stays text.
        mWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
        // A transparent background lets the activity's own background show behind the HTML.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Email and phone taps are ignored on this screen.
     */
    @Override
    public void emailClicked(String emailAddress) {
    }

    @Override
    public void phoneClicked(String phoneNumber) {
    }

    /**
     * The tapped URL is not used; only the article's object id is reported.
     */
    @Override
    public void urlClicked(String url) {
        reportAnalytics("ArticleWebSite", mDetailObject.getObjectId());
    }

}
