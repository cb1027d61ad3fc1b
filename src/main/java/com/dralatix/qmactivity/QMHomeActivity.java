package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dralatix.conference.login.LoginActivity;
import com.dralatix.conference.login.LoginForComponentWarningFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentKeys;
import com.dralatix.quickstart.model.User;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

import java.util.ArrayList;

/**
 * The main event home ("Home" and "HomeDrawer"): lists the visible configured components by title.
 * A chosen component shows the fragment that COMP_FRAG_MAP gives for it; an Activity class there,
 * or no fragment at all, opens a screen instead. A login-required component chosen while logged out
 * shows the login prompt first, and its screen once the login succeeds. Its search opens the
 * screen configured under "UniversalSearch".
 */
public class QMHomeActivity extends QMActionBarFragmentActivity implements
		LoginForComponentWarningFragment.LoginPromptFragmentListener {

	private ListView mListView;
	private View mFragmentContainer;
	private ArrayList<QMComponent> mComponents = new ArrayList<QMComponent>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		setupActivity();
		bindContents();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mListView = (ListView) findViewById(R.id.homeList);
		mFragmentContainer = findViewById(R.id.homeFragmentContainer);
	}

	@Override
	protected void bindContents() {
		ArrayList<String> titles = new ArrayList<String>();
		for(QMComponent comp : QMComponent.getComponents()) {
			if(comp.isVisible()) {
				mComponents.add(comp);
				titles.add(comp.getTitle());
			}
		}
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				QMComponent comp = mComponents.get(position);
				if(QMComponent.isLoginRequired(comp.getName()) && !User.getUserLoggedIn()) {
					showFragment(LoginForComponentWarningFragment.newInstance(comp));
				} else {
					showComponent(comp);
				}
			}
		});
		// The list shows again when the last component fragment is popped
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			public void onBackStackChanged() {
				boolean showsFragment = getSupportFragmentManager().getBackStackEntryCount() > 0;
				mFragmentContainer.setVisibility(showsFragment ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void launchSearchView() {
		launchDetailsActivity(null, QMComponentKeys.DetailsType.UNIVERSAL_SEARCH_TYPE);
	}

	private void showComponent(QMComponent comp) {
		Bundle bundle = comp.getComponentArgumentAndExtrasBundle();
		bundle.putInt("component_index", comp.getComponentIndex());
		bundle.putString(COMPONENT_NAME, comp.getName());
		QMComponentKeys.COMP_FRAG_MAP compFrag = QMComponentKeys.COMP_FRAG_MAP.getComponentFragment(comp);
		Class<?> screenClass = compFrag != null ? compFrag.getFragmentClass() : null;
		if(screenClass != null && Fragment.class.isAssignableFrom(screenClass)) {
			showFragment(Fragment.instantiate(this, screenClass.getName(), bundle));
		} else if(screenClass != null) {
			startActivity(new Intent(this, screenClass).putExtras(bundle));
		} else {
			launchDetailsActivity(bundle, comp.getName());
		}
	}

	private void showFragment(Fragment fragment) {
		mFragmentContainer.setVisibility(View.VISIBLE);
		getSupportFragmentManager().beginTransaction().replace(R.id.homeFragmentContainer, fragment)
				.addToBackStack(null).commit();
	}

	public void requestLoginForComponent(QMComponent compToLoginFor, Bundle bundle) {
		launchDetailsActivityForResult(this, bundle, QMComponentKeys.DetailsType.LOGIN_TYPE,
				LoginActivity.INTENT_INITIAL_LOGIN_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == LoginActivity.INTENT_INITIAL_LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// The prompt gives way to the component it was shown for
			getSupportFragmentManager().popBackStack();
			showComponent(QMComponent.getComponentWithIndex(data.getIntExtra("component_index", -1)));
		}
	}
}
