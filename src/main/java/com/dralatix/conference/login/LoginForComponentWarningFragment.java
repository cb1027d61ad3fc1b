/*
 * Shows a prompt saying a component needs login, with a button that hands the request to the host
 * activity. newInstance packs the component's index and name into the arguments, and onCreate
 * looks the component up again by that index. onAttach requires the host to implement
 * LoginPromptFragmentListener. onCreateView then finds the views, styles them and binds the text
 * and click handler, in that order.
 */
package com.dralatix.conference.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class LoginForComponentWarningFragment extends QMFragment {
	
	/**
	 * The host activity, cast in onAttach and called by the login button's click handler.
	 */
	private LoginPromptFragmentListener mLoginPromptFragListener;
	
	private TextView mInstructionTV;
	private Button mLoginButton;
	
	private QMComponent mComponentToLoginFor;
	
	/**
	 * Hosts implement this to start the login flow; the bundle they receive is the fragment's own
	 * arguments.
	 */
	public interface LoginPromptFragmentListener {
		public void requestLoginForComponent(QMComponent compToLoginFor, Bundle bundle);
	}
	
	
	public static LoginForComponentWarningFragment newInstance(QMComponent comp) {

		LoginForComponentWarningFragment frag = new LoginForComponentWarningFragment();
		
		Bundle bundle = new Bundle();
		// Only the index is read back in onCreate; the name travels in the arguments bundle that a
		// click hands to the listener.
		bundle.putInt("component_index", comp.getComponentIndex());
		bundle.putString("component_name", comp.getName());
		frag.setArguments(bundle);
		
		return frag;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mLoginPromptFragListener = (LoginPromptFragmentListener) activity;
		} catch (Exception e) {
			throw new IllegalArgumentException(ActivityUtility.getObjectTag(activity) + " must implement " + LoginPromptFragmentListener.class.getSimpleName());
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int compIndex = getArguments().getInt("component_index");
		// The arguments must hold the index, so the fragment should be created through
		// newInstance.
		mComponentToLoginFor = QMComponent.getComponentWithIndex(compIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Setup the contents or actions of the fragment views
		setupFragment(mView);
		// mView comes from the superclass; setupFragment must run before styleViews and
		// bindContents, because both use the views it finds.
		styleViews();
		bindContents();
		
		return mView;
	}
	
	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		
		mInstructionTV = (TextView) view.findViewById(R.id.loginPromptInstructionTV);
		mLoginButton = (Button) view.findViewById(R.id.loginPromptButton);
		
	}
	
	@Override
	protected void bindContents() {
		super.bindContents();
		
		mLoginButton.setOnClickListener(getLoginRequestOnClickListener());
		
		// For example, a component titled Agenda gives "Login is required to access Agenda. Would
		// you like to login now? ".
		String message = "Login is required to access " + mComponentToLoginFor.getTitle() + ". Would you like to login now? ";
		TextUtility.setText(mInstructionTV, message);
	}
	
	private View.OnClickListener getLoginRequestOnClickListener() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLoginPromptFragListener.requestLoginForComponent(mComponentToLoginFor, getArguments());
			}
		};
	}
	
	@Override
	protected void styleViews() {
			TextUtility.setTextStylePrimary(mInstructionTV);

	}
	
	@Override
	protected int getFragmentLayout() {
		return R.layout.login_component_warning;
	}
	

}
