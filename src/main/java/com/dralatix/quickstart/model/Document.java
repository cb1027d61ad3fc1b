/*
 * Reads rows of the documents table as ActiveRecord objects and builds the cursors that list them.
 * Constructors either run a single-row query into mCursor, by documentId text or by numeric _id,
 * or wrap a cursor the caller already holds. The static finders filter to qmActive=1 and publish 1
 * and return the raw Cursor, which the getDocuments helpers turn into a list of Document objects.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class Document extends ActiveRecord {
    public static final String DocumentId = "documentId";
    public static final String EventId = "eventId";
    public static final String Title = "title";
    public static final String Description = "description";
    public static final String DocumentUrl = "documentUrl";
    public static final String SmallImageUrl = "smallImageUrl";
    public static final String Publish = "publish";
    public static final String SortOrder = "sortOrder";
    public static final String CategoryType = "categoryType";
    public static final String CategoryTypeOrder = "categoryTypeOrder";
    
    private static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Documents.toString();

    public enum DOCUMENT_VIEW_TYPE {
        SHOW_SUMMARY, DOWNLOAD_NOW
    }
    
    public enum TYPE_LISTING {
        NONE, ICON_ADD_TO_MY_BRIEFCASE
    }
    
    public Document(){
    	super(TABLE_NAME);
    	
    }
    
    /**
     * Quotes in the id are doubled so it stays inside the SQL literal; a null id becomes the text
     * null and is searched as such.
     */
    public Document(String documentId){
    	super(TABLE_NAME);
    	mCursor = new QueryBuilder()
    			.setSelect("*")
    			.setFrom(TABLE_NAME)
    			.setWhere(DocumentId+"='"+String.valueOf(documentId).replace("'", "''")+"'")
    			.execute();
    }
    
    /**
     * Loads by the numeric _id row key rather than by the documentId column.
     */
    public Document(Long documentId){
    	super(TABLE_NAME);
    	mCursor = new QueryBuilder()
    			.setSelect("*")
    			.setFrom(TABLE_NAME)
    			.setWhere("_id="+documentId)
    			.execute();
    }
    
    public Document(Cursor cursor){
    	super(TABLE_NAME, cursor);
    }
    
    public Document(Cursor cursor, int position){
    	super(TABLE_NAME, cursor, position);
    }
 
    
    /**
     * Lists one event's active, published documents, sorted by category order, category, sort
     * order and then title.
     */
    public static Cursor getDocumentsByEventId(String eventId){
        Cursor cursor = new QueryBuilder()
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhere( String.format(EventId + " = '%s' and qmActive=1 and publish='1'", String.valueOf(eventId).replace("'", "''")))
        .setOrderBy(CategoryTypeOrder, CategoryType, SortOrder, lowerFunction(Title))
        .execute();

        return cursor;
    }
    
    /**
     * Matches the text anywhere in the title: for abc the pattern is %abc%, since %% in the format
     * yields a literal percent sign.
     */
    public static Cursor getDocumentsByTitle(String constraint, boolean exhibitorCollateralIsAvailable){
    	// Quotes are doubled so the search text stays a SQL string literal
    	QueryBuilder qb = new QueryBuilder()
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhereClause("qmActive", "1")
        .setWhereClause("publish", "1")
        .setWhere( String.format("title like '%%%s%%' and qmActive=1 and publish='1'", String.valueOf(constraint).replace("'", "''")))
        .setOrderBy(SortOrder, lowerFunction(Title));
    	// When exhibitor collateral is available, any document that appears in the exhibitor link
    	// table is left out, whichever exhibitor it is linked to.
    	if(exhibitorCollateralIsAvailable)
    		qb.setWhere(DocumentId + " Not in (Select " + ExhibitorDocumentLink.TABLE_NAME +".DocumentId from "+ ExhibitorDocumentLink.TABLE_NAME +")");
    	
    	Cursor cursor = qb.execute();
    			
        return cursor;
    }
    
    public static Cursor getDocumentsList(boolean exhibitorCollateralIsAvailable){
    	QueryBuilder qb = new QueryBuilder()
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhereClause("qmActive", "1")
        .setWhereClause("publish", "1")
        .setOrderBy(CategoryTypeOrder, CategoryType, SortOrder, lowerFunction(Title));
    	
    	if(exhibitorCollateralIsAvailable)
    		qb.setWhere(DocumentId + " Not in (Select " + ExhibitorDocumentLink.TABLE_NAME +".DocumentId from "+ ExhibitorDocumentLink.TABLE_NAME +")");
    	
    	Cursor cursor = qb.execute();
    	
        return cursor;
    }
    
    /**
     * The inner join on documentId keeps only documents with a link row, and the where clause
     * narrows those links to this exhibitor.
     */
    public static Cursor getDocumentsByExhibitorId(String exhibitorId){
        Cursor cursor = new QueryBuilder()
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, ExhibitorDocumentLink.TABLE_NAME, DocumentId)
        .setWhere( String.format("ExhibitorDocumentLinks.exhibitorId = '%s' and Documents.qmActive=1 and Documents.publish='1'", String.valueOf(exhibitorId).replace("'", "''")))
        .setWhereClause(TABLE_NAME, "qmActive", "1")
        .setOrderBy(CategoryTypeOrder, CategoryType, SortOrder, lowerFunction(Title))
        .execute();

        return cursor;
    }
    
    @Override
    public Cursor getFragmentContent(String id){
    	// The fragment id is taken as an event id, so the fragment lists that event's documents.
    	return getDocumentsByEventId(id);
    }
    
    /**
     * Builds one Document per row position; an empty cursor gives an empty list. The cursor ends
     * past its last row and is not closed here, so the caller still owns it.
     */
    public static ArrayList<Document> getDocuments(Cursor documentCursor){
    	ArrayList<Document> documentList = new ArrayList<Document>();
		if(documentCursor.getCount() > 0) {
			documentCursor.moveToFirst();
			for(int i=0; i < documentCursor.getCount(); i++){
				Document document = new Document(documentCursor, i);
		        documentList.add(document);
		        documentCursor.moveToNext();
			}
		}
		return documentList;
    }
    
    public static ArrayList<Document> getDocuments(Cursor documentCursor, String header){
    	ArrayList<Document> documentList = new ArrayList<Document>();
		if(documentCursor.getCount() > 0) {
			documentCursor.moveToFirst();
			for(int i=0; i < documentCursor.getCount(); i++){
				// Each row's objectId is used as a documentId and looked up again, so every item
				// holds its own single-row cursor rather than a position in this one.
				Document document = new Document(documentCursor.getString(documentCursor.getColumnIndex("objectId")));
		        documentList.add(document);
		        documentCursor.moveToNext();
			}
		}
		return documentList;
    }
    
}
