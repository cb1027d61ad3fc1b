/*
 * Logo exhibitor adapter whose filtering is limited to one exhibitor group. The group id from
 * setGroupId is passed to every built-in ExhibitorGroup search, so it has to be set before
 * filtering starts; until then it is null. Row binding is inherited unchanged from
 * ExhibitorRowCursorAdapterWithLogo.
 */
package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.quickstart.model.ExhibitorGroup;
import com.dralatix.quickstart.model.Map;

public class GroupExhibitorRowCursorAdapterWithLogo extends ExhibitorRowCursorAdapterWithLogo {
    private String mGroupId;

    public GroupExhibitorRowCursorAdapterWithLogo(Context context, Cursor c, int layout, int showNameType) {
        super(context, c, layout, showNameType);
    }

    public void setGroupId(String id) {
        mGroupId = id;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor cursor = null;

        // A filter query provider, when set, replaces the group searches, is not given mGroupId,
        // and skips the count message.
        if (getFilterQueryProvider() != null) {
            cursor = getFilterQueryProvider().runQuery(constraint);
        } else {
            switch (getSearchType()) {

                case 0:
                    cursor = ExhibitorGroup.getExhibitorsFilterByNameAndGroup(constraint.toString(), mGroupId);
                    break;
                case 1:
                    cursor = ExhibitorGroup.getExhibitorsFilterByCountryAndGroup(constraint.toString(), mGroupId);
                    break;
                case 2:
                    cursor = ExhibitorGroup.getExhibitorsFilterByLocationAndGroup(constraint.toString(), mGroupId);
                    break;
                case 3:
                    cursor = ExhibitorGroup.getExhibitorsFilterByNumberBoothAndGroup(constraint.toString(), mGroupId);
                    break;
                // Type 10 here passes a map id string together with the group; with no active map
                // an empty id is passed instead of calling getString on null.
                case 10:
                    Map activeMap = Map.getActiveMap();
                    String mapId = activeMap == null ? "" : activeMap.getString("mapId");
                    cursor = ExhibitorGroup.getExhibitorsWithLandmarkFilterByName(constraint.toString(), mapId, mGroupId);
                    break;
                case 11:
                    cursor = ExhibitorGroup.getExhibitorsWithLandmarkFilterByBoothNumberAndGroup(constraint.toString(), mGroupId);
                    break;
                // Unknown types, 6 included, fall back to the name search within the group.
                default:
                    cursor = ExhibitorGroup.getExhibitorsFilterByNameAndGroup(constraint.toString(), mGroupId);
                    break;

            }

            sendMessageHandle(cursor.getCount());
        }

        return cursor;
    }
}
