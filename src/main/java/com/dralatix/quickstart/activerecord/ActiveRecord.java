/*
 * Maps one table row to an object and builds ad hoc SELECT queries. A record reads lazily: each
 * getter looks first in the staged values, then moves the cursor to the record's own position.
 * Because of that, several records can share one cursor and be read in any order. save() keeps
 * only the staged values that are real columns of the table and either updates the row by _id or
 * inserts it and re-queries the new row into a fresh cursor. QueryBuilder collects its parts in
 * any order and assembles them only in execute, binding where values as arguments.
 */
package com.dralatix.quickstart.activerecord;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dralatix.quickstart.configuration.Globals;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of every model record: one row of a table, read through a cursor, plus values staged with
 * setValue (or taken from JSON) that save() writes back. Records live in ConferenceDB.db of the
 * current app unless a database name (and app id) is given.
 */
public abstract class ActiveRecord {

	/**
	 * Either the cursor the record was built with, which invalidate closes, or a one-row cursor
	 * that save() opens after an insert.
	 */
	protected Cursor mCursor;

	private final String mTableName;
	private final String mDbName;
	/**
	 * A null app id makes getDatabase use the current app's database.
	 */
	private final String mAppId;
	// The row read from mCursor; -1 means the first row.
	private int mPosition = -1;
	/**
	 * Staged values keyed by column. A key here shadows the row's column in getString even after
	 * save(), and a key set to null reads as null.
	 */
	private final LinkedHashMap<String, String> mValues = new LinkedHashMap<String, String>();

	public ActiveRecord(String tableName) {
		this(tableName, Database.CONFERENCE_DB);
	}

	public ActiveRecord(String tableName, String dbName) {
		this(tableName, dbName, (String) null);
	}

	/**
	 * A record in the dbName file of another app id (null means the current app).
	 */
	public ActiveRecord(String tableName, String dbName, String appId) {
		mTableName = tableName;
		mDbName = dbName;
		mAppId = appId;
	}

	/**
	 * Wraps the row the cursor is on now; a cursor before its first row gives the first row.
	 */
	public ActiveRecord(String tableName, Cursor cursor) {
		this(tableName, cursor, Database.CONFERENCE_DB);
	}

	public ActiveRecord(String tableName, Cursor cursor, String dbName) {
		// A null cursor gets position -1, and moveToRow and exists then report no row.
		this(tableName, cursor, cursor == null ? -1 : cursor.getPosition(), dbName);
	}

	/**
	 * Wraps row position of a cursor that may be moved elsewhere before the record is read.
	 */
	public ActiveRecord(String tableName, Cursor cursor, int position) {
		this(tableName, cursor, position, Database.CONFERENCE_DB);
	}

	public ActiveRecord(String tableName, Cursor cursor, int position, String dbName) {
		this(tableName, dbName);
		mCursor = cursor;
		// The position is not checked here; moveToRow and exists treat an out-of-range position as
		// no row.
		mPosition = position;
	}

	/**
	 * A record with no row, holding every JSON value as if set by setValue.
	 */
	public ActiveRecord(JSONObject json, String tableName) {
		this(json, tableName, Database.CONFERENCE_DB);
	}

	public ActiveRecord(JSONObject json, String tableName, String dbName) {
		this(tableName, dbName);
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// JSONObject.NULL is stored as null; other values keep their toString text, so 3
			// becomes "3", true becomes "true" and a nested object becomes its JSON text.
			mValues.put(key, json.isNull(key) ? null : json.opt(key).toString());
		}
	}

	/**
	 * Case-insensitive sort key for a column, e.g. lower(title).
	 */
	public static String lowerFunction(String column) {
		// The column is inserted as given, without quoting.
		return "lower(" + column + ")";
	}

	/** Moves the cursor to this record's row; false when there is none. */
	private boolean moveToRow() {
		// Called before every read because a shared cursor may have been moved by another record.
		// moveToPosition returns false out of range, so position 5 on a 3-row cursor has no row.
		return mCursor != null && !mCursor.isClosed() && mCursor.moveToPosition(mPosition < 0 ? 0 : mPosition);
	}

	/**
	 * A staged value first, else the row's column as text. Null for SQL NULL, when there is no row,
	 * or for a column the row lacks (the exhibitor group rows are bound by the exhibitor row binder).
	 */
	public String getString(String column) {
		if (mValues.containsKey(column)) {
			return mValues.get(column);
		}
		// getColumnIndex returns -1 for a column the cursor lacks, which reads as null instead of
		// throwing.
		if (!moveToRow() || mCursor.getColumnIndex(column) < 0) {
			return null;
		}
		// SQLite's cursor getString returns numeric columns as text, so an integer column reads as
		// "42".
		return mCursor.getString(mCursor.getColumnIndex(column));
	}

	/** 0 for NULL, text that is no number, or no row. */
	public int getInt(String column) {
		try {
			// A null value throws inside the try and gives 0; " 42 " gives 42, while "4.5" or
			// "abc" gives 0.
			return Integer.parseInt(getString(column).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** True for "1" or "true" (any case). */
	public boolean getBoolean(String column) {
		String value = getString(column);
		// "0", "false", "yes" and null all give false.
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	/** The row's _id, 0 without a row. */
	public long getId() {
		// Read from the row only, so a staged "_id" value never changes the id used by save().
		if (!moveToRow() || mCursor.getColumnIndex("_id") < 0) {
			return 0;
		}
		return mCursor.getLong(mCursor.getColumnIndex("_id"));
	}

	/**
	 * The server id: the column named after the table, singular, lower-camel, plus "Id"
	 * (Events gives eventId, GameActivitys gives gameActivityId).
	 */
	public String getObjectId() {
		// Only one trailing "s" is removed, and a name without one is used whole: "Sessions" gives
		// "sessionId" and "Person" gives "personId".
		String name = mTableName.endsWith("s") ? mTableName.substring(0, mTableName.length() - 1) : mTableName;
		return getString(Character.toLowerCase(name.charAt(0)) + name.substring(1) + "Id");
	}

	/** True when the record has a row. */
	public boolean exists() {
		// Position -1 counts as 0, so a cursor with at least one row exists. The cursor is not
		// moved here.
		return mCursor != null && !mCursor.isClosed() && (mPosition < 0 ? 0 : mPosition) < mCursor.getCount();
	}

	/** Closes and drops the cursor. */
	public void invalidate() {
		if (mCursor != null) {
			// Afterwards only staged values are readable and exists() is false, so a later save()
			// inserts a new row.
			mCursor.close();
			mCursor = null;
		}
	}

	/** Stages a value for save(); getString reads it back. */
	public void setValue(String column, String value) {
		mValues.put(column, value);
	}

	/**
	 * Updates the record's row by _id, or inserts a new row when there is none. Only staged values
	 * that are columns of the table are written. Throws on failure, e.g. a constraint.
	 */
	public void save() throws Exception {
		SQLiteDatabase db = getDatabase().getDatabase();
		HashSet<String> columns = new HashSet<String>();
		Cursor info = db.rawQuery("PRAGMA table_info(" + mTableName + ")", null);
		while (info.moveToNext()) {
			columns.add(info.getString(1));
		}
		info.close();
		ContentValues values = new ContentValues();
		for (Map.Entry<String, String> entry : mValues.entrySet()) {
			// "_id" is never written, so an update cannot change the row's identity and an insert
			// lets SQLite assign the id.
			if (columns.contains(entry.getKey()) && !"_id".equals(entry.getKey())) {
				values.put(entry.getKey(), entry.getValue());
			}
		}
		if (exists()) {
			// The number of updated rows is not checked, so an update that matches no row raises
			// no error.
			db.update(mTableName, values, "_id = ?", new String[]{String.valueOf(getId())});
		} else {
			// insertOrThrow throws on failure, such as a constraint violation, before mCursor is
			// replaced, so the record keeps its old state.
			long id = db.insertOrThrow(mTableName, null, values);
			// A cursor over just the new row, with position -1, makes the record read that row
			// from now on.
			mCursor = db.rawQuery("SELECT * FROM " + mTableName + " WHERE _id = ?", new String[]{String.valueOf(id)});
			mPosition = -1;
		}
	}

	/** Sets qmActive to 0 on the record's row. */
	public void inactivate() throws Exception {
		// With no row the call does nothing, so it never inserts a record.
		if (exists()) {
			setValue("qmActive", "0");
			save();
		}
	}

	private Database getDatabase() {
		// An app id selects that app's copy of the database file; otherwise the current app's copy
		// is used.
		return mAppId == null ? Database.getInstance(Globals.context, mDbName)
				: Database.getInstance(Globals.context, mDbName, mAppId);
	}

	/** The name shown for the record; subclasses override it. */
	public String getDisplayName() {
		return "";
	}

	/** The text of the list header the record sits under; subclasses override it. */
	public String getHeaderText() {
		return "";
	}

	/** The rows a fragment shows for an id; subclasses override it. */
	public Cursor getFragmentContent(String id) {
		return null;
	}

	/**
	 * Builds and runs one SELECT. Parts may be added in any order; they are emitted as
	 * SELECT [DISTINCT] select FROM from joins [WHERE (w1) AND (w2) ...] [GROUP BY g]
	 * [ORDER BY o1, o2 ...] [LIMIT n OFFSET m]. A bare "*" selects the FROM table's columns, and
	 * bare order-by and group-by columns are qualified with the FROM table.
	 */
	public static class QueryBuilder {

		/**
		 * Each constant carries the SQL keyword that getSql writes before the joined table.
		 */
		public enum JOIN_TYPE {
			INNER_JOIN("INNER JOIN"), LEFT_OUTER_JOIN("LEFT OUTER JOIN");

			private final String mSql;

			JOIN_TYPE(String sql) {
				mSql = sql;
			}
		}

		/**
		 * Matches only bare names without a dot, so "Events.title" or a number is left as written
		 * by qualify.
		 */
		private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
		/**
		 * Matches a whole term such as "lower(title)", giving "lower" and "title"; the inner part
		 * is qualified recursively.
		 */
		private static final Pattern FUNCTION = Pattern.compile("([A-Za-z_]+)\\((.*)\\)");

		private final Database mDatabase;
		private boolean mDistinct;
		private String mFrom;
		private String mGroupBy;
		/**
		 * Starts empty, so getSql can always append it.
		 */
		private String mLimit = "";
		private final ArrayList<String> mSelect = new ArrayList<String>();
		// Each join is {type, table, on-clause}, or {type, table, null, tableColumn, fromColumn}
		// when the FROM table is filled in at build time.
		private final ArrayList<String[]> mJoins = new ArrayList<String[]>();
		/**
		 * Each entry is already parenthesised; getSql joins them with AND.
		 */
		private final ArrayList<String> mWhere = new ArrayList<String>();
		/**
		 * Bound in the order the where parts were added; setWhere adds none.
		 */
		private final ArrayList<String> mArgs = new ArrayList<String>();
		// Each term is {term, qualifying table or null for the FROM table}.
		private final ArrayList<String[]> mOrderBy = new ArrayList<String[]>();

		/** ConferenceDB.db of the current app. */
		public QueryBuilder() {
			this(Globals.context, Database.CONFERENCE_DB);
		}

		/** The dbName file of the current app. */
		public QueryBuilder(Context context, String dbName) {
			// Database.getInstance is given the context and the file name.
			mDatabase = Database.getInstance(context, dbName);
		}

		/** The dbName file of the given app id. */
		public QueryBuilder(String dbName, String appId) {
			mDatabase = Database.getInstance(Globals.context, dbName, appId);
		}

		public QueryBuilder setSelect(String... columns) {
			for (String column : columns) {
				// Each argument may hold a comma list; "a, lower(b, c)" adds the two terms "a" and
				// "lower(b, c)".
				mSelect.addAll(splitTerms(column));
			}
			return this;
		}

		public QueryBuilder addDistinct() {
			mDistinct = true;
			return this;
		}

		public QueryBuilder setFrom(String table) {
			mFrom = table;
			return this;
		}

		/** type table ON from.column = table.column */
		public QueryBuilder setJoinClause(JOIN_TYPE type, String table, String column) {
			// With setFrom("Events") and setJoinClause(INNER_JOIN, "Rooms", "roomId"), getSql
			// writes "INNER JOIN Rooms ON Rooms.roomId = Events.roomId". The FROM table is filled
			// in then, so setFrom may be called later.
			mJoins.add(new String[]{type.mSql, table, null, column, column});
			return this;
		}

		/** type table ON table.tableColumn = from.fromColumn */
		public QueryBuilder setJoinClause(JOIN_TYPE type, String table, String tableColumn, String fromColumn) {
			mJoins.add(new String[]{type.mSql, table, null, tableColumn, fromColumn});
			return this;
		}

		/** type table ON onClause, the clause taken as written. */
		public QueryBuilder setJoinClause(JOIN_TYPE type, String table, String onClause, boolean rawClause) {
			mJoins.add(new String[]{type.mSql, table, onClause});
			return this;
		}

		/** type table ON table.tableColumn = otherTable.otherColumn */
		public QueryBuilder setJoinClause(JOIN_TYPE type, String table, String tableColumn, String otherTable, String otherColumn) {
			// Built at once, with every name used as given.
			mJoins.add(new String[]{type.mSql, table, table + "." + tableColumn + " = " + otherTable + "." + otherColumn});
			return this;
		}

		/** table.column = 'value', for join clauses. */
		public static String createParameter(String table, String column, String value) {
			// Single quotes are doubled, so O'Neil becomes 'O''Neil'; a null value becomes 'null'.
			return table + "." + column + " = '" + String.valueOf(value).replace("'", "''") + "'";
		}

		/** table.column = otherTable.otherColumn, for join clauses. */
		public static String createParameter(String table, String column, String otherTable, String otherColumn) {
			return table + "." + column + " = " + otherTable + "." + otherColumn;
		}

		/** Each clause is raw SQL, put in parentheses and ANDed with the other where parts. */
		public QueryBuilder setWhere(String... clauses) {
			for (String clause : clauses) {
				mWhere.add("(" + clause + ")");
			}
			return this;
		}

		/** column = value; a null value is matched as the text "null". */
		public QueryBuilder setWhereClause(String column, String value) {
			// For example, ("title", "Keynote") adds "(title = ?)" with the argument "Keynote".
			return setWhereWithArgs(column + " = ?", value);
		}

		public QueryBuilder setWhereClause(String table, String column, String value) {
			return setWhereClause(table + "." + column, value);
		}

		/** column IS NOT value, so NULL columns pass. */
		public QueryBuilder setNotWhereClause(String column, String value) {
			// Unlike "!=", "IS NOT" is true when the column is NULL, so
			// setNotWhereClause("status", "x") keeps rows whose status is NULL.
			return setWhereWithArgs(column + " IS NOT ?", value);
		}

		/** Case-insensitive column = value. */
		public QueryBuilder setWhereLowerClause(String column, String value) {
			// Both sides go through lower(), so "Keynote" matches "KEYNOTE".
			return setWhereWithArgs("lower(" + column + ") = lower(?)", value);
		}

		/** ((c1) OR (c2) ...) as one where part. */
		public QueryBuilder setWhereOr(String... clauses) {
			StringBuilder or = new StringBuilder();
			for (String clause : clauses) {
				// ("a = 1", "b = 2") gives "((a = 1) OR (b = 2))"; with no clauses nothing is
				// added.
				or.append(or.length() == 0 ? "(" : " OR ").append("(").append(clause).append(")");
			}
			if (or.length() > 0) {
				mWhere.add(or.append(")").toString());
			}
			return this;
		}

		/** A raw clause whose ? placeholders take args, ANDed like setWhere. */
		public QueryBuilder setWhereWithArgs(String clause, String... args) {
			mWhere.add("(" + clause + ")");
			for (String arg : args) {
				// String.valueOf turns a null argument into the text "null".
				mArgs.add(String.valueOf(arg));
			}
			return this;
		}

		/** Terms in call order; bare columns are qualified with the FROM table. */
		public QueryBuilder setOrderBy(String... terms) {
			for (String term : terms) {
				// A null table here means getSql qualifies the term with the FROM table.
				mOrderBy.add(new String[]{term, null});
			}
			return this;
		}

		/** A term qualified with table instead of the FROM table. */
		public QueryBuilder setOrderByWithOverride(String term, String table) {
			mOrderBy.add(new String[]{term, table});
			return this;
		}

		public QueryBuilder setGroupBy(String column) {
			// Only the last call counts; the column is qualified with the FROM table in getSql.
			mGroupBy = column;
			return this;
		}

		public QueryBuilder setLimit(int offset, int rowCount) {
			// The offset comes first: setLimit(20, 10) appends " LIMIT 10 OFFSET 20".
			mLimit = " LIMIT " + rowCount + " OFFSET " + offset;
			return this;
		}

		/** The SQL text; values of the where clauses are bound as parameters. */
		private String getSql() {
			StringBuilder sql = new StringBuilder("SELECT ");
			if (mDistinct) {
				sql.append("DISTINCT ");
			}
			ArrayList<String> select = new ArrayList<String>();
			// With no select terms the query reads "SELECT Events.* FROM Events", so joined
			// tables' columns appear only when selected by name.
			for (String column : mSelect.isEmpty() ? splitTerms("*") : mSelect) {
				select.add("*".equals(column) ? mFrom + ".*" : column);
			}
			sql.append(TextUtils.join(", ", select)).append(" FROM ").append(mFrom);
			for (String[] part : mJoins) {
				// Joins stored with a null on-clause are completed here with the FROM table, e.g.
				// "Rooms.roomId = Events.roomId".
				String on = part[2] != null ? part[2] : part[1] + "." + part[3] + " = " + mFrom + "." + part[4];
				sql.append(' ').append(part[0]).append(' ').append(part[1]).append(" ON ").append(on);
			}
			if (!mWhere.isEmpty()) {
				sql.append(" WHERE ").append(TextUtils.join(" AND ", mWhere));
			}
			if (mGroupBy != null) {
				sql.append(" GROUP BY ").append(qualify(mGroupBy, mFrom));
			}
			if (!mOrderBy.isEmpty()) {
				ArrayList<String> order = new ArrayList<String>();
				for (String[] term : mOrderBy) {
					for (String part : splitTerms(term[0])) {
						// Each order term may hold several comma-separated columns; each is
						// qualified with its override table or the FROM table.
						order.add(qualify(part, term[1] != null ? term[1] : mFrom));
					}
				}
				sql.append(" ORDER BY ").append(TextUtils.join(", ", order));
			}
			return sql.append(mLimit).toString();
		}

		/**
		 * Runs the query and returns its cursor before the first row. SQL errors come as
		 * net.sqlcipher.database.SQLiteException.
		 */
		public Cursor execute() {
			try {
				Cursor cursor = mDatabase.getDatabase().rawQuery(getSql(), mArgs.toArray(new String[mArgs.size()]));
				// getCount makes the query run now, so SQL errors are thrown inside this try
				// rather than at the caller's first read.
				cursor.getCount();
				return cursor;
			} catch (android.database.sqlite.SQLiteException e) {
				// Callers catch the sqlcipher exception type, which carries the same message.
				throw new net.sqlcipher.database.SQLiteException(e.getMessage());
			}
		}

		/** Qualifies a bare column, also inside a function such as lower(title). */
		private static String qualify(String term, String table) {
			// Splits at the first whitespace, so "title DESC" gives "title" with the suffix "
			// DESC".
			String[] words = term.trim().split("\\s+", 2);
			String suffix = words.length > 1 ? " " + words[1] : "";
			Matcher function = FUNCTION.matcher(words[0]);
			if (function.matches()) {
				// "lower(title) DESC" with table Events becomes "lower(Events.title) DESC".
				return function.group(1) + "(" + qualify(function.group(2), table) + ")" + suffix;
			}
			if (IDENTIFIER.matcher(words[0]).matches()) {
				return table + "." + words[0] + suffix;
			}
			// Anything else, such as "Events.title" or "1", is returned trimmed but otherwise
			// unchanged.
			return term.trim();
		}

		/** Splits a comma list outside parentheses into trimmed terms. */
		private static ArrayList<String> splitTerms(String list) {
			ArrayList<String> terms = new ArrayList<String>();
			int depth = 0;
			int start = 0;
			for (int i = 0; i <= list.length(); i++) {
				// A comma is assumed just past the end, so the last term is added like the others.
				char c = i < list.length() ? list.charAt(i) : ',';
				if (c == '(') {
					depth++;
				} else if (c == ')') {
					depth--;
				} else if (c == ',' && depth == 0) {
					terms.add(list.substring(start, i).trim());
					start = i + 1;
				}
			}
			return terms;
		}
	}
}
