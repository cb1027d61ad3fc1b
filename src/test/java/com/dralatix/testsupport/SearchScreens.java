/*
 * Opens screens from intents, chooses filter items and reads list values for the search tests.
 * open() starts the activity named by the intent's component through Robolectric's full setup.
 * select() changes the spinner and then drains the main looper so its selection handler runs.
 * values() joins one column of a list's cursor.
 */
package com.dralatix.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

import java.util.ArrayList;

import org.robolectric.Robolectric;

/** Opening screens from their intents, choosing a search's filter, and reading the values a list shows. */
public class SearchScreens {

	/** Opens the screen the intent names. */
	public static Activity open(Intent intent) throws Exception {
		// Class.forName throws if the component names no class, and asSubclass throws if it is not
		// an Activity.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Chooses the item of the search's filter spinner. */
	public static void select(Activity search, int item) {
		((Spinner) search.findViewById(R.id.searchFilterSpinner)).setSelection(item);
		// Spinner selection callbacks are posted, so the looper must idle before the screen
		// reflects the new filter.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The column's values of the list's cursor rows, comma-separated. */
	public static String values(ListView list, String column) {
		return values(((CursorAdapter) list.getAdapter()).getCursor(), column);
	}

	/** The column's values of the cursor's rows, comma-separated. */
	public static String values(Cursor cursor, String column) {
		ArrayList<String> values = new ArrayList<String>();
		// Stops at the first position moveToPosition rejects, so a cursor of rows Acme and Bolt
		// gives "Acme,Bolt". A null cursor gives "".
		for (int i = 0; cursor != null && cursor.moveToPosition(i); i++) {
			values.add(cursor.getString(cursor.getColumnIndex(column)));
		}
		return String.join(",", values);
	}
}
