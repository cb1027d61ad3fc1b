/*
 * Opens and caches one SQLiteDatabase per file path, where the path is built from the app id and
 * file name, e.g. appId "abc" gives databases/abc/ConferenceDB.db and an empty id uses the folder
 * "default". A file whose user version is still 0 gets the statements of its schema asset, run in
 * one transaction that then sets the version to 1, so later opens skip that step.
 * getInstanceWithAttachedDB attaches the other file to a cached connection so queries can name its
 * tables with a prefix. Instances stay in a static map for the life of the process.
 */
package com.dralatix.quickstart.activerecord;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMSnapBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * One shared handle per app id and database file (ConferenceDB.db holds the conference content,
 * UserInfoDB.db the user's own rows). A file that is opened for the first time gets its tables
 * from the schema asset of the same name, e.g. schema/ConferenceDB.sql.
 */
public class Database {

	public static final String CONFERENCE_DB = "ConferenceDB.db";
	public static final String USER_INFO_DB = "UserInfoDB.db";

	/**
	 * Table names. A constant's name is its SQL table name.
	 */
	public interface TABLES_INFO {
		enum TABLES {
			ActivityFeeds, Articles, AttendeeMeetingLinks, Attendees, CompletedPolls, CompletedSurveys,
			Documents, Events, EventSpeakerLinks, EventTrackLinks, ExhibitorDocumentLinks,
			ExhibitorGroupExhibitorLinks, ExhibitorGroups, Exhibitors, GameActivitys, GameDates,
			GameInstructions, Landmarks, LikeMindedLiterals, Literals, Maps, Meetings,
			MyLikeMindedAttendees, MyScannedObjects, MySchedules, MySessionAttendances, Speakers,
			Sponsors, SurveyAnswers, SurveyQuestions, SurveySessions, Surveys, Tracks, UiStrings, Venues;

			/**
			 * The type tag stored in user and landmark rows (MySchedules.objectType,
			 * Landmarks.tableReference): the name with its first letter lower-cased, e.g. "events".
			 */
			public String getObjectName() {
				// Example: MySchedules gives mySchedules, and ActivityFeeds gives activityFeeds.
				return Character.toLowerCase(name().charAt(0)) + name().substring(1);
			}
		}
	}

	/**
	 * Keyed by file path and written only inside the synchronized getInstance, so one path never
	 * gets two connections.
	 */
	private static final HashMap<String, Database> sInstances = new HashMap<String, Database>();

	private final Context mContext;
	private final String mAppId;
	private final SQLiteDatabase mDatabase;

	private Database(Context context, File file, String dbName, String appId) {
		mContext = context;
		mAppId = appId;
		// The per-app folder may not exist yet, and openOrCreateDatabase creates the file but not
		// its parent folders.
		file.getParentFile().mkdirs();
		mDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
		// A new file reports version 0. If createSchema throws, the constructor fails, nothing is
		// cached, and the next call tries again.
		if (mDatabase.getVersion() == 0) {
			createSchema(dbName);
		}
	}

	/**
	 * The shared instance for dbName of the current app.
	 */
	public static Database getInstance(Context context, String dbName) {
		return getInstance(context, dbName, QMSnapBase.getAppId());
	}

	/**
	 * The shared instance for dbName of the given app id.
	 */
	public static synchronized Database getInstance(Context context, String dbName, String appId) {
		// The application context is kept because the instance lives in a static map and would
		// otherwise hold on to the caller's activity.
		Context appContext = context != null ? context : Globals.context;
		if (appContext.getApplicationContext() != null) {
			appContext = appContext.getApplicationContext();
		}
		File file = getDatabaseFile(appContext, dbName, appId);
		// Keyed by path, so a new data folder (another install or test) opens its own files.
		Database database = sInstances.get(file.getPath());
		if (database == null) {
			database = new Database(appContext, file, dbName, appId);
			sInstances.put(file.getPath(), database);
		}
		return database;
	}

	/**
	 * The shared instance with the other file attached under its name without extension, so
	 * ConferenceDB.db sees "UserInfoDB.<table>". Attaching happens once per connection.
	 */
	public static synchronized Database getInstanceWithAttachedDB(Context context, String dbName) {
		Database database = getInstance(context, dbName);
		// Any name other than CONFERENCE_DB attaches ConferenceDB.db. The alias drops the
		// extension, e.g. UserInfoDB.
		String otherName = CONFERENCE_DB.equals(dbName) ? USER_INFO_DB : CONFERENCE_DB;
		String alias = otherName.substring(0, otherName.lastIndexOf('.'));
		// An attachment belongs to the connection, and the connection is cached, so the alias is
		// checked first to avoid a second ATTACH under the same name.
		if (!database.isAttached(alias)) {
			// Opening the other file first gives it its schema.
			getInstance(context, otherName, database.mAppId);
			// An alias cannot be a bound parameter, so it is spliced into the text; the path is
			// bound.
			database.mDatabase.execSQL("ATTACH DATABASE ? AS " + alias,
					new Object[]{getDatabaseFile(database.mContext, otherName, database.mAppId).getPath()});
		}
		return database;
	}

	/**
	 * Deletes the rows whose column equals the value.
	 */
	public void delete(String table, String column, String value) {
		mDatabase.delete(table, column + " = ?", new String[]{value});
	}

	/**
	 * Deletes every row of the table in that app's file.
	 */
	public static void clearTable(String appId, String tableName, String dbName) {
		getInstance(Globals.context, dbName, appId).mDatabase.delete(tableName, null, null);
	}

	SQLiteDatabase getDatabase() {
		return mDatabase;
	}

	private boolean isAttached(String alias) {
		// Column 1 of each database_list row is the schema name, e.g. main or an attached alias.
		Cursor cursor = mDatabase.rawQuery("PRAGMA database_list", null);
		try {
			while (cursor.moveToNext()) {
				if (alias.equalsIgnoreCase(cursor.getString(1))) {
					return true;
				}
			}
			return false;
		} finally {
			cursor.close();
		}
	}

	private static File getDatabaseFile(Context context, String dbName, String appId) {
		// The result of getDatabasePath for the app id is used as a folder, and the file sits
		// inside it.
		return new File(context.getDatabasePath(TextUtils.isEmpty(appId) ? "default" : appId), dbName);
	}

	/**
	 * Runs the statements of schema/<name>.sql, separated by ";" (lines starting with -- are
	 * comments), in one transaction.
	 */
	private void createSchema(String dbName) {
		String schema;
		try {
			// Only lines that start with -- are removed. The rest is split on every ';', so a
			// statement must not contain a semicolon of its own.
			schema = readAsset("schema/" + dbName.replace(".db", ".sql")).replaceAll("(?m)^--.*$", "");
		} catch (IOException e) {
			throw new IllegalStateException("No schema for " + dbName, e);
		}
		// On any failure the transaction rolls back, leaving version 0, so the schema is tried
		// again on the next open.
		mDatabase.beginTransaction();
		try {
			for (String statement : schema.split(";")) {
				if (statement.trim().length() > 0) {
					mDatabase.execSQL(statement);
				}
			}
			mDatabase.setVersion(1);
			mDatabase.setTransactionSuccessful();
		} finally {
			mDatabase.endTransaction();
		}
	}

	private String readAsset(String name) throws IOException {
		InputStream in = mContext.getAssets().open(name);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			// Bytes are gathered first and decoded once, so a UTF-8 character split across two
			// 4096-byte reads still decodes whole.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
