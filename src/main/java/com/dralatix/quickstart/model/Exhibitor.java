/*
 * Maps rows of the exhibitors table to ActiveRecord objects and builds the queries the app runs
 * against that table. Constructors either wrap a caller's cursor or run their own lookup by
 * exhibitorId or _id and keep the result in mCursor. The static finders that return cursors sort
 * by category order, lowercased category, sort order and lowercased company. The two getExhibitors
 * helpers turn such a cursor into a list. Search text and ids formatted straight into WHERE
 * strings here go through escapeSqlString first.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class Exhibitor extends ActiveRecord {

    /**
     * Taken from the Exhibitors entry of the shared table enum, so the superclass constructors and
     * every query here use the same table name.
     */
    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Exhibitors.toString();

    /**
     * Column names, used both to build WHERE and ORDER BY text and as keys for getString;
     * getDisplayName, for example, reads Company.
     */
    public static final String ExhibitorId = "exhibitorId",
        Company = "company",
        Description = "description",
        CategoryOrder = "categoryOrder",
        Category = "category",
        SortOrder = "sortOrder",
        BoothNumber = "boothNumber",
        ImageUrl = "imageUrl",
        Location = "location",
        Url = "url",
        Address = "address",
        City = "city",
        State = "state",
        ZipCode = "zipCode",
        Country = "country",
        Email = "email",
        Phone = "phone",
        MainContactFirstName = "mainContactFirstName",
        MainContactLastName = "mainContactLastName",
        MainContactTitle = "mainContactTitle",
        MainContactPhone = "mainContactPhone",
        MainContactEmail = "mainContactEmail";

    public Exhibitor(){
        super(TABLE_NAME);
    }

    /**
     * Wraps one row of an existing cursor; cursorIndex is that row's position, as getExhibitors
     * passes i for each row it visits.
     */
    public Exhibitor(Cursor cursor, int cursorIndex){
        super(TABLE_NAME, cursor, cursorIndex);
    }

    public Exhibitor(Cursor cursor){
        super(TABLE_NAME, cursor);
    }

    /**
     * Runs its own SELECT and keeps the cursor in mCursor. Escaping turns an id such as O'Neil
     * into O''Neil, so the quote stays inside the quoted literal.
     */
    public Exhibitor(String exhibitorId){
        super(TABLE_NAME);
        mCursor = new QueryBuilder()
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhere(ExhibitorId + "='"+ escapeSqlString(exhibitorId) +"'")
        .execute();
    }
    /**
     * _id is numeric, so it is concatenated without quotes: 42 gives the clause _id=42.
     */
    public Exhibitor(long _id){
        super(TABLE_NAME);
        mCursor = new QueryBuilder()
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhere("_id="+ _id)
        .execute();
    }

    // Doubles single quotes so the value can be placed inside a quoted SQL literal.
    private static String escapeSqlString(String value) {
        // null is returned unchanged; a later String.format with %s prints it as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns the _id of the first matching row, or 0 when nothing matches, so callers must read 0
     * as not found. The id is read through a temporary Exhibitor before close() because it has to
     * come from the open cursor.
     */
    public static long getIdForExhibitorWithExhibitorId(String exhibitorId) {
        long id = 0;
        Cursor cursor =  new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereLowerClause(Exhibitor.ExhibitorId, exhibitorId)
                .execute();
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            Exhibitor exhibitor = new Exhibitor(cursor, 0);
            id = exhibitor.getId();
        }
        cursor.close();
        return id;
    }

    /**
     * Keeps rows with qmActive = 1. The ordering groups companies under their category: first
     * categoryOrder, then lowercased category, then sortOrder, then lowercased company.
     */
    public static Cursor getExhibitorsListSortedByCompany(){
        return new QueryBuilder()
            .setSelect("*")
            .setFrom(TABLE_NAME)
            .setWhere("qmActive = 1")
            .setOrderBy(CategoryOrder, lowerFunction(Category), SortOrder, lowerFunction(Company))
            .execute();
    }

    /**
     * Same filter and ordering as the method above, but qmActive is passed through setWhereClause
     * instead of as a raw WHERE string.
     */
    public static Cursor getExhibitorsListSortedByCategoryCompany(){
        return new QueryBuilder()
            .setSelect("*")
            .setFrom(TABLE_NAME)
            .setWhereClause("qmActive", "1")
            .setOrderBy(CategoryOrder, lowerFunction(Category), SortOrder, lowerFunction(Company))
            .execute();
    }

    /**
     * Substring match on company. Each %% in the format string becomes a literal %, so the filter
     * acme gives like '%acme%'. addDistinct removes repeated rows.
     */
    public static Cursor getExhibitorsFilterByName(String filterText){
        return new QueryBuilder()
        .setSelect("*")
        .addDistinct()
        .setFrom(TABLE_NAME)
        .setWhereOr(String.format(TABLE_NAME + "."+ Company +" like '%%%s%%' ", escapeSqlString(filterText)))
        .setOrderBy(CategoryOrder, lowerFunction(Category), SortOrder, lowerFunction(Company))
        .execute();
    }

    /**
     * One escaped value fills both placeholders, so acme matches rows whose company or booth
     * number contains acme.
     */
    public static Cursor getExhibitorsFilterByCompanyAndExhibitor(String filterText){
        String escapedText = escapeSqlString(filterText);
        return new QueryBuilder()
        .setSelect("*")
        .addDistinct()
        .setFrom(TABLE_NAME)
        .setWhereOr(String.format(TABLE_NAME + "."+ Company +" like '%%%s%%' or  "+ TABLE_NAME + "." + BoothNumber + " like '%%%s%%'", escapedText, escapedText))
        .setOrderBy(CategoryOrder, lowerFunction(Category), SortOrder, lowerFunction(Company))
        .execute();
    }

    /**
     * Substring match on country, using the same pattern and ordering as the name filter.
     */
    public static Cursor getExhibitorsFilterByCountry(String filterText){
        return new QueryBuilder()
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhereOr(String.format(TABLE_NAME + "."+ Country +" like '%%%s%%' ", escapeSqlString(filterText)))
        .setOrderBy(CategoryOrder, lowerFunction(Category), SortOrder, lowerFunction(Company))
        .execute();
    }

    public static Cursor getExhibitorsFilterByLocation(String location) {
        return new QueryBuilder()
                .setSelect("*")
                .addDistinct()
                .setFrom(TABLE_NAME)
                .setWhereOr(String.format(TABLE_NAME + "."+ Location +" like '%%%s%%' ", escapeSqlString(location)))
                .setOrderBy(CategoryOrder, lowerFunction(Category), SortOrder, lowerFunction(Company))
                .execute();
    }

    /**
     * Substring match on booth number: the text 12 also matches booths 112 and 120.
     */
    public static Cursor getExhibitorsFilterByNumberBooth(String numberBooth) {
        return new QueryBuilder()
                .setSelect("*")
                .addDistinct()
                .setFrom(TABLE_NAME)
                .setWhereOr(String.format(TABLE_NAME + "."+ BoothNumber +" like '%%%s%%' ", escapeSqlString(numberBooth)))
                .setOrderBy(CategoryOrder, lowerFunction(Category), SortOrder, lowerFunction(Company))
                .execute();
    }

    public static Cursor getExhibitorsWithLandmarkFilterByName(String filterText) {
        return getExhibitorsWithLandmarkFilterByName(filterText, null);
    }

    /**
     * When no map is given, the one named by the interactiveMapId literal is loaded. If that id is
     * empty or the map does not exist, the call falls back to getExhibitorsFilterByName, which has
     * no landmark join. A map passed in by the caller is used without the exists() check.
     */
    public static Cursor getExhibitorsWithLandmarkFilterByName(String filterText, Map map) {
        if (map == null) {
            String mapId = Literal.getLiteralStringByKey("interactiveMapId");
            if (!TextUtils.isEmpty(mapId)) {
                map = new Map(mapId);
                if (!map.exists()) {
                    map = null;
                }
            }
            if (map == null) {
                return getExhibitorsFilterByName(filterText);
            }
        }
        // The inner join keeps only exhibitors that have a landmark row whose tableId equals their
        // exhibitorId. That row must also be on this map's mapId and have tableReference set to
        // the exhibitors object name.
        return new QueryBuilder()
                .setSelect("*")
                .addDistinct()
                .setFrom(TABLE_NAME)
                .setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.INNER_JOIN,
                        Landmark.TABLE_NAME,
                        "tableId", Exhibitor.ExhibitorId)
                .setWhereClause(TABLE_NAME + ".qmActive", "1")
                .setWhereClause(Landmark.TABLE_NAME + ".mapId", map.getString("mapId"))
                .setWhereClause(Landmark.TABLE_NAME + ".tableReference", Database.TABLES_INFO.TABLES.Exhibitors.getObjectName())
                .setWhereOr(String.format("company like '%%%s%%'", escapeSqlString(filterText)))
                .setOrderBy(CategoryOrder, lowerFunction(Category), SortOrder, lowerFunction(Company))
                .execute();
    }

    /**
     * Joins landmarks the same way as the name variant but adds no mapId condition, so a landmark
     * on any map qualifies.
     */
    public static Cursor getExhibitorsWithLandmarkFilterByBoothNumber(String boothNumber){
        return new QueryBuilder()
                .setSelect("*")
                .addDistinct()
                .setFrom(TABLE_NAME)
                .setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.INNER_JOIN,
                        Landmark.TABLE_NAME,
                        "tableId", Exhibitor.ExhibitorId)
                .setWhereClause(TABLE_NAME + ".qmActive", "1")
                .setWhereClause(Landmark.TABLE_NAME + ".tableReference", Database.TABLES_INFO.TABLES.Exhibitors.getObjectName())
                .setWhere(String.format("boothNumber like '%%%s%%'", escapeSqlString(boothNumber)))
                .setOrderBy(CategoryOrder, lowerFunction(Category), SortOrder, lowerFunction(Company))
                .execute();
    }

    /**
     * Walks the cursor from the first row and builds one Exhibitor per row index. An empty cursor
     * gives an empty list. The cursor is left open, so the caller still has to close it.
     */
    public static ArrayList<Exhibitor> getExhibitors(Cursor cursor){
        ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            for(int i = 0; i < cursor.getCount(); i++){
                Exhibitor exhibitor = new Exhibitor(cursor, i);
                exhibitors.add(exhibitor);
                cursor.moveToNext();
            }
        }
        return exhibitors;
    }

    /**
     * The company name is what lists and titles show for an exhibitor.
     */
    @Override
    public String getDisplayName() {
        return getString(Company);
    }

    /**
     * Reads the objectId column of each row and passes it to the exhibitorId constructor. That
     * runs one extra query per row, and each resulting Exhibitor holds its own cursor.
     */
    public static ArrayList<Exhibitor> getExhibitors(Cursor cursor,String keyId) {
        ArrayList<Exhibitor> exhibitors = new ArrayList<>();
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            for(int i = 0; i < cursor.getCount(); i++){
                Exhibitor exhibitor = new Exhibitor(cursor.getString(cursor.getColumnIndex("objectId")));
                exhibitors.add(exhibitor);
                cursor.moveToNext();
            }
        }
        return exhibitors;
    }
}
