/*
 * Finds an event's venue by joining the Venues table to Events on venueId.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * Venues (the Venues table); an event names its venue by Events.venueId.
 */
public class Venue {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Venues.toString();

    /** The venue row of the event, with its name. */
    public static Cursor getVenueByEventId(String eventId) {
        // The inner join drops venues without a matching event, and the eventId condition is
        // qualified with the Events table. The select returns the columns of both tables.
        return new ActiveRecord.QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.INNER_JOIN, Event.TABLE_NAME, "venueId", "venueId")
                .setWhereClause(Event.TABLE_NAME, Event.EventId, eventId)
                .execute();
    }
}
