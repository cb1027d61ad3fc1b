/*
 * Lists the user's exchanged contacts from local attendee data and lets the user add contacts by
 * QR scan, or through a PIN screen on devices without a camera, remove one from a context menu,
 * and export all by email. onStart downloads the contact list, saves each record locally and
 * rebinds the list; onResume rebinds from the local database. The cursor in mCursor and the
 * myContacts list are rebuilt together on each bind, so a context-menu position indexes both. Scan
 * results arrive in onActivityResult, which saves a new local contact, reports it to the server
 * and opens the attendee's details.
 */
package com.dralatix.conference.contactExchange;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendee.adapter.AttendeeRowCursorAdapter;
import com.dralatix.conference.login.LoginActivity;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentResult;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.QMHeader;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.MyContact;
import com.dralatix.quickstart.model.User;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallbackAdapter;
import com.dralatix.webservice.module.MyContactsModule;

import java.util.ArrayList;

public class ContactExchangeActivity extends QMListActivity {

	/**
	 * Owned by this activity: closed before each replacement in bindListViewContents and in
	 * onDestroy.
	 */
	private Cursor mCursor;
	protected boolean mAllowImageInRow;	
	private Button mScanBtn;
	private BaseAdapter mAdapter;
	
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	protected static final int DIALOG_LOGIN_ALERT = 198;
	/**
	 * Built from the same cursor as the adapter, so onContextItemSelected uses an adapter position
	 * as its index into it.
	 */
	private ArrayList<Attendee> myContacts;
	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.list_view_sticky);

		mAllowImageInRow = TextUtility.parseString(qComponent.getArgument("ShowImage"), true);
		setupActivity();
		setRowContentView(R.layout.attendees_row);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebinding on every resume picks up local changes made while another screen was on top,
		// such as a newly scanned contact.
		bindListViewContents(R.layout.attendees_row);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		performMyContactsUpdate();
	}
	
	@Override
	protected void setupActivity() {
		super.setupActivity();
		setBackground(R.drawable.bg_views_default);
	}
	
	@Override
	protected void bindListViewContents(int rowLayout) {
		if(mCursor != null){
			// The old cursor is closed before the new query replaces it, so each bind leaves only
			// one open.
			mCursor.close();
		}
		mCursor = Attendee.getMyContacts();	
		myContacts = Attendee.getAttendees(mCursor);
		
		// A null or non-empty cursor makes the list visible; with zero rows the visibility is left
		// as it was.
		if(mCursor==null || mCursor.getCount()!=0){
			mListView.setVisibility(View.VISIBLE);
		} 
		mAdapter = new AttendeeRowCursorAdapter(this, mCursor, rowLayout,true);
		
		String title = L.getString(this, L.ALERT_MY_COMPONENT_EMPTY_MESSAGE,R.string.MyComponent_emptyMessage);
		String compTitle = qComponent.getTitle();
		// The empty message is the localized template formatted with this component's title.
		setListAdapter(mAdapter, R.drawable.bg_contact_exchange, L.format(title, compTitle), "");
		mListView.setOnItemClickListener(getItemClickListener());
		mListView.setLongClickable(true);
		// Registering on each bind keeps the long-press menu on the list after every rebind.
		registerForContextMenu(mListView);
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Only the contact list gets the remove menu; other views add no items.
		if(v.getId()==mListView.getId()){
			menu.setHeaderTitle("Edit");
			menu.add("Remove this contact");
		}
	}	
	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		// The menu position indexes myContacts, which matches the adapter rows from the last bind.
		Attendee myContact = myContacts.get(info.position);
		
		// The local link is found by the contact's attendee id plus the user's attendee id; it is
		// inactivated before the server removal, so if inactivate throws, neither the server call
		// nor the refresh runs.
		MyContact qContact = new MyContact(myContact.getString("attendeeId"), User.getUserAttendeeId());
		try {
			qContact.inactivate();
			removeMyContact(myContact.getString("attendeeId"));
			refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	protected void styleViews() {
	
	}

	@Override
	protected void bindContents() {

	}
	
	public AdapterView.OnItemClickListener getItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> listView, View selectedView, int position, long id) {
				Bundle b = new Bundle();
				b.putLong("ID", id);
				launchDetailsActivity(b, "AttendeeDetails");
			}
		};
	}
	
	
	private void scanContact(){
		// Without a login, the login dialog is shown and nothing is scanned.
		if(!User.getUserLoggedIn()){
    		showDialog(DIALOG_LOGIN_ALERT);
    	}else{    	
    		PackageManager pm = getPackageManager();
    		Bundle b = new Bundle();
    		// With no camera feature, the PIN screen is started by class name with
    		// componentArgument "Add Contact"; if that class is missing, the exception is only
    		// logged.
    		if(!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)){
    			b.putString("componentArgument", "Add Contact");
    			Intent intent;
    			try {
    				intent = new Intent(this, Class.forName("com.dralatix.conference.contactExchange.PinCodeActivity"));
    				intent.putExtras(b);
    				startActivity(intent);
    			} catch (ClassNotFoundException e) {
    				e.printStackTrace();
    			}		
    		}else{
    			IntentIntegrator.initiateScan(ContactExchangeActivity.this);
    		}	
    	}	    	
	}
	
	public void performMyContactsUpdate() {
		WebServiceCallbackAdapter cb = new WebServiceCallbackAdapter() {
			
			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> listOfRecords, Bundle bundle) {
				// An empty server list saves nothing and leaves the list as it is; a record that
				// fails to save is logged and the loop goes on.
				if(!listOfRecords.isEmpty()){
					@SuppressWarnings("unchecked")
					final ArrayList<MyContact> listOfMyContacts = (ArrayList<MyContact>) listOfRecords;
					for(MyContact qMyContact : listOfMyContacts) {
						try {
							qMyContact.save();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The callback may run off the UI thread, so rebinding and scrolling are
					// posted to it.
					runOnUiThread(new Runnable() {
						public void run() {		
							bindListViewContents(R.layout.attendees_row);
							goToListViewPosition();
						}
					});			
				}				
			}
	
			@Override
			public void webServiceFail(String failMessage, Bundle bundle) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ContactExchangeActivity.this, "Your contacts cannot be downloaded at the moment", Toast.LENGTH_LONG).show();
					}
				});
			}
		};
		WebService ws = new JSONRPCWebService(cb);
		MyContactsModule.getMyContacts(ws);
	}
	
	public void removeMyContact(String contactId) {
		WebServiceCallbackAdapter cb = new WebServiceCallbackAdapter() {
			
			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> listOfRecords, Bundle bundle) {
				// Handles the response like the download does: records returned are saved locally
				// and the list is rebound.
				if(!listOfRecords.isEmpty()){
					@SuppressWarnings("unchecked")
					final ArrayList<MyContact> listOfMyContacts = (ArrayList<MyContact>) listOfRecords;
					for(MyContact qMyContact : listOfMyContacts) {
						try {
							qMyContact.save();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					runOnUiThread(new Runnable() {
						public void run() {		
							bindListViewContents(R.layout.attendees_row);
							goToListViewPosition();
						}
					});			
				}				
			}
	
			@Override
			public void webServiceFail(String failMessage, Bundle bundle) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ContactExchangeActivity.this, "Your contacts cannot be saved at the moment", Toast.LENGTH_LONG).show();
					}
				});
			}
		};
		// Seconds since the epoch by integer division, e.g. 1234567 ms gives 1234, sent as a
		// string.
		long timestamp = System.currentTimeMillis() / 1000L;
		WebService ws = new JSONRPCWebService(cb);
		MyContactsModule.removeFromMyContact(ws, contactId, "", timestamp +"");
	}
	
	public void exportMyContacts(){
		Cursor myContactsCursor = MyContact.getMyContacts();
		// The cursor is only used for its count and is closed in both branches.
		if(myContactsCursor.getCount() == 0){
			ActivityUtility.showShortToastMessage(getApplicationContext(), "No Contacts"); 
		}else{
			String appName = getString(R.string.AppName);
			String mySubject = String.format("%s - My Contacts", appName);
			String myBodyText = MyContact.prepareMyContacts(getApplicationContext(), appName);
			String dispositionType = "";
			ActivityUtility.showEmailComposer(this, dispositionType,  mySubject, myBodyText);
		} 
		myContactsCursor.close();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// This is the request code of the login launched from the login dialog
		if (requestCode == LoginActivity.INTENT_INITIAL_LOGIN_REQUEST_CODE) {
			return;
		}
		// Only RESULT_OK is parsed; a cancelled scan shows nothing.
		if (resultCode == Activity.RESULT_OK) {
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
			boolean notFound = true;
			if (scanResult != null) {
				// The scanned text is used as an id both to look up an existing scanned object and
				// to load the attendee.
				Cursor existingScannedCursor = MyContact.getMyScannedObjectForObjectId(scanResult.getContents());
				MyContact existingScannedObject = new MyContact(existingScannedCursor);
				Attendee qAttendee = new Attendee(scanResult.getContents());				
					// An attendee already scanned, unpublished or inactive falls through to the
					// "no information found" toast, even if it is already a contact.
					if(!existingScannedObject.exists() && qAttendee.getInt("publish") == 1 
						&& qAttendee.getInt("qmActive") == 1){
						
						String scannedId = scanResult.getContents();
						MyContact qMyContact = new MyContact(scannedId, User.getUserAttendeeId());
						// A second check on the user-to-attendee link, so a contact already linked
						// by other means is not saved twice, yet its details still open.
						if(!qMyContact.exists()) {
							MyContact newContact = new MyContact();
							// The scanned-object id is the current time in seconds, so two saves
							// in the same second would share it.
							newContact.setValue("myScannedObjectId", String.valueOf(System.currentTimeMillis()/1000L));
							newContact.setValue("objectId", scannedId);
							newContact.setValue("attendeeId", User.getUserAttendeeId());
							newContact.setValue("qmActive", "1");
							newContact.setValue("objectType", "contact");
							try {
								newContact.save();
								// The server is told only after the local save succeeds; if the
								// save throws, the details screen still opens.
								addContactQR(qAttendee.getString("attendeeId"));
							}
							catch (Exception e) {
								e.printStackTrace();								
							}
						}	
						notFound = false;
						Bundle bundle = new Bundle();
						bundle.putLong("ID", qAttendee.getId());
						launchDetailsActivity(bundle, "AttendeeDetails");
					}
			}
			if(notFound){
				Toast.makeText(this, "There is no information found on record. Please try again", Toast.LENGTH_LONG).show();
			} 
		}
	}
	
	private void addContactQR(String attendeeId) {
		WebServiceCallbackAdapter cb = new WebServiceCallbackAdapter() {
			
			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> listOfRecords, Bundle bundle) {	
				runOnUiThread(new Runnable() {
					public void run() {		
						ActivityUtility.showShortToastMessage(ContactExchangeActivity.this, "Contact Added");
					}
				});		
			}
	
			@Override
			public void webServiceFail(String failMessage, Bundle bundle) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ContactExchangeActivity.this, "Your contact cannot be saved at the moment", Toast.LENGTH_LONG).show();
					}
				});
			}

		};
		long timestamp = System.currentTimeMillis() / 1000L;
		WebService ws = new JSONRPCWebService(cb);
		// Sends the attendee id, an empty string and the seconds timestamp; the result only
		// produces a toast.
		MyContactsModule.addToMyContacts(ws, attendeeId, "", timestamp +"");
	}
	
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_LOGIN_ALERT:
			// Not cancelable, so the user must pick Yes or No; No just closes the dialog.
			dialog = new AlertDialog.Builder(this).setMessage("You must be logged in to use Contact Exchange. Would you like to login now?")
			.setCancelable(false).setTitle("Login Required")
			.setPositiveButton(L.getString(this, L.ALERT_YES,R.string.Yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Bundle bundle = new Bundle();
					bundle.putBoolean(QMBundleKeys.APPLICATION_START_REQUEST_FOR_LOGIN, true);
					// The code is matched in onActivityResult, so the login result is not parsed as a
					// scan.
					launchDetailsActivityForResult(ContactExchangeActivity.this, bundle, "LoginDetails", LoginActivity.INTENT_INITIAL_LOGIN_REQUEST_CODE);

				}
			}).setNegativeButton(L.getString(this, L.ALERT_NO,R.string.No), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
		case R.id.export:
			exportMyContacts();
			break;
		case R.id.qr_scan:
			scanContact();
			break;
		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}
		return consumed;
	}
	
	@Override
	protected boolean getMenuItemIsVisible(int id, QMHeader qHeader) {
    	boolean menuVisibility = false;
    	switch(id) {
    		case R.id.export:
				// Export is offered only when the current adapter exists and has rows.
				menuVisibility = mAdapter != null && !mAdapter.isEmpty();
    			break;
    		default:
    			menuVisibility = super.getMenuItemIsVisible(id, qHeader);
    			break;
		}
    	return menuVisibility;
	}
	
	@Override
	protected void onDestroy() {
		// Closes the last cursor bound to the list before the activity is destroyed.
		if(mCursor != null){
			mCursor.close();
		}
		super.onDestroy();
	}
	
}
