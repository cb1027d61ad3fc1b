/*
 * Shows the current user's like-minded attendees as a list read from the local database, after
 * making sure the user has taken the like-minded survey. On create, a user who has not done the
 * survey is sent to the survey details screen; otherwise the like-minded list is requested from
 * the web service. The service callback refreshes the list and hides the progress bar on the UI
 * thread, and a failure shows the missing-internet toast instead. Rows come from a cursor over
 * local attendees for the user's attendee id, and tapping a row opens that attendee's details by
 * row id.
 */
package com.dralatix.conference.attendee.likeminded;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.attendee.adapter.LikeMindedAttendeeRowCursorAdapter;
import com.dralatix.generic.loader.CursorLoaderHelperImpl;
import com.dralatix.generic.loader.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMListLoaderFragment;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.LikeMindedLiteral;
import com.dralatix.quickstart.model.SurveySession;
import com.dralatix.quickstart.model.User;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.LikeMindedModule;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class LikeMindedAttendeesFragment extends QMListLoaderFragment<QMCursorAdapter, Cursor>{
	
	private static final String TAG = LikeMindedAttendeesFragment.class.getSimpleName();
	
	public static LikeMindedAttendeesFragment newInstance(Bundle args){
		LikeMindedAttendeesFragment frag = new LikeMindedAttendeesFragment();
		// With null args the fragment keeps no arguments, which is how the hosting activity
		// creates it.
		if(args != null){
			frag.setArguments(args);
		}
		return frag;
	}

	protected LoaderAdapterHelper<QMCursorAdapter, Cursor> getLoaderHelper() {
		return new CursorLoaderHelperImpl();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!User.getUserHasDoneLikeMindedSurvey()){
			Bundle bundle = new Bundle();
    		LikeMindedLiteral likeMindedLiteral = LikeMindedLiteral.getLiteralByKey("likeMindedSurveySession");
			// The survey session is found by the string stored in the literal's "value" column,
			// and that session's id is passed under "ID".
			bundle.putLong("ID", (new SurveySession(likeMindedLiteral.getString("value"))).getId());
			launchDetailsActivity(bundle, "LikeMindedSurveyDetails");	
		}else{
			submitAttendee();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// When the survey was already done at creation, onCreate and onResume each call
		// submitAttendee, so two requests start on first display; returning from the survey screen
		// triggers the fetch here.
		if(User.getUserHasDoneLikeMindedSurvey()){
			submitAttendee();
		}
		
	}
	
	public void submitAttendee(){
		WebServiceCallback cb = new WebServiceCallback() {
			@Override
			public void webServiceCallback(final ArrayList<? extends ActiveRecord> listOfRecords, Bundle bundle) {	
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The returned records are not read here; refresh re-queries the local
						// cursor, so the list only changes if the request updated local data.
						refresh();
						setLoadingProgressBarVisible(false);
					}
				});
				
			}
			
			@Override
			public void webServiceCallbackWithJson(JSONObject jsonObject,
					Bundle bundle) {
			}

			@Override
			public void webServiceResponse(HttpResponse response) { }
			
			@Override
			public void webServiceFail(String failMessage,Bundle bundle) {
				runOnUiThread(new Runnable() {
					public void run() {
						ActivityUtility.showMissingInternetToast(mContext);
						setLoadingProgressBarVisible(false);
					}
				});
			}
		};
		
		// Offline, only the toast is shown and the progress bar is left as it was.
		if(Globals.isOnline(getActivity())){
			setLoadingProgressBarVisible(true);
			WebService ws = new JSONRPCWebService(cb);
			LikeMindedModule.getMyLikeMinded(ws);
		}else{
			ActivityUtility.showMissingInternetToast(mContext);
		}
	}
	
	
	
	@Override
	public void onStart() {
		super.onStart();
		// Loads local data at start, so the list shows before any web response arrives.
		refresh();
	}
	
	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> listView, View selectedView, int position, long id) {
				Bundle b = new Bundle();
				// The id is the adapter's row id for the tapped attendee.
				b.putLong("ID", id);
				launchDetailsActivity(b, "AttendeeDetails");
			}
		};
	}

	protected void bindListViewContents(int rowLayout) {
		
		mCursor =  getLoaderContents();
		
		// Builds the adapter from a query run on the calling thread, with a different empty
		// message than onLoaderFinish uses.
		LikeMindedAttendeeRowCursorAdapter attendeeAdapter = new LikeMindedAttendeeRowCursorAdapter(mContext, mCursor, getRowLayout(),true,false);
		setListAdapter(attendeeAdapter, "No like minded attendees.");
		mListView.setOnItemClickListener(getOnItemClickListener());
	}	
	
	@Override
	protected void styleViews() {
	}
	
	@Override
	public Cursor getLoaderContents() {
		// Keyed by the logged-in user's attendee id.
		return Attendee.getAttendeesLikeMindedByAttendeeId(User.getUserAttendeeId());
	}

	@Override
	protected void onLoaderFinish(Cursor data) {
		setListAdapter(mLoaderHelper.getAdapter(), "Your like minded attendees will be displayed here.");
		mListView.setOnItemClickListener(getOnItemClickListener());
	}

	@Override
	protected QMCursorAdapter createListAdapter(Cursor data) {
		return new LikeMindedAttendeeRowCursorAdapter(mContext, data, getRowLayout(), true, false);
	}

	@Override
	protected int getRowLayout() {
		return R.layout.like_minded_attendees_row;
	}
}
