/*
 * Represents entries of the MySchedules table in UserInfoDB.db, each pointing at an event through
 * objectId. Records come from JSON or from a lookup by event and attendee. The static check reads
 * the MySchedule component's configuration, and isDeletable reads the userAdded column of a loaded
 * entry.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;

import org.json.JSONObject;

/**
 * An entry of the user's schedule (UserInfoDB.db); objectId holds an event id.
 */
public class MySchedule extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MySchedules.toString();

    public MySchedule(JSONObject json, String tableName) {
        super(json, tableName, "UserInfoDB.db");
    }

    /** The attendee's entry for the event. */
    public MySchedule(String eventId, String attendeeId) {
        super(TABLE_NAME, "UserInfoDB.db");
        // The objectType condition limits matches to entries typed as the Events table's object
        // name, so an objectId shared with another object type is not picked up.
        mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause("objectId", eventId)
                .setWhereClause("attendeeId", attendeeId)
                .setWhereClause("objectType", Database.TABLES_INFO.TABLES.Events.getObjectName())
                .execute();
    }

    /**
     * True when the MySchedule component's "UserRestricted" argument is set: users may then
     * remove only the entries they added.
     */
    public static boolean isMyScheduleUserRestricted() {
        QMComponent component = QMComponent.getComponentByName("MySchedule");
        // A missing component counts as not restricted, and a missing argument defaults to false.
        return component != null && component.getArgumentBoolean("UserRestricted", false);
    }

    /** True for an entry the user added (server entries are stored with userAdded 0). */
    public boolean isDeletable() {
        // Reads only userAdded. The restriction flag is not consulted here.
        return getBoolean("userAdded");
    }
}
