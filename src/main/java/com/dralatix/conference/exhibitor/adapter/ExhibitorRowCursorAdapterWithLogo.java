/*
 * Binds exhibitor rows that carry a logo: the parent fills the title and booth text, then this
 * class loads the exhibitor's image URL into the logo view through one AQuery instance kept for
 * the adapter's lifetime.
 */
package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

public class ExhibitorRowCursorAdapterWithLogo extends ParentRowCursorAdapter {

    private AQuery aq;

    public ExhibitorRowCursorAdapterWithLogo(Context context, Cursor c, int layout, int showNameType) {
        // Rows from this adapter are always clickable.
        super(context, c, layout, showNameType, true);

        aq = new AQuery(context);
    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {

        super.bindContents(view, context, cursor);

        final ImageView logoImageView = (ImageView) view.findViewById(R.id.exhibitorLogo);
        // The placeholder is set first so a recycled row does not keep showing the previous
        // exhibitor's logo while the new one loads.
        logoImageView.setImageResource(R.drawable.image_exhibitor_default);

        Exhibitor exhibitor = new Exhibitor(cursor);

        String imagePath = exhibitor.getString("imageUrl");
        if(imagePath != null && !TextUtils.isEmpty(imagePath.trim())){
            aq.id(logoImageView).clear();
            logoImageView.setTag(imagePath);
            // AQuery caches the image in memory and on file, scales it to a third of the screen
            // width (1080 pixels gives 360) and shows the placeholder if loading fails.
            aq.id(logoImageView).image(imagePath, true, true, Globals.CUSTOM.SCREEN_WIDTH/3, R.drawable.image_exhibitor_default);
        }else {
            aq.id(logoImageView).clear();
            logoImageView.setImageResource(R.drawable.image_exhibitor_default);
        }
    }

    @Override
    protected void styleContents(){
        //Do Nothing!
    }
}
