package com.dralatix.qmactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

import java.util.ArrayList;

/**
 * The main event home: lists the visible configured components by title and opens the one chosen.
 */
public class QMHomeActivity extends QMActionBarFragmentActivity {

	private ListView mListView;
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
				showComponent(mComponents.get(position));
			}
		});
	}

	@Override
	protected void styleViews() {
	}

	/**
	 * Opens the screen configured for the component.
	 */
	private void showComponent(QMComponent comp) {
		launchDetailsActivity(comp.getComponentArgumentAndExtrasBundle(), comp.getName());
	}
}
