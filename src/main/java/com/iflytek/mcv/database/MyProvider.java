/*
 * Exposes three SQLite tables, ImportedFiles, Coursewares and BatchImportedFiles, through a
 * content provider whose URIs are built from a changeable authority. Query, insert, update and
 * delete each map the incoming URI through the static URI_MATCHER to a table index and run the
 * matching SQLiteDatabase call on the database from the shared DatabaseHelper; the write methods
 * then notify observers of that URI. The helper is created in onCreate and kept in a static field,
 * which getDb also reads, so code outside the provider can reach the same database. setAuthPath
 * rebuilds every URI constant and the matcher together, so the public URIs and the matching stay
 * on one authority.
 */
package com.iflytek.mcv.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MyProvider extends ContentProvider {

	/**
	 * Not final because setAuthPath replaces it; the URI fields below are derived from it only at
	 * class load and in setAuthPath, so assigning it directly leaves them on the old authority.
	 */
	public static String AUTHORITY = "com.oosic.apps.iemaker";
	public static Uri CONTENT_URI = Uri
			.parse("content://" + AUTHORITY);

	public static final String IMPORTED_PATH = "ImportedFiles";
	public static Uri IMPORTED_URI = Uri.withAppendedPath(CONTENT_URI,
			IMPORTED_PATH);
	public static final String COURSEWARE_PATH = "Coursewares";
	public static Uri COURSEWARE_URI = Uri.withAppendedPath(CONTENT_URI,
			COURSEWARE_PATH);
	
	public static final String BATCH_IMPORTED_PATH = "BatchImportedFiles";
	public static Uri BATCH_IMPORTED_URI = Uri.withAppendedPath(CONTENT_URI,
			BATCH_IMPORTED_PATH);
	
	public static void setAuthPath(String auth){
		AUTHORITY = auth;
		CONTENT_URI = Uri.parse("content://" + AUTHORITY);
		IMPORTED_URI =  Uri.withAppendedPath(CONTENT_URI,
				IMPORTED_PATH);
		COURSEWARE_URI =  Uri.withAppendedPath(CONTENT_URI,
				COURSEWARE_PATH);
		BATCH_IMPORTED_URI = Uri.withAppendedPath(CONTENT_URI,
				BATCH_IMPORTED_PATH);
		
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI(AUTHORITY, IMPORTED_PATH, IMPORTED_INDEX);
		URI_MATCHER.addURI(AUTHORITY, COURSEWARE_PATH, COURSEWARE_INDEX);
		URI_MATCHER.addURI(AUTHORITY, BATCH_IMPORTED_PATH, BATCH_IMPORTED_INDEX);
	}

	/**
	 * Match codes returned by URI_MATCHER and switched on in every data method;
	 * UriMatcher.NO_MATCH is -1, so it cannot collide with them.
	 */
	private static final int IMPORTED_INDEX = 0;
	private static final int COURSEWARE_INDEX = 1;
	private static final int BATCH_IMPORTED_INDEX = 2;

	private static UriMatcher URI_MATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI(AUTHORITY, IMPORTED_PATH, IMPORTED_INDEX);
		URI_MATCHER.addURI(AUTHORITY, COURSEWARE_PATH, COURSEWARE_INDEX);
		URI_MATCHER.addURI(AUTHORITY, BATCH_IMPORTED_PATH, BATCH_IMPORTED_INDEX);
	}

	/**
	 * Static so getDb can reach it without a provider instance; it stays null until onCreate runs.
	 */
	private static DatabaseHelper mHelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		int count = 0;
		// An unmatched URI returns 0 at once, without a change notification; a matched table
		// returns the number of rows removed, and a null selection removes every row.
		switch (URI_MATCHER.match(uri)) {
		case IMPORTED_INDEX: {
			count = db.delete("ImportedFiles", selection, selectionArgs);
			break;
		}
		case COURSEWARE_INDEX: {
			count = db.delete("Coursewares", selection, selectionArgs);
			break;
		}
		case BATCH_IMPORTED_INDEX: {
			count = db.delete("BatchImportedFiles", selection, selectionArgs);
			break;
		}
		default:
			return 0;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		long rowId = 0;
		// An unmatched URI leaves rowId at 0, which the check below turns into an SQLException,
		// the same as a failed insert, where db.insert returns -1.
		switch (URI_MATCHER.match(uri)) {
		case IMPORTED_INDEX: {
			rowId = db.insert("ImportedFiles", null,
					values);
			break;
		}
		case COURSEWARE_INDEX: {
			rowId = db.insert("Coursewares", null, values);
			break;
		}
		case BATCH_IMPORTED_INDEX: {
			rowId = db.insert("BatchImportedFiles", null,
					values);
			break;
		}
		default:
			break;
		}
		if (rowId <= 0) {
			throw new SQLException("Failed to insert row into " + uri);
		}

		Uri resultUri = ContentUris.withAppendedId(uri, rowId);
		getContext().getContentResolver().notifyChange(uri, null);
		return resultUri;
	}

	@Override
	public boolean onCreate() {
		mHelper = new DatabaseHelper(getContext());
		// Opens the database when the provider is created, so an error while opening it is thrown
		// here rather than on the first query.
		mHelper.getWritableDatabase();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor cur = null;
		SQLiteDatabase db = mHelper.getReadableDatabase();
		// A URI outside the three paths returns a null cursor rather than throwing, so callers
		// must check for null.
		switch (URI_MATCHER.match(uri)) {
		case IMPORTED_INDEX: {
			cur = db.query("ImportedFiles", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		}
		case COURSEWARE_INDEX: {
			cur = db.query("Coursewares", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		}
		case BATCH_IMPORTED_INDEX: {
			cur = db.query("BatchImportedFiles", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		}
		default:
			break;
		}
		return cur;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

		SQLiteDatabase db = mHelper.getWritableDatabase();
		int count = 0;
		// Same routing as delete: an unmatched URI returns 0 without notifying; otherwise
		// notifyChange runs and the count of updated rows is returned.
		switch (URI_MATCHER.match(uri)) {
		case IMPORTED_INDEX: {
			count = db.update("ImportedFiles", values, selection,
					selectionArgs);
			break;
		}
		case COURSEWARE_INDEX: {
			count = db.update("Coursewares", values, selection,
					selectionArgs);
			break;
		}
		case BATCH_IMPORTED_INDEX: {
			count = db.update("BatchImportedFiles", values, selection,
					selectionArgs);
			break;
		}
		default:
			return 0;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;

	}

	/**
	 * Returns the writable database of the provider's helper, or null if onCreate has not run yet
	 * in this process.
	 */
	public static SQLiteDatabase getDb() {
		if (mHelper != null)
			return mHelper.getWritableDatabase();
		return null;
	}
}
