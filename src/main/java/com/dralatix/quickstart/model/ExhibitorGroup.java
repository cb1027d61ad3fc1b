/*
 * Maps the exhibitor group table as an ActiveRecord and runs read-only queries that list groups
 * and the exhibitors in one group. Instance constructors either wrap a cursor or JSON they are
 * given, or run their own query by group id or row _id and keep the result in the inherited
 * mCursor. The static helpers build QueryBuilder chains that join exhibitors to groups through the
 * link table and narrow by group id plus an optional text filter. The exhibitor queries sort by
 * category order, lowercased category, sort order and lowercased company, then return the open
 * Cursor. Values spliced into WHERE text pass through escapeSql first; values given to
 * setWhereClause are passed on as they are.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import org.json.JSONObject;

public class ExhibitorGroup extends ActiveRecord {

    /**
     * Resolved once from the Database table enum and used here both as the FROM or join target and
     * as the column prefix in getGroupsList.
     */
    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.ExhibitorGroups.toString();

    /**
     * Column holding the group's string id; the joins below match it under the same name on this
     * table and on the link table.
     */
    public static final String GroupId = "exhibitorGroupId";
    public static final String Title = "title";
    public static final String Description = "description";
    public static final String SortOrder = "sortOrder";
    public static final String Publish = "publish";

    public ExhibitorGroup() {
        super(TABLE_NAME);
    }

    public ExhibitorGroup(Cursor c) {
        super(TABLE_NAME, c);
    }

    public ExhibitorGroup(Cursor c, int position) {
        super(TABLE_NAME, c, position);
    }

    /**
     * Loads the group whose exhibitorGroupId equals groupId, escaped and quoted, so O'Hare is sent
     * as 'O''Hare'; a null id becomes the quoted text 'null' through string concatenation.
     */
    public ExhibitorGroup(String groupId) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder()
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhere(GroupId + "='" + escapeSql(groupId)+"'")
        .execute();
    }

    /**
     * Looks up by the numeric _id row key; a long prints only digits and a sign, so it is placed
     * in the SQL without quotes or escaping.
     */
    public ExhibitorGroup(long _id) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder()
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhere("_id=" + _id)
        .execute();
    }

    public ExhibitorGroup(JSONObject object) {
        super(object, TABLE_NAME);
    }

    /** Doubles single quotes so the value can sit inside a quoted SQL literal. */
    private static String escapeSql(String value) {
        // Null passes through unchanged, so callers that concatenate or format it get the word
        // null inside their quotes.
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * Inner-joins exhibitors to the link table on exhibitorId and then to this group table on
     * exhibitorGroupId, so exhibitors with no link row for groupId drop out. Rows are ordered by
     * categoryOrder, lowercased category, sortOrder, then lowercased company. The cursor is
     * returned open, and the caller owns it and must close it.
     */
    public static Cursor getExhibitorsInGroup(String groupId){
        Cursor exhibitors = new QueryBuilder()
        .setSelect("*")
        .setFrom(Database.TABLES_INFO.TABLES.Exhibitors.toString())
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), "exhibitorId")
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, ExhibitorGroup.TABLE_NAME, ExhibitorGroup.GroupId, Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), ExhibitorGroup.GroupId)
        .setWhere(String.format("exhibitorGroupExhibitorLinks.exhibitorGroupId = '%s'", escapeSql(groupId)))
        .setOrderBy("categoryOrder", lowerFunction("category"), "sortOrder", lowerFunction("company"))
        .execute();
        return exhibitors;
    }
    
    /**
     * Returns groups that are active and published and that have an active link row. The left
     * outer join is followed by a WHERE test on the link's qmActive='1', which rejects rows where
     * the join found no link. Grouping by title yields one row per distinct title, so two groups
     * with the same title appear once.
     */
    public static Cursor getGroupsList() {
        
        QueryBuilder query = new QueryBuilder()
        .setSelect(ExhibitorGroup.TABLE_NAME + ".*")
        .setFrom(ExhibitorGroup.TABLE_NAME)
        .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
                ExhibitorGroupExhibitorLink.TABLE_NAME, ExhibitorGroup.GroupId, ExhibitorGroupExhibitorLink.ExhibitorGroupId)
                .setWhere(String.format("%s.%s='1' AND %s.%s='1' AND %s.%s='1'", ExhibitorGroup.TABLE_NAME, 
                        "qmActive", 
                        ExhibitorGroup.TABLE_NAME, ExhibitorGroup.Publish, 
                        ExhibitorGroupExhibitorLink.TABLE_NAME, "qmActive"))
                        .setGroupBy(ExhibitorGroup.Title);
        Cursor groups = query.execute();
        return groups;
    }
    
    /**
     * Uses the same joins and ordering as getExhibitorsInGroup, with DISTINCT so identical joined
     * rows appear once, and passes a company LIKE filter to setWhereOr. The %% pairs in the format
     * pattern print a literal percent sign, so a constraint of ab yields company like '%ab%',
     * which matches ab anywhere in the name.
     */
    public static Cursor getExhibitorsFilterByNameAndGroup(String stringConstraint, String groupId) {
        Cursor exhibitors = new QueryBuilder()
        .setSelect("*").addDistinct()
        .setFrom(Database.TABLES_INFO.TABLES.Exhibitors.toString())
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), "exhibitorId")
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, ExhibitorGroup.TABLE_NAME, ExhibitorGroup.GroupId, Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), ExhibitorGroup.GroupId)
                .setWhere(String.format("exhibitorGroupExhibitorLinks.exhibitorGroupId = '%s'", escapeSql(groupId)))
                .setWhereOr(String.format(Database.TABLES_INFO.TABLES.Exhibitors.toString() + ".company like '%%%s%%' ", escapeSql(stringConstraint)))
                .setOrderBy("categoryOrder", lowerFunction("category"),  "sortOrder", lowerFunction("company"))
                .execute();
        return exhibitors;
    }
    
    /**
     * Country variant of getExhibitorsFilterByNameAndGroup; only the column under the LIKE filter
     * differs.
     */
    public static Cursor getExhibitorsFilterByCountryAndGroup(String stringConstraint,String groupId) {
        Cursor exhibitors = new QueryBuilder()
        .setSelect("*").addDistinct()
        .setFrom(Database.TABLES_INFO.TABLES.Exhibitors.toString())
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), "exhibitorId")
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, ExhibitorGroup.TABLE_NAME, ExhibitorGroup.GroupId, Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), ExhibitorGroup.GroupId)
                .setWhere(String.format("exhibitorGroupExhibitorLinks.exhibitorGroupId = '%s'", escapeSql(groupId)))
                .setWhereOr(String.format(Database.TABLES_INFO.TABLES.Exhibitors.toString() + ".country like '%%%s%%' ", escapeSql(stringConstraint)))
                .setOrderBy("categoryOrder", lowerFunction("category"),  "sortOrder", lowerFunction("company"))
                .execute();
        return exhibitors;
    }
    
    /**
     * Location variant of the same query; only the column under the LIKE filter differs.
     */
    public static Cursor getExhibitorsFilterByLocationAndGroup(String stringConstraint,String groupId) {
        Cursor exhibitors = new QueryBuilder()
        .setSelect("*").addDistinct()
        .setFrom(Database.TABLES_INFO.TABLES.Exhibitors.toString())
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), "exhibitorId")
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, ExhibitorGroup.TABLE_NAME, ExhibitorGroup.GroupId, Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), ExhibitorGroup.GroupId)
                .setWhere(String.format("exhibitorGroupExhibitorLinks.exhibitorGroupId = '%s'", escapeSql(groupId)))
                .setWhereOr(String.format(Database.TABLES_INFO.TABLES.Exhibitors.toString() + ".location like '%%%s%%' ", escapeSql(stringConstraint)))
                .setOrderBy("categoryOrder", lowerFunction("category"),  "sortOrder", lowerFunction("company"))
                .execute();
        return exhibitors;
    }
    
    /**
     * Booth-number variant of the same query; the column is matched as text with LIKE, so 12 also
     * matches 112 or 120.
     */
    public static Cursor getExhibitorsFilterByNumberBoothAndGroup(String stringConstraint,String groupId) {
        Cursor exhibitors = new QueryBuilder()
        .setSelect("*").addDistinct()
        .setFrom(Database.TABLES_INFO.TABLES.Exhibitors.toString())
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), "exhibitorId")
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, ExhibitorGroup.TABLE_NAME, ExhibitorGroup.GroupId, Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), ExhibitorGroup.GroupId)
                .setWhere(String.format("exhibitorGroupExhibitorLinks.exhibitorGroupId = '%s'", escapeSql(groupId)))
                .setWhereOr(String.format(Database.TABLES_INFO.TABLES.Exhibitors.toString() + ".boothNumber like '%%%s%%' ", escapeSql(stringConstraint)))
                .setOrderBy("categoryOrder", lowerFunction("category"),  "sortOrder", lowerFunction("company"))
                .execute();
        return exhibitors;
    }
    
    /**
     * Adds an inner join to the landmark table on tableId and exhibitorId, so only exhibitors with
     * a landmark row remain. It then requires an active exhibitor, the given mapId and a
     * tableReference equal to the exhibitors' object name before the company LIKE filter. mapId
     * goes through setWhereClause rather than escapeSql.
     */
    public static Cursor getExhibitorsWithLandmarkFilterByName(String stringConstraint, String mapId, String groupId) {
        String exhibitorTableName = Database.TABLES_INFO.TABLES.Exhibitors.toString();
        Cursor exhibitors = new QueryBuilder()
        .setSelect("*").addDistinct()
        .setFrom(exhibitorTableName)
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), "exhibitorId")
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, ExhibitorGroup.TABLE_NAME, ExhibitorGroup.GroupId, Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), ExhibitorGroup.GroupId)
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Landmark.TABLE_NAME, "tableId", "exhibitorId")
        
        .setWhere(String.format("exhibitorGroupExhibitorLinks.exhibitorGroupId = '%s'", escapeSql(groupId)))
        .setWhereClause(exhibitorTableName + ".qmActive", "1")
        .setWhereClause(Landmark.TABLE_NAME + ".mapId", mapId)
        .setWhereClause(Landmark.TABLE_NAME + ".tableReference", Database.TABLES_INFO.TABLES.Exhibitors.getObjectName())
        .setWhereOr(String.format("company like '%%%s%%'",escapeSql(stringConstraint)))
        .setOrderBy("categoryOrder", lowerFunction("category"),  "sortOrder", lowerFunction("company"))
        .execute();
        return exhibitors;
    }
    
    /**
     * Booth-number landmark variant with no map filter. The group id is matched through the
     * three-argument setWhereClause on the link table, and the booth LIKE text goes to setWhere
     * instead of setWhereOr.
     */
    public static Cursor getExhibitorsWithLandmarkFilterByBoothNumberAndGroup(String stringConstraint, String groupId) {
        String exhibitorTableName = Database.TABLES_INFO.TABLES.Exhibitors.toString();
        Cursor exhibitors = new QueryBuilder()
        .setSelect("*").addDistinct()
        .setFrom(exhibitorTableName)
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), "exhibitorId")
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, ExhibitorGroup.TABLE_NAME, ExhibitorGroup.GroupId, Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), ExhibitorGroup.GroupId)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Landmark.TABLE_NAME, "tableId", "exhibitorId")
                .setWhereClause(Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), GroupId, groupId)
                .setWhereClause(exhibitorTableName + ".qmActive", "1")
                .setWhereClause(Landmark.TABLE_NAME + ".tableReference", Database.TABLES_INFO.TABLES.Exhibitors.getObjectName())
                .setWhere(String.format(exhibitorTableName + ".boothNumber like '%%%s%%'",escapeSql(stringConstraint)))
                .setOrderBy("categoryOrder", lowerFunction("category"),  "sortOrder", lowerFunction("company"))
                .execute();
        return exhibitors;
    }
}
