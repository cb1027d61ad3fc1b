/*
 * Checks how QueryBuilder turns chained calls into SQL, by running each chain on seeded rows and
 * reading back event ids or counts. The @Before method seeds one track, three events, two
 * event-track links and one feed row. ids drains and closes a cursor, so each query is built
 * afresh. The cases cover which columns a join selects, how where pieces combine, distinct, group
 * by, limit and offset, attaching the user database, and failures.
 */
package com.dralatix.quickstart.activerecord;

import static com.dralatix.testsupport.Rows.conference;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord.QueryBuilder;
import com.dralatix.quickstart.activerecord.ActiveRecord.QueryBuilder.JOIN_TYPE;
import com.dralatix.quickstart.configuration.Globals;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SQL rules the models' queries rest on, checked on rows of a fresh ConferenceDB.db. */
@RunWith(RobolectricTestRunner.class)
public class QueryBuilderTest {

	/**
	 * e1 and e2 share sortOrder 1 and the date 2013-05-02 and both link to t1. e3 has sortOrder 0,
	 * another date and no link. Only e2 has a feed row, and e1's checkInCode holds an apostrophe
	 * for the quoting check.
	 */
	@Before
	public void rows() throws Exception {
		conference("Tracks", "trackId", "t1", "title", "Track", "sortOrder", "9");
		conference("Events", "eventId", "e1", "title", "Beta", "sortOrder", "1", "eventDate", "2013-05-02", "checkInCode", "it's");
		conference("Events", "eventId", "e2", "title", "alpha", "sortOrder", "1", "eventDate", "2013-05-02");
		conference("Events", "eventId", "e3", "title", "gamma", "sortOrder", "0", "eventDate", "2013-05-03");
		conference("EventTrackLinks", "eventId", "e1", "trackId", "t1");
		conference("EventTrackLinks", "eventId", "e2", "trackId", "t1");
		conference("ActivityFeeds", "entityTableName", "Events", "entityId", "e2");
	}

	/**
	 * The loop starts with moveToNext, so the cursor must not have been moved yet. The cursor is
	 * closed here, so the caller must not use it afterwards.
	 */
	private static ArrayList<String> ids(Cursor cursor) {
		ArrayList<String> ids = new ArrayList<String>();
		while (cursor.moveToNext()) {
			ids.add(cursor.getString(cursor.getColumnIndex("eventId")));
		}
		cursor.close();
		return ids;
	}

	@Test
	public void joinsSelectTheFromTableAndQualifyOrderBy() {
		// Tracks and Events share title and sortOrder: unqualified they would be ambiguous.
		Cursor cursor = new QueryBuilder().setSelect("*").setFrom("Events")
				.setOrderBy("sortOrder", ActiveRecord.lowerFunction("title"))
				.setJoinClause(JOIN_TYPE.INNER_JOIN, "EventTrackLinks", "eventId")
				.setJoinClause(JOIN_TYPE.INNER_JOIN, "Tracks", "trackId", "EventTrackLinks", "trackId")
				.setWhereClause("Tracks.title", "Track")
				.execute();
		// A freshly executed cursor sits before its first row (position -1), which ids depends on.
		assertEquals(-1, cursor.getPosition());
		// The joined query has the same column count as a plain select on Events. This shows that
		// "*" over a join keeps only the from table's columns.
		assertEquals(new QueryBuilder().setSelect("*").setFrom("Events").execute().getColumnCount(), cursor.getColumnCount());
		// Rows are ordered by sortOrder, then by lowered title. e1 ("Beta") and e2 ("alpha") both
		// have sortOrder 1, and "alpha" sorts before "beta", so e2 comes first. e3 has no track
		// link, so the inner join drops it.
		assertEquals("[e2, e1]", ids(cursor).toString());

		// The left outer join keeps all three events, and only e2 has a matching feed row. Ordered
		// by lowered title descending (gamma, beta, alpha), the first row is e3 with a null
		// entityId and the last row is e2.
		Cursor feed = new QueryBuilder().setSelect("*, entityId").setFrom("Events")
				.setJoinClause(JOIN_TYPE.LEFT_OUTER_JOIN, "ActivityFeeds",
						QueryBuilder.createParameter("ActivityFeeds", "entityTableName", "Events") + " and "
						+ QueryBuilder.createParameter("ActivityFeeds", "entityId", "Events", "eventId"), true)
				.setOrderByWithOverride(ActiveRecord.lowerFunction("title") + " DESC", "Events").execute();
		feed.moveToFirst();
		assertEquals(null, feed.getString(feed.getColumnIndex("entityId")));
		feed.moveToLast();
		assertEquals("e2", feed.getString(feed.getColumnIndex("entityId")));
	}

	@Test
	public void wherePartsAreAndedEachInParentheses() {
		// The OR passed to setWhere stays grouped: (e3 OR e2) AND date 2013-05-02 leaves only e2.
		// Without the parentheses, e3 would get through on its OR branch.
		assertEquals("[e2]", ids(new QueryBuilder().setSelect("*").setFrom("Events")
				.setWhere("eventId = 'e3' OR eventId = 'e2'")
				.setWhereClause("eventDate", "2013-05-02").execute()).toString());
		// The date clause is ANDed with the OR of the two titles. gamma is dated 05-03, so only
		// alpha's row, e2, remains.
		assertEquals("[e2]", ids(new QueryBuilder().setSelect("*").setFrom("Events")
				.setWhereClause("eventDate", "2013-05-02")
				.setWhereOr("title = 'alpha'", "title = 'gamma'").execute()).toString());
		// The uppercase value "E1" still finds the row with eventId e1.
		assertEquals("[e1]", ids(new QueryBuilder().setSelect("*").setFrom("Events")
				.setWhereLowerClause("eventId", "E1").execute()).toString());
		// The apostrophe in "it's" is matched as data and does not break the statement.
		assertEquals("[e1]", ids(new QueryBuilder().setSelect("*").setFrom("Events")
				.setWhereClause("checkInCode", "it's").execute()).toString());
		// NULL passes a negated clause; a null value is matched as the text "null".
		assertEquals(3, new QueryBuilder().setSelect("*").setFrom("Events").setNotWhereClause("allowSessionQA", "1").execute().getCount());
		// Here e2 and e3 have no checkInCode, yet a null value matches none of the three rows.
		assertEquals(0, new QueryBuilder().setSelect("*").setFrom("Events").setWhereClause("checkInCode", null).execute().getCount());
	}

	@Test
	public void distinctGroupByLimitAttachAndErrors() {
		// The three events carry only two distinct dates: 05-02 (e1 and e2) and 05-03 (e3).
		assertEquals(2, new QueryBuilder().setSelect("eventDate").addDistinct().setFrom("Events").execute().getCount());
		// eventId is in both tables, so the group-by column must be qualified.
		assertEquals(3, new QueryBuilder().setSelect("count(*)").setFrom("Events")
				.setJoinClause(JOIN_TYPE.LEFT_OUTER_JOIN, "EventTrackLinks", "eventId")
				.setGroupBy("eventId").execute().getCount());
		// Titles sort as plain bytes: "Beta" (e1), then "alpha" (e2), then "gamma" (e3). Skipping
		// one row and taking one gives e2; an ordering that ignored case would give e1 instead.
		assertEquals("[e2]", ids(new QueryBuilder().setSelect("*").setFrom("Events").setOrderBy("title")
				.setLimit(1, 1).execute()).toString());

		// Attaching twice is harmless, and the prefix reaches UserInfoDB.db's tables.
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		// The join names its table with the UserInfoDB prefix. No MySchedules rows are seeded
		// here, so the left join still returns all three events.
		assertEquals(3, new QueryBuilder().setSelect("*").setFrom("Events")
				.setJoinClause(JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB.MySchedules", "objectId", "eventId").execute().getCount());
		// A missing table surfaces from execute as sqlcipher's SQLiteException, and its message
		// names the table.
		try {
			new QueryBuilder().setSelect("*").setFrom("NoSuchTable").execute();
			fail();
		} catch (net.sqlcipher.database.SQLiteException expected) {
			assertTrue(expected.getMessage().contains("NoSuchTable"));
		}
		// An empty result comes back as a cursor whose moveToFirst returns false.
		assertFalse(new QueryBuilder().setSelect("*").setFrom("Events").setWhere("1=0").execute().moveToFirst());
	}
}
