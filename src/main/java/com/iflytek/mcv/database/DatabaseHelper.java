/*
 * Creates the lesson database with three tables of the same layout. Each row is keyed by a unique
 * name, with a token and integer columns for page, duration, view time and upload. Reserved
 * integer and text columns are kept as well.
 */
package com.iflytek.mcv.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 微课数据库：导入的课件（ImportedFiles、BatchImportedFiles）和录制的微课（Coursewares）。
 * 三张表结构相同，name 为唯一键。
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "mcv.db";
	private static final int DB_VERSION = 1;

	/**
	 * Each name in this array becomes one table with the same layout in onCreate.
	 */
	public static final String[] TABLES = { "ImportedFiles", "Coursewares", "BatchImportedFiles" };

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : TABLES) {
			// A second insert with the same name violates the UNIQUE constraint. IF NOT EXISTS
			// makes it safe to run this again.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "name TEXT UNIQUE, "
					+ "token TEXT, "
					+ "page INTEGER DEFAULT 0, "
					+ "duration INTEGER DEFAULT 0, "
					+ "view_time INTEGER DEFAULT 0, "
					+ "upload INTEGER DEFAULT 0, "
					+ "reserved_integer_1 INTEGER DEFAULT 0, "
					+ "reserved_integer_2 INTEGER DEFAULT 0, "
					+ "reserved_text_1 TEXT, "
					+ "reserved_text_2 TEXT)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This only re-runs onCreate. Because of IF NOT EXISTS, existing tables keep their data
		// and their columns unchanged.
		onCreate(db);
	}
}
