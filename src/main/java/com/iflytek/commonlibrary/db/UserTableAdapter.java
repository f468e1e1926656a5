/*
 * Creates and versions the tea_user table in the userdb file, the same file name UserSQLiteHelper
 * opens. open builds a SQLiteOpenHelper and asks for a writable database, which makes Android run
 * onCreate for a new file or onUpgrade when the stored version is below 7. close must come after
 * open, since dbHelper is only assigned there.
 */
package com.iflytek.commonlibrary.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserTableAdapter {
	public static final String DATABASE_TABLE_USER = "tea_user";
	public static final String DBNAME = "userdb";
	private static final int DATABASE_VERSION = 7;

	private UserDbHelper dbHelper;
	private Context mCtx = null;

	private static final String DATABASE_CREATE_USER = "CREATE TABLE["
			+ DATABASE_TABLE_USER + "] (" + "[userid] varchar(50) primary key,"
			+ "[useraccount] varchar(50)," + "[usertype] varchar(50),"
			+ "[password] varchar(50)," + "[schoolid] varchar(50),"
			+ "[avator] varchar(50)," + "[displayname] varchar(50),"
			+ "[bankname] varchar(50)," + "[categoryname] varchar(50),"
			+ "[lastmodifydate] datetime," + "[ledgeId] varchar(50),"
			+ "[roles] varchar(50)" + ");";

	private static class UserDbHelper extends SQLiteOpenHelper {

		public UserDbHelper(Context context) {
			super(context, DBNAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE_USER);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Moving an older file to version 7 only adds the roles column and keeps existing
			// rows; for example, going from 6 to 7 runs the ALTER TABLE.
			if (oldVersion < DATABASE_VERSION && newVersion == DATABASE_VERSION) {
				db.execSQL("ALTER TABLE " + DATABASE_TABLE_USER
						+ " ADD COLUMN roles VARCHAR(50)");
			} else {
				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_USER);
				onCreate(db);
			}
		}
	}

	public UserTableAdapter(Context ctx) {
		mCtx = ctx;
	}

	public void close() {
		dbHelper.close();
	}

	public UserTableAdapter open() throws SQLException {
		try {
			dbHelper = new UserDbHelper(mCtx);
			// Called only to force creation or upgrade. Errors are logged and this is still
			// returned, so the caller does not see a failed open.
			dbHelper.getWritableDatabase();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return this;
	}
}
