/*
 * Reads rows of the events table as ActiveRecord objects and builds the cursors the schedule lists
 * are filled from. Constructors load one row by _id or eventId into mCursor, or wrap a caller's
 * cursor. Finders that show the user's own schedule first call Database.getInstanceWithAttachedDB
 * and then join a UserInfoDB-qualified MySchedule table on objectId = eventId, adding myScheduleId
 * to each row. The time-based finders turn the current clock into date and HH:mm:ss strings and
 * compare them with the stored columns. Helpers at the end turn a cursor into Event objects,
 * compose a location label and decide whether the user may change an event in their schedule.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.ActiveRecordQueryType;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.DateTimeExtensions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Event extends ActiveRecord {
    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Events.toString();
    public static final String EventId = "eventId";
    public static final String Title = "title";
    public static final String EventDate = "eventDate";
    public static final String StartTime = "startTime";
    public static final String EndTime = "endTime";
    public static final String Length = "length";
    public static final String Location = "location";
    public static final String Additional1 = "additional1";
    public static final String Description = "description";
    public static final String Publish = "publish";
    public static final String SortOrder = "sortOrder";
    public static final String AllowSessionQA = "allowSessionQA";
    
    public boolean isHeader = false;
    private static int NUMBER_OF_CHARACTERS_FOR_HEADER = -1;
    
    public enum TYPE_ACTION_BAR_EVENT{
    	none,addToMySchedule,addToMyDeviceCalendar,both
    }
    
    public Event(){
    	super(TABLE_NAME);    	
    }
    
    public Event(Cursor cursor){
    	super(TABLE_NAME, cursor);
    }
    
    /**
     * Loads by numeric _id; the String constructor below loads by eventId instead.
     */
    public Event(long _id){
    	super(TABLE_NAME);
        mCursor = new QueryBuilder().setSelect("*")
	        .setFrom(TABLE_NAME)
	        .setWhere( "_id=" + _id)
	        .execute();
    }
    
    public Event(Cursor cursor, int position){
    	super(TABLE_NAME, cursor, position);
    }
    
    /**
     * Quotes in the id are doubled to keep it inside the SQL literal; a null id is searched as the
     * text null.
     */
    public Event(String id){
    	super(TABLE_NAME);
        mCursor = new QueryBuilder().setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhere( Event.EventId + "='"+String.valueOf(id).replace("'", "''")+"'")
        .execute();
    }
    
    @Override
    public String getDisplayName(){
		return getString(Title);
	}

	/**
	 * Unlike most finders here this one does not filter on publish, so an unpublished event still
	 * loads by its id.
	 */
	@Override
	public Cursor getFragmentContent(String id) {
		return new QueryBuilder()
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setWhere("qmActive = 1 AND "+EventId+"='"+String.valueOf(id).replace("'", "''")+"'")
			.execute();
	}
	
	/**
	 * Only the by-date query type is handled: parameters[0] is the date and parameters[1] the
	 * track id, so the array needs two entries. Any other type returns null.
	 */
	public static Cursor getLoaderContent(ActiveRecordQueryType.QUERY_TYPES queryType,String[] parameters) throws IllegalStateException{
        Cursor cursor = null;
        switch (queryType) {
	        case EVENTS_GET_EVENTS_BY_DATE:
	        	cursor = Event.getEventsByDate(parameters[0], parameters[1]);
	        	break;
	        default:
	        	break;
        }
        return cursor;
    }
    
    //Events query
    public static Cursor getEventsListOrderByTitle(){
        Cursor cursor = new QueryBuilder().setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhereClause("qmActive", "1")
        .setOrderBy(SortOrder +", "+Title)
        .execute();
        
        return cursor;
    }
    
    public static Cursor getEventsListWithSessionQAOrderByTitle(){
        Cursor cursor = new QueryBuilder().setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhereClause(AllowSessionQA, "1")
        .setWhereClause("qmActive", "1")
        .setOrderBy(SortOrder, EventDate, StartTime, EndTime, lowerFunction(Title))
        .execute();
        
        return cursor;
    }
    
    /**
     * Returns one row per distinct non-empty additional1 value, so each row stands for a track;
     * empty and null values are dropped before grouping, and the remaining columns of a row come
     * from one event of that group.
     */
    public static Cursor getEventTracks(){
        Cursor cursor = new QueryBuilder().setSelect("*")
	        .setFrom(TABLE_NAME)
	        .setWhere("qmActive = 1 AND "+TABLE_NAME+"."+Additional1+" <> '' AND "+TABLE_NAME+"."+Additional1+" is not null")
	        .setOrderBy(SortOrder)
	        .setGroupBy(Additional1)
	        .execute();
        
        return cursor;
    }
    
    /**
     * Filtering on the link table's trackId after the left join keeps only events linked to that
     * track.
     */
    public static Cursor getEventTrackEvents(String trackId){
    	Cursor cursor = new QueryBuilder().setSelect("*")
		.setFrom(TABLE_NAME)
		.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, EventTrackLink.TABLE_NAME, Event.EventId)
		.setWhereClause(Event.TABLE_NAME, "qmActive", "1")
		.setWhereClause(EventTrackLink.TABLE_NAME+".trackId", trackId)
		.setOrderBy(Event.SortOrder)
		.execute();
        
        return cursor;
    }
    
    public static Cursor getEventsByDate(String eventDate, String trackId) {
    	// Called before the query is built, since the join reads a UserInfoDB-qualified table; the
    	// same call precedes every finder in this class that joins it.
    	Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
    	// The left join keeps events the user has not scheduled; for those rows myScheduleId comes
    	// back null.
    	QueryBuilder qb = new QueryBuilder() 
        .setSelect("*, myScheduleId")
        .setFrom(TABLE_NAME)
        .setJoinClause(com.dralatix.quickstart.activerecord.ActiveRecord.QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
        		"UserInfoDB."+ MySchedule.TABLE_NAME, "objectId", Event.EventId)
        .setWhere(String.format(EventDate+" = '%s'", String.valueOf(eventDate).replace("'", "''")))
        .setWhereClause(TABLE_NAME, "qmActive", "1")
        .setWhereClause(TABLE_NAME, Event.Publish, "1")
        .setOrderBy(SortOrder, EventDate, StartTime, EndTime, lowerFunction(Title));
		
    	// A track id adds an inner join to the track link table, so only that track's events
    	// remain; a null or empty id lists every track for the date.
    	if(!TextUtils.isEmpty(trackId)){
    		qb.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, EventTrackLink.TABLE_NAME, Event.EventId)
    		.setWhereClause("trackId", trackId);
    	}
    	
    	Cursor cursor = qb.execute();

        return cursor;
    }
    
    /**
     * Builds one Event per row position; an empty cursor gives an empty list. The cursor ends past
     * its last row and is not closed here.
     */
    public static ArrayList<Event> getEventsList(Cursor cursor){
    	ArrayList<Event> eventsList = new ArrayList<Event>();
		if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            for(int i=0; i < cursor.getCount(); i++){
                Event event = new Event(cursor, i);

                eventsList.add(event);
                cursor.moveToNext();
            }
		}
		return eventsList;
    }
    
    public static Cursor getEventsList() {
    	Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
        Cursor cursor = new QueryBuilder() 
        .setSelect("*, myScheduleId")
        .setFrom(TABLE_NAME)
        .setJoinClause(com.dralatix.quickstart.activerecord.ActiveRecord.QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
        		"UserInfoDB."+ MySchedule.TABLE_NAME, "objectId", Event.EventId)
        .setWhereClause(TABLE_NAME, "qmActive", "1")
        .setWhereClause(TABLE_NAME, Event.Publish, "1")
        .setOrderBy(SortOrder, EventDate, StartTime)
        .execute();

        return cursor;
    }
    
    public static Cursor getEventsByAttendeeId(String attendeeId) {
    	Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
        Cursor cursor = new QueryBuilder()
        .setSelect("*", "myScheduleId")
        .setFrom(TABLE_NAME)
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, "UserInfoDB."+ MySchedule.TABLE_NAME, "objectId", Event.EventId)
        .setWhereClause("attendeeId", attendeeId)
        .setWhereClause(MySchedule.TABLE_NAME, "objectType", Database.TABLES_INFO.TABLES.Events.getObjectName())
        .setWhereClause(TABLE_NAME, "qmActive", "1")
        .setOrderBy(SortOrder, TABLE_NAME+"."+Event.EventDate, TABLE_NAME+"."+Event.StartTime, TABLE_NAME+"."+Event.EndTime)
        .execute();

        return cursor;
    }
    
    public static Cursor getEventsListFilterByTitle(String filterTitle) {
    	Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
    	// Quotes are doubled so the search text stays a SQL string literal
        Cursor cursor = new QueryBuilder()
        .setSelect("*, myScheduleId")
        .setFrom(TABLE_NAME)
        .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
        		"UserInfoDB."+MySchedule.TABLE_NAME, "objectId", Event.EventId)
        .setWhereClause(TABLE_NAME, "qmActive", "1")
        .setWhereClause(TABLE_NAME, Publish, "1")
        .setWhereOr(String.format(TABLE_NAME + "." + Title +" like '%%%s%%' ", String.valueOf(filterTitle).replace("'", "''")))
        .setOrderBy(SortOrder, EventDate, StartTime, EndTime, lowerFunction(Title))
        .execute();
        
        return cursor;
    }
    
    /**
     * Same query as the title filter, but the text is searched for anywhere in the description.
     */
    public static Cursor getEventsListFilterByDescription(String filterDescription) {
    	Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
        Cursor cursor = new QueryBuilder()
	        .setSelect("*, myScheduleId")
	        .setFrom(TABLE_NAME)
	        .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
	        		"UserInfoDB."+MySchedule.TABLE_NAME,
			        "objectId",
			        Event.EventId)
	        .setWhereClause(TABLE_NAME, "qmActive", "1")
	        .setWhereClause(TABLE_NAME, Publish, "1")
	        .setWhereOr(String.format(TABLE_NAME + "." + Description +" like '%%%s%%' ", String.valueOf(filterDescription).replace("'", "''")))
	        .setOrderBy(SortOrder, EventDate, StartTime, EndTime, lowerFunction(Title))
	        .execute();
        
        return cursor;
    }
    
    /**
     * The two patterns find titles whose first word or any later word starts with the text: for
     * Key, 'Key%' matches Keynote and '% Key%' matches Opening Keynote, while Turkey matches
     * neither.
     */
    public static Cursor getEventsListWithSessionQAFilterByTitle(String filterTitle) {
        String escapedTitle = String.valueOf(filterTitle).replace("'", "''");
        Cursor cursor = new QueryBuilder()
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhereClause(AllowSessionQA, "1")
        .setWhereClause(TABLE_NAME, Publish, "1")
        .setWhereOr(String.format(TABLE_NAME + "." + Title +" like '%s%%' ", escapedTitle),
        		String.format(TABLE_NAME + "." + Title +" like '%% %s%%' ", escapedTitle))
        .setWhereClause("qmActive", "1")
        .setOrderBy(SortOrder, EventDate, StartTime, EndTime, lowerFunction(Title))
        .execute();
        
        return cursor;
    }
    
    /**
     * Finds today's active events that overlap the window from now to plusNextMins minutes ahead.
     */
    public static Cursor getEventsWhatsOnNow(int plusNextMins) {
		long timestamp = (System.currentTimeMillis() / 1000); //Timestamp is now
		long timestampPlus = timestamp + (plusNextMins * 60); //Timestamp plus the number of minutes user wants to search for whats on
		
        //Get the end of the current day
        Calendar date = new GregorianCalendar();
        // Rolls the calendar back to today's local midnight and then forward one day, giving the
        // start of tomorrow.
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);

        date.add(Calendar.DAY_OF_MONTH, 1);

        long midnightTimeStamp = date.getTimeInMillis()/1000;
        
        // The window end is clamped to 23:59:59 so it stays on today: at 23:50 with 30 minutes it
        // would become 00:20:00, which as a time string sorts before every start time of the day.
        if (timestampPlus > midnightTimeStamp) {
        	timestampPlus = midnightTimeStamp - 1; // 11:59:59 pm
        }
        
		// Date and times are compared as text in the where clause, which orders them correctly
		// only while the stored columns use the same yyyy-MM-dd and zero-padded HH:mm:ss forms.
		String scheduleDate = DateTimeExtensions.formatTime(timestamp, "yyyy-MM-dd");
		String timestamp_str = DateTimeExtensions.formatTime(timestamp, "HH:mm:ss");
		String timestampPlus_str = DateTimeExtensions.formatTime(timestampPlus, "HH:mm:ss");
		
		String startTimeColumn = TABLE_NAME+"."+Event.StartTime;
		String endTimeColumn = TABLE_NAME+"."+Event.EndTime;
        
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
    	// An event matches when it has started by now or by the window end, and has not ended
    	// before now or before the window end. With now 14:00 and 30 minutes, an event from 14:15
    	// to 15:00 matches through 14:30 >= 14:15 and 14:00 <= 15:00, while one that ended at
    	// 13:45 fails both end tests.
    	QueryBuilder queryBuilder = new QueryBuilder()
        	.setSelect("*, myScheduleId")
			.setFrom(TABLE_NAME)
			.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
	        		"UserInfoDB."+MySchedule.TABLE_NAME,
			        "objectId",
			        Event.EventId)
			.setWhereClause(TABLE_NAME+".qmActive", "1")
			.setWhereClause(Event.EventDate, scheduleDate)
	        .setWhere(String.format(
                    "('%s' >= %s or '%s' >= %s) and ('%s' <= %s or '%s' <= %s)",
                    timestamp_str,
                    startTimeColumn,
                    timestampPlus_str,
                    startTimeColumn,
                    timestamp_str,
                    endTimeColumn,
                    timestampPlus_str,
                    endTimeColumn
            ));
        
        queryBuilder
			.setOrderBy(
				SortOrder,
				EventDate,
				StartTime,
				EndTime,
				lowerFunction(Title)
		);
        
	    return queryBuilder.execute();
	}
	
	/**
	 * Lists active events that have an active activity-feed entry, optionally paged.
	 */
	public static Cursor getPopularEvents(int plusNextMins, boolean hasLimit, int offset, int rowCount) {
		long timestamp = (System.currentTimeMillis() / 1000); //Timestamp is now
		long timestampPlus = timestamp + (plusNextMins * 60); //Timestamp plus the number of minutes user wants to search for whats on
		
	    //Get the end of the current day
	    Calendar date = new GregorianCalendar();
	    date.set(Calendar.HOUR_OF_DAY, 0);
	    date.set(Calendar.MINUTE, 0);
	    date.set(Calendar.SECOND, 0);
	    date.set(Calendar.MILLISECOND, 0);

	    date.add(Calendar.DAY_OF_MONTH, 1);

	    long midnightTimeStamp = date.getTimeInMillis()/1000;
	    
	    if (timestampPlus > midnightTimeStamp) {
	    	timestampPlus = midnightTimeStamp - 1; // 11:59:59 pm
	    }
	    
		// Rows pass if their date is before today, or is today with a start at or before the
		// window end; with now 14:00 plus 30 minutes, today's 14:20 start passes and a 15:00 start
		// does not.
		String scheduleDate = DateTimeExtensions.formatTime(timestamp, "yyyy-MM-dd");
		String timestampPlus_str = DateTimeExtensions.formatTime(timestampPlus, "HH:mm:ss");
	    
		String startTimeColumn = TABLE_NAME+"."+Event.StartTime;
		String eventDate = TABLE_NAME+"."+Event.EventDate;
		
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		// The inner join condition is built from the feed's entityTableName and entityId columns
		// against the events table name and eventId; as with any inner join, an event can appear
		// once for each matching feed row.
		QueryBuilder queryBuilder = new QueryBuilder()
	    	.setSelect("*, myScheduleId")
			.setFrom(TABLE_NAME)
			.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
	        		"UserInfoDB."+MySchedule.TABLE_NAME,
			        "objectId",
			        Event.EventId)
			.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, ActivityFeed.TABLE_NAME,
					QueryBuilder.createParameter(ActivityFeed.TABLE_NAME, "entityTableName", TABLE_NAME)
					+ " and "
					+ QueryBuilder.createParameter(ActivityFeed.TABLE_NAME, "entityId", TABLE_NAME, Event.EventId),
					true)
			.setWhereClause(TABLE_NAME+".qmActive", "1")
			.setWhereClause(ActivityFeed.TABLE_NAME, "qmActive", "1")
			.setWhere(String.format("('%s' > %s) OR ('%s' = %s AND '%s' >= %s)", scheduleDate, eventDate, scheduleDate, eventDate, timestampPlus_str, startTimeColumn))
		    .setOrderBy(
		    		SortOrder, EventDate, StartTime, EndTime, lowerFunction(Title)
		    );
		
		// offset and rowCount apply only when hasLimit is true; otherwise every matching row is
		// returned.
		if(hasLimit) {
			queryBuilder.setLimit(offset, rowCount);
		}
	    
	    return queryBuilder.execute();
	}

    /**
     * Starts from the speaker link table and joins events and speakers, so only events linked to
     * this speaker are listed; selecting events.* leaves the link and speaker columns out of each
     * row.
     */
    public static Cursor getEventsListBySpeakerId(String speakerId) {
    	Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
    	QueryBuilder queryBuilder = new QueryBuilder()
    		.setSelect("events.*, myScheduleId")
    		.setFrom(Database.TABLES_INFO.TABLES.EventSpeakerLinks.toString())
    		.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, TABLE_NAME, Event.EventId)
    		.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.Speakers.toString(), "speakerId")
    		.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB."+MySchedule.TABLE_NAME, "objectId", Event.EventId)
    		.setWhere(String.format( "speakers.speakerId='%s' and events.qmActive='1'", String.valueOf(speakerId).replace("'", "''")))
	        .setOrderByWithOverride(SortOrder,TABLE_NAME)
	        .setOrderByWithOverride(EventDate,TABLE_NAME)
	        .setOrderByWithOverride(StartTime,TABLE_NAME)
	        .setOrderByWithOverride(EndTime,TABLE_NAME)
	        .setOrderByWithOverride(lowerFunction(Title),TABLE_NAME);
		
        Cursor cursor = queryBuilder.execute();
        return cursor;
    }
    
    /**
     * Same cursor walk as getEventsList(Cursor).
     */
    public static ArrayList<Event> getEvents(Cursor cursor){
    	ArrayList<Event> eventsList = new ArrayList<Event>();
		if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            for(int i=0; i < cursor.getCount(); i++){
                Event event = new Event(cursor, i);

                eventsList.add(event);
                cursor.moveToNext();
            }
		}
		return eventsList;
    }
    
    /**
     * Gives one row per event date, in date order. A null or empty trackId lists the dates of all
     * tracks; otherwise only dates with events in that track are listed.
     */
    public static Cursor getAllDates(String trackId) {
        QueryBuilder qb = new QueryBuilder()
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhereClause(TABLE_NAME, "qmActive", "1")
        .setWhereClause(TABLE_NAME, Publish, "1")
        .setOrderBy(Event.EventDate)
        .setGroupBy(Event.EventDate);
        
        if(!TextUtils.isEmpty(trackId)){
        	qb.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, EventTrackLink.TABLE_NAME, Event.EventId);
        	qb.setWhereClause(EventTrackLink.TABLE_NAME+".trackId", trackId);
        }
 
        Cursor cursor = qb.execute();
        
        return cursor;
    }
    
    /**
     * Combines event location and venue name: Room 2 with venue Hall A gives Room 2 - Hall A, a
     * venue alone gives the venue, and otherwise the event location is returned as stored. A
     * failed venue lookup leaves venueName empty, so the label falls back to the location.
     */
    public final static String getEventLocationWithVenue(Event event){
    	String venueName = "";
    	try {
	    	Cursor venueCursor = Venue.getVenueByEventId(event.getString(Event.EventId));
			if (venueCursor.moveToFirst()) {
				venueName = venueCursor.getString(venueCursor.getColumnIndex("name"));
			}
			venueCursor.close();
		} catch (Exception ex) {
			// The venue is optional; the event location is used on its own
		}
    	
    	String location;
        if (!TextUtils.isEmpty(event.getString(Event.Location))
        		&& !TextUtils.isEmpty(venueName)) {
            location = event.getString(Event.Location)+" - "+venueName;
        } else if(!TextUtils.isEmpty(venueName)) {
        	location = venueName;
        } else {
        	location = event.getString(Event.Location);
        }
        
        return location;
    }

    
    /**
     * Non-Event records are never editable, and without a user restriction every event is. Under
     * the restriction, an event absent from this attendee's schedule is editable, one present is
     * editable only if its entry is deletable, and any exception counts as not editable.
     */
    public static boolean isEventEditableForMySchedule(ActiveRecord qEvent){
    	boolean isEditable = false;
    	if(!(qEvent instanceof Event))
    		return isEditable;
    	
    	if(MySchedule.isMyScheduleUserRestricted()){
    		try {
    			MySchedule mySchedule = new MySchedule(qEvent.getString(Event.EventId), User.getUserAttendeeId());
    			isEditable = true;
				if(mySchedule.exists()){
					isEditable = mySchedule.isDeletable();
				}
				mySchedule.invalidate();
			} catch (Exception e) {
				e.printStackTrace();
				isEditable = false;
			}
    	}else
    		isEditable = true;
    	
    	return isEditable;
    }
}
