/*
 * Queries the documents table for exhibitor documents the current attendee may see. Such a
 * document is active and published, has an active ExhibitorDocumentLink to an existing exhibitor,
 * and either appears in the attendee's scanned objects in UserInfoDB or has an empty unlockCode.
 * The five static queries share the same joins and conditions, differ only in the selected columns
 * and one extra filter, and sort by lowercased company and then title. Each one calls
 * Database.getInstanceWithAttachedDB before building its query. The count method closes its own
 * cursor, while the others hand theirs to the caller.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

public class ExhibitorDocument extends Document {

    /**
     * Private, so it hides any TABLE_NAME of the parent; queries in this class always name the
     * Documents table.
     */
    private static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Documents.toString();
    /**
     * Column holding a document's unlock code; an empty value is what the public clause below
     * treats as freely visible.
     */
    public static final String UnlockCode = "unlockCode";

    public ExhibitorDocument() {
        super(TABLE_NAME);
    }

    /**
     * Looks up by the string documentId column. Escaping keeps a quote in the id inside the
     * literal, so a'b becomes a''b.
     */
    public ExhibitorDocument(String documentId) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder()
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhere("documentId='"+ escapeSqlString(documentId) +"'")
        .execute();
    }

    /**
     * Looks up by numeric _id, concatenated without quotes.
     */
    public ExhibitorDocument(Long documentId){
        super(TABLE_NAME);
        mCursor = new ActiveRecord.QueryBuilder()
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhere("_id=" + documentId)
        .execute();
    }

    // Doubles single quotes so the value can be placed inside a quoted SQL literal.
    private static String escapeSqlString(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Counts the documents that getExistingUnlockedDocuments would return, using the same joins
     * and conditions.
     */
    public static int getExistingUnlockedDocumentsCount() {
        // Called before the builder, whose joins name a table prefixed with UserInfoDB.
        Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
        String userInfoDB = "UserInfoDB";

        String scannedObjects =  userInfoDB + "." + MyScannedObject.TABLE_NAME;
        // Matches documents this attendee has scanned: attendeeId and objectType come from the
        // left-joined scanned-objects row.
        String clauseScannedObjectsExhibitorDocument = "(attendeeId='"+ User.getUserAttendeeId() +"' AND objectType='exhibitorDocuments')";
        // Matches documents that need no unlock: a linked document whose unlockCode is the empty
        // string. It is ORed with the scan clause, so either one admits a row.
        String clausePublicExhibitorDocument = "(" + ExhibitorDocumentLink.TABLE_NAME + ".DocumentId = " + TABLE_NAME + ".documentId and " + TABLE_NAME + "." + ExhibitorDocument.UnlockCode + " = '')";

        // The left outer join keeps documents with no scan row; their attendeeId is null, so only
        // the public clause can admit them. The inner joins drop documents that have no link row,
        // or whose linked exhibitor is missing.
        Cursor cursor =
        new ActiveRecord.QueryBuilder(Globals.context, "ConferenceDB.db")
            .setSelect("count(*)")
            .addDistinct()
            .setFrom(TABLE_NAME)
            .setJoinClause(
                ActiveRecord.QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN,
                scannedObjects, "objectId",
                "documentId")
            .setJoinClause(
                ActiveRecord.QueryBuilder.JOIN_TYPE.INNER_JOIN,
                ExhibitorDocumentLink.TABLE_NAME, "DocumentId",
                "documentId")
            .setJoinClause(
                ActiveRecord.QueryBuilder.JOIN_TYPE.INNER_JOIN,
                Exhibitor.TABLE_NAME, Exhibitor.ExhibitorId,
                ExhibitorDocumentLink.TABLE_NAME, "exhibitorId")
            .setWhereOr(clauseScannedObjectsExhibitorDocument, clausePublicExhibitorDocument)
            .setWhereClause(TABLE_NAME, "qmActive", "1")
            .setWhereClause(TABLE_NAME, "publish", "1")
            .setWhereClause(ExhibitorDocumentLink.TABLE_NAME, "qmActive", "1")
            .setOrderBy(lowerFunction("exhibitors." + Exhibitor.Company),
            lowerFunction("documents.title"))
            .execute();
        // count(*) with no GROUP BY returns exactly one row, so moveToFirst lands on it even when
        // the count is 0.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * Same rows as the count above, but returned as a cursor with all columns plus the company
     * column. The caller must close it.
     */
    public static Cursor getExistingUnlockedDocuments(){
        Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
        String userInfoDB = "UserInfoDB";

        String scannedObjects =  userInfoDB + "." + MyScannedObject.TABLE_NAME;
        String clauseScannedObjectsExhibitorDocument = "(attendeeId='"+ User.getUserAttendeeId() +"' AND objectType='exhibitorDocuments')";
        String clausePublicExhibitorDocument = "(" + ExhibitorDocumentLink.TABLE_NAME + ".DocumentId = " + TABLE_NAME + ".documentId and " + TABLE_NAME + "." + ExhibitorDocument.UnlockCode + " = '')";

        return new ActiveRecord.QueryBuilder(Globals.context, "ConferenceDB.db")
                .setSelect("*", Exhibitor.Company)
                .addDistinct()
                .setFrom(TABLE_NAME)
                .setJoinClause(
                        ActiveRecord.QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN,
                        scannedObjects, "objectId",
                        "documentId")
                .setJoinClause(
                        ActiveRecord.QueryBuilder.JOIN_TYPE.INNER_JOIN,
                        ExhibitorDocumentLink.TABLE_NAME, "DocumentId",
                        "documentId")
                .setJoinClause(
                        ActiveRecord.QueryBuilder.JOIN_TYPE.INNER_JOIN,
                        Exhibitor.TABLE_NAME, Exhibitor.ExhibitorId,
                        ExhibitorDocumentLink.TABLE_NAME, "exhibitorId")
                .setWhereOr(clauseScannedObjectsExhibitorDocument, clausePublicExhibitorDocument)
                .setWhereClause(TABLE_NAME, "qmActive", "1")
                .setWhereClause(TABLE_NAME, "publish", "1")
                .setWhereClause(ExhibitorDocumentLink.TABLE_NAME, "qmActive", "1")
                .setOrderBy(lowerFunction("exhibitors." + Exhibitor.Company),
                        lowerFunction("documents.title"))
                .execute();
    }

    /**
     * Adds an equality filter on the exhibitors table's exhibitorId, so only documents linked to
     * that exhibitor remain.
     */
    public static Cursor getExistingUnlockedDocumentsByExhibitorId(String exhibitorId){
        Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
        String userInfoDB = "UserInfoDB";

        String scannedObjects =  userInfoDB + "." + MyScannedObject.TABLE_NAME;
        String clauseScannedObjectsExhibitorDocument = "(attendeeId='"+ User.getUserAttendeeId() +"' AND objectType='exhibitorDocuments')";
        String clausePublicExhibitorDocument = "(" + ExhibitorDocumentLink.TABLE_NAME + ".DocumentId = " + TABLE_NAME + ".documentId and " + TABLE_NAME + "." + ExhibitorDocument.UnlockCode + " = '')";

        return new ActiveRecord.QueryBuilder(Globals.context, "ConferenceDB.db")
                .setSelect("*", Exhibitor.Company)
                .addDistinct()
                .setFrom(TABLE_NAME)
                .setJoinClause(
                        ActiveRecord.QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN,
                        scannedObjects, "objectId",
                        "documentId")
                .setJoinClause(
                        ActiveRecord.QueryBuilder.JOIN_TYPE.INNER_JOIN,
                        ExhibitorDocumentLink.TABLE_NAME, "DocumentId",
                        "documentId")
                .setJoinClause(
                        ActiveRecord.QueryBuilder.JOIN_TYPE.INNER_JOIN,
                        Exhibitor.TABLE_NAME, Exhibitor.ExhibitorId,
                        ExhibitorDocumentLink.TABLE_NAME, "exhibitorId")
                .setWhereOr(clauseScannedObjectsExhibitorDocument, clausePublicExhibitorDocument)
                .setWhereClause(TABLE_NAME, "qmActive", "1")
                .setWhereClause(TABLE_NAME, "publish", "1")
                .setWhereClause(ExhibitorDocumentLink.TABLE_NAME, "qmActive", "1")
                .setWhereClause(Exhibitor.TABLE_NAME + "." + Exhibitor.ExhibitorId, exhibitorId)
                .setOrderBy(lowerFunction("exhibitors." + Exhibitor.Company),
                        lowerFunction("documents.title"))
                .execute();
    }

    /**
     * Matches when either the title or the company contains the text. One escaped value fills both
     * placeholders, and the parentheses keep the OR grouped as a single condition.
     */
    public static Cursor searchExistingUnlockedDocumentsByDocumentOrCompanyName(String documentName){
        Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
        String userInfoDB = "UserInfoDB";

        String scannedObjects =  userInfoDB + "." + MyScannedObject.TABLE_NAME;
        String clauseScannedObjectsExhibitorDocument = "(attendeeId='"+ User.getUserAttendeeId() +"' AND objectType='exhibitorDocuments')";
        String clausePublicExhibitorDocument = "(" + ExhibitorDocumentLink.TABLE_NAME + ".DocumentId = " + TABLE_NAME + ".documentId and " + TABLE_NAME + "." + ExhibitorDocument.UnlockCode + " = '')";
        // Escaped once and reused, so a name like Joe's becomes Joe''s in both LIKE patterns.
        String escapedName = escapeSqlString(documentName);

        return new ActiveRecord.QueryBuilder(Globals.context, "ConferenceDB.db")
                .setSelect("*", Exhibitor.Company)
                .addDistinct()
                .setFrom(TABLE_NAME)
                .setJoinClause(
                        ActiveRecord.QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN,
                        scannedObjects, "objectId",
                        "documentId")
                .setJoinClause(
                        ActiveRecord.QueryBuilder.JOIN_TYPE.INNER_JOIN,
                        ExhibitorDocumentLink.TABLE_NAME, "DocumentId",
                        "documentId")
                .setJoinClause(
                        ActiveRecord.QueryBuilder.JOIN_TYPE.INNER_JOIN,
                        Exhibitor.TABLE_NAME, Exhibitor.ExhibitorId,
                        ExhibitorDocumentLink.TABLE_NAME, "exhibitorId")
                .setWhereOr(clauseScannedObjectsExhibitorDocument, clausePublicExhibitorDocument)
                .setWhereClause(TABLE_NAME, "qmActive", "1")
                .setWhereClause(TABLE_NAME, "publish", "1")
                .setWhereClause(ExhibitorDocumentLink.TABLE_NAME, "qmActive", "1")
                .setWhere(String.format("( documents.title like '%%%s%%' OR exhibitors."+ Exhibitor.Company +" like '%%%s%%' )", escapedName, escapedName))
                .setOrderBy(lowerFunction("exhibitors." + Exhibitor.Company),
                        lowerFunction("documents.title"))
                .execute();
    }

    /**
     * Like the search above, but it matches only on the company name containing the text, not on
     * the document title.
     */
    public static Cursor searchExistingUnlockedDocumentsByExhibitorCompany(String exhibitorCompanyName){
        Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
        String userInfoDB = "UserInfoDB";

        String scannedObjects =  userInfoDB + "." + MyScannedObject.TABLE_NAME;
        String clauseScannedObjectsExhibitorDocument = "(attendeeId='"+ User.getUserAttendeeId() +"' AND objectType='exhibitorDocuments')";
        String clausePublicExhibitorDocument = "(" + ExhibitorDocumentLink.TABLE_NAME + ".DocumentId = " + TABLE_NAME + ".documentId and " + TABLE_NAME + "." + ExhibitorDocument.UnlockCode + " = '')";


        return  new ActiveRecord.QueryBuilder(Globals.context, "ConferenceDB.db")
                .setSelect("*", Exhibitor.Company)
                .addDistinct()
                .setFrom(TABLE_NAME)
                .setJoinClause(
                        ActiveRecord.QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN,
                        scannedObjects, "objectId",
                        "documentId")
                .setJoinClause(
                        ActiveRecord.QueryBuilder.JOIN_TYPE.INNER_JOIN,
                        ExhibitorDocumentLink.TABLE_NAME, "DocumentId",
                        "documentId")
                .setJoinClause(
                        ActiveRecord.QueryBuilder.JOIN_TYPE.INNER_JOIN,
                        Exhibitor.TABLE_NAME, Exhibitor.ExhibitorId,
                        ExhibitorDocumentLink.TABLE_NAME, "exhibitorId")
                .setWhereOr(clauseScannedObjectsExhibitorDocument, clausePublicExhibitorDocument)
                .setWhereClause(TABLE_NAME, "qmActive", "1")
                .setWhereClause(TABLE_NAME, "publish", "1")
                .setWhereClause(ExhibitorDocumentLink.TABLE_NAME, "qmActive", "1")
                .setWhere(String.format(" exhibitors."+ Exhibitor.Company +" like '%%%s%%' ", escapeSqlString(exhibitorCompanyName)))
                .setOrderBy(lowerFunction("exhibitors." + Exhibitor.Company),
                        lowerFunction("documents.title"))
                .execute();
    }
}
