/*
 * Hosts the exhibitor-groups screen. It sets the title, wires an optional "all exhibitors" row
 * that opens the full exhibitor list, and on first creation adds a groups list fragment to the
 * content container.
 */
package com.dralatix.conference.exhibitor;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.TextUtility;

public class ExhibitorGroupsFragmentActivity extends ParentActivity{

	public static final String ExhibitorGroupsComponentTitle = "Exhibitor";

	/*============================= UI Widgets ===============================*/
	private TextView 		allExhibitorsRow;
	/*========================================================================*/


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_fragment_activity_with_all_button);
		setupActivity();
		// A recreated activity already holds its restored list fragment.
		if (savedInstanceState == null) {
			bindContents();
		}
		styleViews();
	}

	protected void setupActivity() {
		super.setupActivity();
		setTitle(ExhibitorGroupsComponentTitle);

		// The row exists only in some layouts; when it is missing, the text, colour and click
		// handler are all skipped.
		this.allExhibitorsRow = (TextView)findViewById(R.id.allExhibitorsRowTitle);
		if(allExhibitorsRow!=null){
			String allExhibitorsTitleDefault = getString(R.string.BUTTON_ALL_EXHIBITORS);
			// The localized string is used if present, with the bundled resource as fallback.
			String allExhibitorsRowTitle = L.getString(L.BUTTON_ALL_EXHIBITORS, allExhibitorsTitleDefault);
			TextUtility.setText(allExhibitorsRow, allExhibitorsRowTitle);
			TextUtility.setTextColor(allExhibitorsRow, QMDefaultStyleSheet.getAllRowTitleColor());
			allExhibitorsRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens the "Exhibitors" component with no extras.
					ExhibitorGroupsFragmentActivity.this.launchDetailsActivity(null, "Exhibitors");
				}
			});
		}
	}

	protected void styleViews() {

	}

	protected void bindContents() {
		ExhibitorGroupsListFragment groupsFrag = ExhibitorGroupsListFragment.newInstance(null);
		// Uses add, which is why onCreate calls this only when savedInstanceState is null; a
		// restored fragment would otherwise be doubled.
		getSupportFragmentManager().beginTransaction().add(R.id.content, groupsFrag).commit();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false shows no options menu for this screen.
		return false;
	}

}
