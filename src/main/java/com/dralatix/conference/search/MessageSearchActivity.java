/*
 * Message search within one folder, which defaults to "Inbox". Three filter items search by
 * sender, recipient or subject, using the adapter's own SEARCH_ constants as indices. bindContents
 * reads the folder and the starting filter from the intent. The folder is sent with each tapped
 * row's id to the message details screen.
 */
package com.dralatix.conference.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.message.adapter.MessageRowCursorAdapter;
import com.dralatix.conference.search.adapter.QMSearchFilterItem;
import com.dralatix.quickstart.localization.L;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

public class MessageSearchActivity extends SearchActivity {

    private static final String TAG = MessageSearchActivity.class.getName();
    protected MessageRowCursorAdapter messageRowAdapter;

    /**
     * Text passed with each localization key when the filter labels are built in setupActionItems.
     */
    private static final String SEARCH_TITLE_BY_SENDER = "Sender name";
    private static final String SEARCH_TITLE_BY_RECIPIENT = "Recipient name";
    private static final String SEARCH_TITLE_BY_SUBJECT = "Subject";

    /**
     * Starts as "Inbox" and may be replaced from the intent in bindContents; setupAdapters and
     * every click read it.
     */
    private String mFolderType = "Inbox";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupActionItems() {
        String contentDescription = L.getString(this, L.LABEL_SEARCH, R.string.Search);
        QMSearchFilterItem from = QMSearchFilterItem.buildSearchFilterItem(L.getString(L.LABEL_SEARCH_MESSAGE_FROM,SEARCH_TITLE_BY_SENDER), contentDescription, MessageRowCursorAdapter.SEARCH_SENDER);
        QMSearchFilterItem to = QMSearchFilterItem.buildSearchFilterItem(L.getString(L.LABEL_SEARCH_MESSAGE_TO,SEARCH_TITLE_BY_RECIPIENT), contentDescription, MessageRowCursorAdapter.SEARCH_RECIPIENT);
        QMSearchFilterItem subject = QMSearchFilterItem.buildSearchFilterItem(L.getString(L.LABEL_SEARCH_MESSAGE_SUBJECT,SEARCH_TITLE_BY_SUBJECT), contentDescription, MessageRowCursorAdapter.SEARCH_SUBJECT);
        mListOfFilterItems.add(from);
        mListOfFilterItems.add(to);
        mListOfFilterItems.add(subject);
    }

    @Override
    public void setupAdapters() {
        // The adapter takes the folder value current when it is built, and it starts in sender
        // mode.
        messageRowAdapter = new MessageRowCursorAdapter(this, null, R.layout.message_row, mFolderType);
        // Kept in its own field as well as in mCurrentAdapter, so message-specific calls need no
        // cast.
        messageRowAdapter.setSearchType(MessageRowCursorAdapter.SEARCH_SENDER);
        mCurrentAdapter = messageRowAdapter;
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Bundle extras = new Bundle();
                extras.putLong("ID", id);
                // mFolderType is read when the click happens, so the value most recently set is
                // the one sent.
                extras.putString("folder", mFolderType);
                launchDetailsActivity(extras, "MessageDetails");
            }
        };
        return onListClick;
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // A missing or empty folder extra resets the folder to "Inbox".
            mFolderType = extras.getString(QMBundleKeys.SEARCH_MESSAGE_FOLDER);

            if(TextUtils.isEmpty(mFolderType)){
                mFolderType = "Inbox";
            }
            mSearchEditText.setHint(L.getString(this, L.LABEL_SEARCH, R.string.Search));
            // Bundle.getInt returns 0 for an absent key, so extras without SEARCH_INDEX start the
            // screen on filter 0.
            int filter = extras.getInt(QMBundleKeys.SEARCH_INDEX);
            mCurrentState = filter;
        }else{
            // Without extras the screen starts on sender search.
            mCurrentState = MessageRowCursorAdapter.SEARCH_SENDER;
        }
    }

}
