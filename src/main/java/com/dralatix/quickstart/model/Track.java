/*
 * Maps rows of the tracks table to records and queries them. A single track loads by row _id, by
 * track id, from a cursor position or from JSON. The static queries return cursors of active
 * tracks ordered by sortOrder and then title, one of them restricted to tracks linked to active
 * events.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import org.json.JSONObject;

public class Track extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Tracks.toString();

    public static final String TrackId = "trackId";
    public static final String Title = "title";
    public static final String Description = "description";
    public static final String SortOrder = "sortOrder";

    public Track(Cursor cursor) {
        super(TABLE_NAME, cursor);
    }

    public Track(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position);
    }

    public Track(long _id) {
        super(TABLE_NAME);
        // The numeric _id is passed to the where-clause helper as its decimal string form.
        mCursor = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause("_id", String.valueOf(_id))
                .execute();
    }

    public Track(String trackId) {
        super(TABLE_NAME);
        // Quotes are doubled so the id cannot break out of the SQL literal
        String escapedTrackId = trackId == null ? null : trackId.replace("'", "''");
        mCursor = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere(TrackId + "='" + escapedTrackId + "'")
                .execute();
    }

    public Track(JSONObject jsonData) {
        super(jsonData, TABLE_NAME);
    }

    /**
     * Lists all active tracks, including unpublished ones, sorted by sortOrder with title breaking
     * ties.
     */
    public static Cursor getAllTracks() {
        return new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere("qmActive=1")
                .setOrderBy(SortOrder + ", " + Title)
                .execute();
    }

    /**
     * The inner joins through EventTrackLink to Event drop any track with no link to an event. The
     * track must be active and published, and both the link and the event must be active. DISTINCT
     * removes only rows that are identical in every selected column, including columns from the
     * joined tables.
     */
    public static Cursor getAllTracksWithEvents() {
        Cursor cursor = new QueryBuilder()
                .setSelect("*")
                .addDistinct()
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, EventTrackLink.TABLE_NAME, TrackId, TrackId)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Event.TABLE_NAME, "eventId", EventTrackLink.TABLE_NAME, "eventId")
                .setWhereClause(TABLE_NAME + ".qmActive", "1")
                .setWhereClause(EventTrackLink.TABLE_NAME + ".qmActive", "1")
                .setWhereClause(TABLE_NAME + ".publish", "1")
                .setWhereClause(EventTrackLink.TABLE_NAME + ".qmActive", "1")
                .setWhereClause(Event.TABLE_NAME + ".qmActive", "1")
                .setOrderBy(SortOrder, Title)
                .execute();
        return cursor;
    }

}
