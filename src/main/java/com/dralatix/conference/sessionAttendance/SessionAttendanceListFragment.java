/*
 * Shows the current user's session attendance list and lets them check in to an event by typing a
 * code or scanning a QR code. The code type read from the "Session Attendance" component decides
 * whether the PIN header and the scan menu item appear. The view first shows locally stored
 * attendance, then fetches checked-in events from the web service, saves them and rebuilds the
 * cursor adapter. A check-in is validated locally before it is sent, and on success the list is
 * refreshed by fetching again. Web service callbacks run their UI work through runOnUiThread.
 */
package com.dralatix.conference.sessionAttendance;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.sessionAttendance.adapter.SessionAttendanceRowCursorAdapter;
import com.dralatix.generic.loader.CursorLoaderHelperImpl;
import com.dralatix.generic.loader.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMListLoaderFragment;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentIntegratorSupportV4;
import com.dralatix.qrcode.IntentResult;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.EventAttendance;
import com.dralatix.quickstart.model.MySessionAttendance;
import com.dralatix.quickstart.model.User;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallbackAdapter;
import com.dralatix.webservice.module.SessionAttendanceModule;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionAttendanceListFragment extends
		QMListLoaderFragment<QMCursorAdapter, Cursor> {

	private TextView mInputCodeTextView;
	private TextView mInputLabelTextView;
	private EditText mInputEditText;
	private TextView mInputHeaderBottomCenterText;
	private Button mSubmitButton;
	/**
	 * Compared case-insensitively against the CODE_TYPE names; after onCreate it is never empty.
	 */
	private String mCodeType;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null or empty codeType extra falls back to "both", so hasQROption and hasPINOption
		// never compare against a null value.
		mCodeType = QMComponent.getComponentByName("Session Attendance").getExtraWithKey("codeType");
		if (TextUtils.isEmpty(mCodeType)) {
			mCodeType = MySessionAttendance.CODE_TYPE.both.toString();
		}
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
	        final Bundle savedInstanceState) {
		// Cached rows get an adapter on the loader helper before the base view is built, and
		// onLoaderFinish runs only after the header views are found, so stored attendance shows
		// without waiting for the loader.
		boolean hasAttendanceToPreload = MySessionAttendance.hasSessionAttendanceEvents();
		if(hasAttendanceToPreload){
			mCursor = MySessionAttendance.getMySessionAttendanceEvents();
			mLoaderHelper.setAdapter(createListAdapter(mCursor));
		}
		
		mView = super.onCreateView(inflater, container, savedInstanceState);
		setupFragment(mView);
		styleViews();
		// bindContents also starts the web service fetch, so every onCreateView triggers a network
		// refresh.
		bindContents();
		if(hasAttendanceToPreload){
			onLoaderFinish(mCursor);
		}
		return mView;
	}

	@Override
	protected void setupFragment(final View view) {
		View exchangeHeaderView = view.findViewById(R.id.listViewExchangeHeader);
		mInputEditText = (EditText) exchangeHeaderView.findViewById(R.id.inputHeaderEditText);
		mSubmitButton = (Button) exchangeHeaderView.findViewById(R.id.inputHeaderButton);
		mInputLabelTextView = (TextView) exchangeHeaderView.findViewById(R.id.inputHeaderCodeTextLabel);
		mInputCodeTextView = (TextView) exchangeHeaderView.findViewById(R.id.inputHeaderCodeTextValue);
		mInputHeaderBottomCenterText = (TextView) exchangeHeaderView.findViewById(R.id.inputHeaderBottomCenterText);

		// The code entry header is shown only when PIN entry is allowed; for example, codeType
		// "qr" hides it and leaves only the scan menu item.
		if (hasPINOption()) {
			exchangeHeaderView.setVisibility(View.VISIBLE);
		} else {
			exchangeHeaderView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void bindContents() {
		mSubmitButton.setText(L.getString(mContext, L.BUTTON_SUBMIT,
				R.string.BUTTON_SUBMIT));
		mSubmitButton.setOnClickListener(submitCodeButtonListener());
		// An Events component with no title falls back to the localized events label.
		String eventsTitle =QMComponent.getComponentByName("Events").getTitle();
		if(TextUtils.isEmpty(eventsTitle)) {
			eventsTitle =L.getString(mContext, L.LABEL_EVENTS_HEADER,
					R.string.LABEL_EVENTS);
		}
		TextUtility.setText(mInputHeaderBottomCenterText,eventsTitle);
		TextUtility.setViewVisibility(mInputCodeTextView, View.GONE);
		TextUtility.setViewVisibility(mInputLabelTextView, View.GONE);
		// makes the WS call to load up all the events that have been checked into
		getAttendanceFromWS();
	}

	private View.OnClickListener submitCodeButtonListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validateAndSendWS(mInputEditText.getText().toString());
			}
		};
	}

	/**
	 * Checks run in order, and only the last branch reaches the web service: empty code, then
	 * unknown event code, then existing attendance. Each rejection shows a toast.
	 */
	private void validateAndSendWS(String code) {
		if (TextUtils.isEmpty(code)) {
			ActivityUtility.showSmartToastMessage(
					mContext,
					L.getString(mContext, L.ALERT_EMPTY_CODE_SUBMIT,
							R.string.ALERT_EMPTY_CODE_SUBMIT));
		} else {
			// check if event exists before trying ws
			Event event = new EventAttendance(code);
			if (!event.exists()) {
				ActivityUtility
						.showSmartToastMessage(
								mContext,
								L.getString(mContext,
										L.ALERT_INVALID_EVENT_CODE,
										R.string.ALERT_INVALID_EVENT_CODE));
				event.invalidate();
			} else {
				// if you are already checked into the event, we can't check in twice
				MySessionAttendance sessionAttendance = new MySessionAttendance(event.getObjectId(),User.getUserAttendeeId());
				if (sessionAttendance.exists()) {
					ActivityUtility
							.showSmartToastMessage(
									mContext,
									L.getString(
											mContext,
											L.LABEL_DUPLICATE_ATTENDANCE_MESSAGE,
											R.string.LABEL_DUPLICATE_ATTENDANCE_MESSAGE));
					event.invalidate();
					sessionAttendance.invalidate();
				} else {
					// if all is well and valid, make the call to the ws for check in
					WebService ws = new JSONRPCWebService(checkInFromWSCallback());
					// The raw code is sent, not the resolved object id; the progress bar stays on
					// until a check-in callback hides it.
					SessionAttendanceModule.checkIn(ws, code);
					setLoadingProgressBarVisible(true);
				}
			}
		}
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.list_view_sticky_with_exchange_header;
	}

	@Override
	protected int getRowLayout() {
		return R.layout.events_row;
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu,
	        final MenuInflater inflater) {
		// The scan item is added before the standard menu is inflated, so the visibility loop
		// below also covers it.
		MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.id.qr_scan,
				Menu.NONE,
				L.getString(mContext, L.BUTTON_SCAN_A_CODE,
						R.string.BUTTON_SCAN)).setIcon(R.drawable.button_qr_scan),
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		
		inflater.inflate(R.menu.list_standard_menu, menu);

		// Every item, including the scan item, takes its visibility from getMenuItemIsVisible.
		for (int i = 0; i < menu.size(); i++) {
			MenuItem menuItem = menu.getItem(i);
			menuItem.setVisible(getMenuItemIsVisible(menuItem.getItemId()));
		}
		updateOptionsMenuTitle(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {
		case R.id.qr_scan:
			IntentIntegratorSupportV4.initiateScan(this);
			returnValue = true;
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
	}

	@Override
	protected boolean getMenuItemIsVisible(final int itemId) {
		boolean returnValue = false;
		switch (itemId) {
		// Search is always hidden on this list.
		case R.id.search:
			returnValue = false;
			break;
		case R.id.qr_scan:
			// Scan is visible only with a camera and a code type of "qr" or "both".
			returnValue = hasQROption();
			break;
		default:
			returnValue = super.getMenuItemIsVisible(itemId);
			break;
		}
		return returnValue;
	}

	@Override
	protected LoaderAdapterHelper<QMCursorAdapter, Cursor> getLoaderHelper() {
		return new CursorLoaderHelperImpl();
	}

	@Override
	protected void onLoaderFinish(final Cursor data) {
		String emptyMessageTitle = getResources().getString(R.string.LABEL_EMPTY_SESSION_ATTENDANCE_TITLE);
		// The two strings are shown when the cursor has no rows; the item click listener is
		// reattached each time the list is rebound.
		this.setListAdapter(mLoaderHelper.getAdapter(), 0, emptyMessageTitle, getResources().getString(R.string.LABEL_EMPTY_SESSION_ATTENDANCE_MESSAGE));
		mListView.setOnItemClickListener(getOnItemClickListener());
	}

	@Override
	protected QMCursorAdapter createListAdapter(final Cursor data) {
		return new SessionAttendanceRowCursorAdapter(mContext, data, getRowLayout(), true);
	}

	@Override
	public Cursor getLoaderContents() {
		return MySessionAttendance.getMySessionAttendanceEvents();
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle b = new Bundle();
				// The row id comes from the cursor adapter and is passed under "ID" to the
				// EventDetails screen.
				b.putLong("ID", id);
				launchDetailsActivity(b, "EventDetails");
			}
		};
	}

	@Override
	protected void styleViews() {
		// The events label is drawn two units larger than the default text size, in the secondary
		// color.
		TextUtility.setTextStyle(mInputHeaderBottomCenterText, QMDefaultStyleSheet.getDefaultTextSize() + 2 , QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
	        final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Scanned contents go through the same validation as a typed code, so an empty scan
		// produces the empty-code toast.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		validateAndSendWS(scanResult.getContents());
	}
	
	private void getAttendanceFromWS() {
		// The progress bar shown here is hidden by either callback of getAttendanceFromWSCallback.
		WebService ws = new JSONRPCWebService(getAttendanceFromWSCallback());
		SessionAttendanceModule.getCheckedInEvents(ws);
		setLoadingProgressBarVisible(true);
	}

	private WebServiceCallbackAdapter getAttendanceFromWSCallback() {
		return new WebServiceCallbackAdapter() {
			@SuppressWarnings("unchecked")
			@Override
			public void webServiceCallback(final ArrayList<? extends ActiveRecord> lists,
			        final Bundle options) {
				runOnUiThread(new Runnable() {
					public void run() {
						// The unchecked cast relies on the attendance module returning
						// MySessionAttendance records.
						ArrayList<MySessionAttendance> attendances = (ArrayList<MySessionAttendance>) lists;
						for (int i = 0; i < attendances.size(); i++) {
							MySessionAttendance attendance = attendances.get(i);
							// A failing save is ignored and the loop moves on, so one bad record
							// does not block the rest from being stored.
							try {
								attendance.save();
							} catch (Exception e) {
								
							}
						}
						// The old cursor is closed and the adapter cleared before a fresh query,
						// then onLoaderFinish rebinds the list to the new adapter.
						if (mCursor != null) mCursor.close();
						mLoaderHelper.setAdapter(null);
						mCursor = MySessionAttendance.getMySessionAttendanceEvents();
						mLoaderHelper.setAdapter(createListAdapter(mCursor));
						onLoaderFinish(mCursor);
						// Clears the typed code and hides the keyboard after a refresh, including
						// the refresh that follows a check-in.
						cleanUp();
						setLoadingProgressBarVisible(false);
					}
				});
			}

			@Override
			public void webServiceFail(final String details,
			        final Bundle options) {
				runOnUiThread(new Runnable() {
					public void run() {
						// A failed fetch leaves the current list unchanged and only shows a
						// generic connection error.
						ActivityUtility
								.showSmartToastMessage(
										mContext,
										L.getString(
												mContext,
												L.ALERT_CONNECTION_ERROR_MESSAGE,
												R.string.ALERT_CONNECTION_ERROR_MESSAGE));
						setLoadingProgressBarVisible(false);
					}
				});
			}
		};
	}

	/**
	 * Callback from checking in to an event through the ws
	 */
	private WebServiceCallbackAdapter checkInFromWSCallback() {
		return new WebServiceCallbackAdapter() {
			@Override
			public void webServiceFail(final String details,
			        final Bundle options) {
				runOnUiThread(new Runnable() {
					public void run() {
						// The failure details from the service are shown as they are, with no
						// localized fallback.
						ActivityUtility.showSmartToastMessage(mContext, details);
						setLoadingProgressBarVisible(false);
					}
				});
			}

			@Override
			/**
			 * since the JSON that is being returned here does not fit any model, fetch the event by the returned id and just display its name
			 */
			public void webServiceCallbackWithJson(final JSONObject jsonObject,
			        final Bundle options) {
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							// If the response lacks event.eventId, the JSONException is printed
							// and skipped; the progress bar is still hidden and the list still
							// refreshed.
							String eventId = jsonObject.getJSONObject("event").getString("eventId");
							Event event = new Event(eventId);
							// The confirmation names the event only when it is known locally;
							// otherwise no toast is shown.
							if (event.exists()) {
								ActivityUtility
										.showSmartToastMessage(
												mContext,
												L.formatWithLocalizedKey(
														mContext,
														L.LABEL_CHECKED_IN,
														R.string.LABEL_CHECKED_IN,
														new String[]{event.getDisplayName()}));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						setLoadingProgressBarVisible(false);
						// need to refresh the list now that we checked in
						getAttendanceFromWS();
					}
				});
			}
		};
	}

	/**
	 * For example, "both" on a device with a camera enables scanning; "pin", or any device without
	 * a camera, disables it.
	 */
	private boolean hasQROption() {
		return (
				mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
				&& (mCodeType.equalsIgnoreCase(MySessionAttendance.CODE_TYPE.both.toString()) 
				|| mCodeType.equalsIgnoreCase(MySessionAttendance.CODE_TYPE.qr.toString())));
	}

	/**
	 * True for "both" or "pin"; any other configured value, such as an unknown type, shows no PIN
	 * header.
	 */
	private boolean hasPINOption() {
		return (mCodeType.equalsIgnoreCase(MySessionAttendance.CODE_TYPE.both.toString()) 
				|| mCodeType.equalsIgnoreCase(MySessionAttendance.CODE_TYPE.pin.toString()));
	}

	private void cleanUp() {
		mInputEditText.setText("");
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is dismissed using the edit text's window token.
		imm.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
	}
}
