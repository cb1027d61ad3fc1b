/*
 * Shows the exhibitor documents the user has unlocked and stores newly unlocked ones. getInstance
 * hands out one shared fragment, so the collateral activity that embeds it and that activity's
 * web-service callbacks work on the same object. The loader fills the list from the
 * unlocked-documents query, and onLoaderFinish installs the adapter and the click handler.
 * saveAsUnlockedDocument writes one scan record per document for the current attendee and reports
 * whether any already existed.
 */
package com.dralatix.conference.exhibitor;

import android.database.Cursor;
import android.util.Log;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.document.DocumentsListFragment;
import com.dralatix.conference.exhibitor.adapter.ExhibitorDocumentRowCursorAdapter;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.ExhibitorDocument;
import com.dralatix.quickstart.model.MyScannedExhibitorDocument;
import com.dralatix.quickstart.model.User;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

import java.util.ArrayList;

/**
 * This fragment contains the listview of the documents that have been unlocked
 * by the user.
 */
public class ExhibitorDocumentsListFragment extends DocumentsListFragment {

	/**
	 * Created on first use and never cleared in this class, so every caller after the first gets
	 * the same fragment object.
	 */
	private static ExhibitorDocumentsListFragment instance;

	/* Returns the singleton instance of this class */
	public static ExhibitorDocumentsListFragment getInstance(){
		if(instance == null){
			instance = new ExhibitorDocumentsListFragment();
		}
		return instance;
	}

	/**
	 * Set this DocumentsListFragment's cursor contents
	 * 
	 * @return Cursor containing all unlocked documents
	 */
	@Override
	public Cursor getLoaderContents() {
		return ExhibitorDocument.getExistingUnlockedDocuments();
	}

	@Override
	protected QMCursorAdapter createListAdapter(Cursor c) {
		return new ExhibitorDocumentRowCursorAdapter(mContext, c, getRowLayout(), mListView, true);
	}


	/**
	 * Runs once the loader's cursor is ready. It installs the adapter from the loader helper with
	 * the documents background and empty titles, then wires item taps.
	 */
	protected void onLoaderFinish(Cursor cursor) {
		setListAdapter(mLoaderHelper.getAdapter(), R.drawable.bg_documents , "", "");
		this.mListView.setOnItemClickListener(getOnItemClickListener());
	}

	/**
	 * Each element is cast to Document, so the list must hold Document records. Returns true if at
	 * least one document already had a record for this attendee; the others get a new record.
	 */
	public boolean saveAsUnlockedDocument(ArrayList<? extends ActiveRecord> unlockedDocs) {
		boolean hasExisting = false;
		String ownerAttendeeId = User.getUserAttendeeId();
		for (ActiveRecord activeRecord : unlockedDocs) {
			String documentId = ((Document)activeRecord).getString("documentId");
			MyScannedExhibitorDocument unlockedDoc = new MyScannedExhibitorDocument(documentId, ownerAttendeeId);
			if (!unlockedDoc.exists(documentId, ownerAttendeeId)) {
				unlockedDoc = new MyScannedExhibitorDocument();
				// The id is the current time in whole seconds, e.g. 5999 ms gives "5", so saves
				// within the same second share this value.
				unlockedDoc.setValue("myScannedObjectId", String.valueOf((System.currentTimeMillis())/1000));
				unlockedDoc.setValue("objectId", documentId);
				unlockedDoc.setValue("attendeeId", ownerAttendeeId);
				unlockedDoc.setValue("qmActive", "1");
				unlockedDoc.setValue("objectType", "exhibitorDocuments");
				// A failed save is logged and the loop goes on to the next document; that document
				// leaves hasExisting unchanged.
				try{
					unlockedDoc.save();
				}
				catch(Exception e){
					String error = "Duplicate scanned exhibitor document: "+documentId+" for attendee id:"+ownerAttendeeId;
					Log.e("Duplicate scanned exhibitor document", error, e);
				}

			} else {
				hasExisting = true;
			}
		}
		return hasExisting;
	}


}
