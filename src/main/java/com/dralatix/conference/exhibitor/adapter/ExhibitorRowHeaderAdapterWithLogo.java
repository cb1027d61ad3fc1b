/*
 * Header-grouped list adapter for an ArrayList of exhibitors rather than a cursor. Each row reuses
 * ParentRowCursorAdapter's static binding with the booth number shown. It then loads the logo with
 * this adapter's own AQuery, the same way ExhibitorRowCursorAdapterWithLogo does for cursor rows.
 */
package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

import java.util.ArrayList;

public class ExhibitorRowHeaderAdapterWithLogo extends ParentRowHeaderHeaderAdapter {

    private AQuery aq;

    public ExhibitorRowHeaderAdapterWithLogo(Context context,
                                                  int rowResourceId,
                                                  int rowHeaderResourceId,
                                                  ArrayList<Exhibitor> list,
                                                  boolean displayHeader,
                                                  Class activity,
                                                  ListView lv) {
        super(context,  rowResourceId, rowHeaderResourceId, list, displayHeader, activity, lv);
        aq = new AQuery(context);
    }

    @Override
    protected void bindViews(final View view, int position) {
        // The cast expects each item in qList to be an Exhibitor, as are the items of the list the
        // constructor receives.
        Exhibitor exhibitor = (Exhibitor) qList.get(position);
        // Reuses the static binding of ParentRowCursorAdapter.
        ParentRowCursorAdapter.bindViews(getContext(), ParentRowCursorAdapter.SHOW_NAME_WITH_BOOTH_NUMBER, view, exhibitor);

        final ImageView logoImageView = (ImageView) view.findViewById(R.id.exhibitorLogo);
        // When the image path is null or blank, this placeholder is what the row keeps, since that
        // case does no clear or load.
        logoImageView.setImageResource(R.drawable.image_exhibitor_default);

        String imagePath = exhibitor.getString("imageUrl");
        if(imagePath != null && !TextUtils.isEmpty(imagePath.trim())){
            aq.id(logoImageView).clear();
            logoImageView.setTag(imagePath);
            // The target width is a third of the screen width, and the placeholder doubles as the
            // fallback image.
            aq.id(logoImageView).image(imagePath, true, true, Globals.CUSTOM.SCREEN_WIDTH/3, R.drawable.image_exhibitor_default);
        }
    }

}
