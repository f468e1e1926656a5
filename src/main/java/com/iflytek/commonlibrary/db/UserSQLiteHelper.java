/*
 * Keeps one process-wide SQLite connection to the user database file and sends all reads and
 * writes through it. A getInstance overload must run first. The no-argument one opens the file
 * named by getDBFileName in the application's database directory, another opens a file the caller
 * names, and a third adopts a database the caller already opened. The shared mDB field is guarded
 * by locking the singleton, so the static open and close paths and the synchronized instance
 * methods all use one monitor.
 */
package com.iflytek.commonlibrary.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.elpmobile.utils.NetworkUtils;

import java.io.File;

/**
 * （封装数据库的辅助操作类）
 * 
 */
public class UserSQLiteHelper extends SQLiteHelper {
	/**
	 * 日志Tag
	 */
	protected final static String TAG = "SQLiteHelper";
	/**
	 * UserSQLiteHelper的实例对象
	 */
	protected static UserSQLiteHelper sSQLiteHelper = null;
	/**
	 * 存储操作数据库的对象
	 */
	protected SQLiteDatabase mDB = null;

	protected UserSQLiteHelper()
	{
	}
	
	/**
	 * 返回数据库文件名
	 */
	@Override
	protected String getDBFileName() {
		return "userdb";
	}

	/**
	 * 获取用户数据库的单例，未打开时按数据库文件名打开
	 */
	public static UserSQLiteHelper getInstance() {

		// A class-level lock guards creation so concurrent first callers share one instance. The
		// second block then locks that instance, which is the same monitor the synchronized
		// instance methods use.
		synchronized (UserSQLiteHelper.class) {
			if (sSQLiteHelper == null) {
				sSQLiteHelper = new UserSQLiteHelper();
			}
		}

		synchronized (sSQLiteHelper) {
			if (sSQLiteHelper.mDB == null) {
				try {
					Log.d(TAG, "NetworkUtils.getApplicationContext()="
							+ NetworkUtils.getApplicationContext()
							+ ",userinfo="
							+ GlobalVariables.getCurrentUserInfo());
					String dir = sSQLiteHelper.getDBFileName();
					// Without an application context this returns null instead of the singleton,
					// so callers such as BaseDao must allow for a null helper.
					if (NetworkUtils.getApplicationContext() == null) {
						return null;
					}
					File dbfile = NetworkUtils.getApplicationContext()
							.getDatabasePath(dir);
					sSQLiteHelper.mDB = SQLiteDatabase.openOrCreateDatabase(
							dbfile, null);
				} catch (Exception ex) {
					ex.printStackTrace();
					// A failed open leaves mDB null. The helper is still returned, and every
					// operation does nothing until a later getInstance call opens the file.
					sSQLiteHelper.mDB = null;
				}
			}
			return sSQLiteHelper;
		}
	}

	public static UserSQLiteHelper getInstance(Context cxt, String filename) {

		if (filename == null || filename.length() == 0) {
			return getInstance();
		}
		if (cxt == null) {
			return getInstance();
		}

		if (sSQLiteHelper == null) {
			sSQLiteHelper = new UserSQLiteHelper();
		}

		synchronized (sSQLiteHelper) {
			// If a connection is already open, the filename is ignored. For example, a call with
			// another name made after getInstance() still gets the default file's connection.
			if (sSQLiteHelper.mDB == null) {
				File dbfile = cxt.getDatabasePath(filename);
				try {
					sSQLiteHelper.mDB = SQLiteDatabase.openOrCreateDatabase(
							dbfile, null);
				} catch (Exception ex) {
					ex.printStackTrace();
					sSQLiteHelper.mDB = null;
				}
				Log.d(TAG, "SQLiteHelper " + filename);
			}
			return sSQLiteHelper;
		}
	}

	public static UserSQLiteHelper getInstance(SQLiteDatabase db) {
		if (sSQLiteHelper == null) {
			sSQLiteHelper = new UserSQLiteHelper();
		}

		synchronized (sSQLiteHelper) {
			// A different handle already held is closed before the new one is adopted; passing the
			// same handle leaves it untouched.
			if (sSQLiteHelper.mDB != null) {
				if (sSQLiteHelper.mDB != db) {
					sSQLiteHelper.mDB.close();
					sSQLiteHelper.mDB = null;
				}
			}

			if (sSQLiteHelper.mDB == null) {
				try {
					sSQLiteHelper.mDB = db;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				Log.d(TAG, "SQLiteHelper +Failed");
			}
			return sSQLiteHelper;
		}
	}

	/**
	 * Clears mDB after closing so the next getInstance call reopens the file rather than handing
	 * out a closed handle.
	 */
	public static void close() {
		if (sSQLiteHelper != null) {
			synchronized (sSQLiteHelper) {
				if (sSQLiteHelper.mDB != null) {
					sSQLiteHelper.mDB.close();
					sSQLiteHelper.mDB = null;
				}

			}
		}
	}

	@Override
	public SQLiteDatabase getELPMobileDB() {
		return sSQLiteHelper.mDB;
	}

	@Override
	public synchronized void beginTransaction() {
		if (mDB != null) {
			mDB.beginTransaction();
		}
	}

	@Override
	public synchronized void endTransaction() {
		if (mDB != null) {
			mDB.endTransaction();
		}
	}

	@Override
	public synchronized void setTransactionSuccessful() {
		if (mDB != null) {
			mDB.setTransactionSuccessful();
		}
	}

	@Override
	public synchronized long insert(String table, String nullColumnHack,
			ContentValues values) {
		// Stays -1 when no connection is open or the insert throws, the same value
		// SQLiteDatabase.insert returns on failure.
		long id = -1;
		if (mDB != null) {
			try {
				id = mDB.insert(table, nullColumnHack, values);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return id;
	}

	@Override
	public synchronized Cursor query(String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		Cursor cursor = null;

		try {
			if (mDB == null) {
				return cursor;
			}

			cursor = mDB.query(table, columns, selection, selectionArgs,
					groupBy, having, orderBy);

			// The cursor comes back already on its first row, or past the end when empty, so
			// callers read the current row before calling moveToNext.
			if (cursor != null) {
				cursor.moveToFirst();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			cursor = null;
		}

		return cursor;
	}

	@Override
	public synchronized Cursor query(String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		Cursor cursor = null;
		try {
			if (mDB == null) {
				return cursor;
			}
			cursor = mDB.query(table, columns, selection, selectionArgs,
					groupBy, having, orderBy, limit);

			if (cursor != null) {
				cursor.moveToFirst();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			cursor = null;
		}

		return cursor;
	}

	@Override
	public synchronized int delete(String table, String whereClause,
			String[] whereArgs) {
		// Zero is reported for no matching rows and also for a missing connection or a failed
		// delete.
		int i = 0;
		try {
			if (mDB != null) {
				i = mDB.delete(table, whereClause, whereArgs);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return i;
	}

	@Override
	public synchronized int update(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		int i = 0;
		try {
			if (mDB != null) {
				i = mDB.update(table, values, whereClause, whereArgs);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return i;
	}

	@Override
	public synchronized Cursor rawQuery(String sql, String[] selectionArgs) {
		Cursor cursor = null;

		try {
			if (mDB == null) {
				return cursor;
			}
			cursor = mDB.rawQuery(sql, selectionArgs);

			if (cursor != null) {
				cursor.moveToFirst();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			cursor = null;
		}

		return cursor;
	}

	@Override
	public synchronized void execSQL(String sql) {
		// Failures are only logged, so callers cannot tell whether the statement ran.
		if (mDB != null) {
			try {
				mDB.execSQL(sql);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
