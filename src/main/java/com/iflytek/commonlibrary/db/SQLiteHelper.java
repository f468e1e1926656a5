/*
 * Wraps one shared SQLiteDatabase behind a lazily created static SQLiteHelper. The three
 * getInstance variants get a database in one of three ways: they open it by the current user's ID,
 * open it by a given context and file name, or adopt one the caller supplies. They replace the
 * held handle only when it is null, or, for the adopted one, when it is a different object.
 * close() releases the handle so the next getInstance reopens. insert, query, delete, update,
 * rawQuery and execSQL run under the instance lock; they return -1, 0 or null when no database is
 * held or the call throws, and they log the exception instead of rethrowing.
 */
package com.iflytek.commonlibrary.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.NetworkUtils;

import java.io.File;

public class SQLiteHelper {


    /**
     * Protected, so code outside this package and its subclasses obtains the helper through
     * getInstance.
     */
    protected SQLiteHelper() {

    }

    protected static final String TAG = "SQLiteHelper";

    /**
     * Null before any open, after close(), or after a failed open; the data and transaction
     * methods check it before use.
     */
    protected SQLiteDatabase mDB = null;
    /**
     * The one shared helper; created on the first getInstance call and not set back to null, even
     * by close().
     */
    protected static SQLiteHelper sSQLiteHelper = null;

    /**
     * The current user's ID becomes the database file name, giving a file per user ID; with no
     * current user this returns null, and any exception that then follows in getInstance is caught
     * and leaves mDB null.
     */
    protected String getDBFileName() {
        if (GlobalVariables.getCurrentUserInfo() == null) {
            return null;
        } else {
            return GlobalVariables.getCurrentUserInfo().getUserId();
        }
    }

    public static SQLiteHelper getInstance() {
        if (sSQLiteHelper == null) {
            sSQLiteHelper = new SQLiteHelper();
        }
        // Locks the helper itself, the same monitor the synchronized instance methods use, so an
        // open cannot interleave with a query or insert.
        synchronized (sSQLiteHelper) {
            // Opens only when nothing is held; an already open database is returned unchanged even
            // if the current user changed after it was opened.
            if (sSQLiteHelper.mDB == null) {
                try {
                    Log.d(TAG,"NetworkUtils.getApplicationContext()="+NetworkUtils.getApplicationContext()+",userinfo="+GlobalVariables.getCurrentUserInfo());
                    Logging.writeLog("NetworkUtils.getApplicationContext()="+NetworkUtils.getApplicationContext()+",userinfo="+GlobalVariables.getCurrentUserInfo());
                    String filename = sSQLiteHelper.getDBFileName();
                    File dbfile = NetworkUtils.getApplicationContext()
                            .getDatabasePath(filename);
                    sSQLiteHelper.mDB = SQLiteDatabase.openOrCreateDatabase(dbfile,
                            null);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logging.writeLog("----SQLiteHelper-----getInstance1 failed,exception:"+e.getMessage());
                    // Leaves mDB null so the next getInstance call retries the open; the caller
                    // still gets the helper, whose methods then return their default results.
                    sSQLiteHelper.mDB = null;
                }
            }
            return sSQLiteHelper;
        }
    }

    public static SQLiteHelper getInstance(Context cxt, String filename) {
        // A missing context or an empty or missing file name falls back to the user-ID variant.
        if (filename == null || filename.length() == 0 || cxt == null) {
            return getInstance();
        } else {
            if (sSQLiteHelper == null) {
                sSQLiteHelper = new SQLiteHelper();
            }
            synchronized (sSQLiteHelper) {
                // If a database is already open, the file name is ignored: getInstance(ctx,
                // "a.db") after getInstance(ctx, "b.db") keeps using b.db unless close() ran in
                // between.
                if (sSQLiteHelper.mDB == null) {
                    File dbfile = cxt.getDatabasePath(filename);
                    try {
                        sSQLiteHelper.mDB = SQLiteDatabase.openOrCreateDatabase(
                                dbfile, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logging.writeLog("----SQLiteHelper-----getInstance2 failed,exception:"+e.getMessage());

                        sSQLiteHelper.mDB = null;
                    }
                    Log.d(TAG, "SQLiteHelper " + filename);
                }
                return sSQLiteHelper;
            }
        }
    }

    public static SQLiteHelper getInstance(SQLiteDatabase db) {
        if (sSQLiteHelper == null) {
            sSQLiteHelper = new SQLiteHelper();
        }
        synchronized (sSQLiteHelper) {
            // Closes the held database only when it is a different object from db, so passing the
            // handle already held changes nothing; passing null closes the current one and leaves
            // mDB null.
            if (sSQLiteHelper.mDB != null && sSQLiteHelper.mDB != db) {
                sSQLiteHelper.mDB.close();
                sSQLiteHelper.mDB = null;
            }
            if (sSQLiteHelper.mDB == null) {
                try {
                    sSQLiteHelper.mDB = db;
                } catch (Exception e) {
                    e.printStackTrace();
                    Logging.writeLog("----SQLiteHelper-----getInstance3 failed,exception:"+e.getMessage());

                }
                Log.d(TAG, "SQLiteHelper +" + "Failed");
            }
            return sSQLiteHelper;
        }
    }

    /**
     * Closes and drops the handle but keeps the helper object, so helpers returned earlier see mDB
     * null and give default results until a getInstance call reopens.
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

    /**
     * Reads the handle through the static helper, without locking or a null check; it is null when
     * nothing is open.
     */
    public SQLiteDatabase getELPMobileDB() {
        return sSQLiteHelper.mDB;
    }

    /**
     * Transaction calls are forwarded only when a database is held and, unlike the data methods,
     * are not wrapped in try/catch; work commits only if setTransactionSuccessful runs before
     * endTransaction.
     */
    public synchronized void beginTransaction() {
        if (mDB != null) {
            mDB.beginTransaction();
        }
    }

    public synchronized void endTransaction() {
        if (mDB != null) {
            mDB.endTransaction();
        }
    }

    public synchronized void setTransactionSuccessful() {
        if (mDB != null) {
            mDB.setTransactionSuccessful();
        }
    }

    public synchronized long insert(String table, String nullColumnHack,
                                    ContentValues values) {
        // -1 covers both a missing database and a caught exception, the same value
        // SQLiteDatabase.insert returns on its own failure, so callers cannot tell these cases
        // apart.
        long result = -1;
        if (mDB != null) {
            try {
                result = mDB.insert(table, nullColumnHack, values);
            } catch (Exception e) {
                e.printStackTrace();
                Logging.writeLog("----SQLiteHelper-----insert failed,exception:"+e.getMessage()+",tablename:"+table);
            }
        }
        return result;
    }

    public synchronized Cursor query(String table, String[] columns,
                                     String selection, String[] selectionArgs, String groupBy,
                                     String having, String orderBy) {
        Cursor cursor = null;
        try {
            if (mDB == null) {
                return cursor;
            }
            cursor = mDB.query(table, columns, selection, selectionArgs, groupBy,
                    having, orderBy);
            if (cursor != null) {
                // The cursor is already on its first row, so a caller looping with moveToNext from
                // here would skip that row; the caller owns the cursor and must close it.
                cursor.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logging.writeLog("----SQLiteHelper-----query1 failed,exception:"+e.getMessage()+",tablename:"+table);
            cursor = null;
        }
        return cursor;
    }

    /**
     * Same as the query above plus a LIMIT clause string, e.g. "10" for at most ten rows.
     */
    public synchronized Cursor query(String table, String[] columns,
                                     String selection, String[] selectionArgs, String groupBy,
                                     String having, String orderBy, String limit) {
        Cursor cursor = null;
        try {
            if (mDB == null) {
                return cursor;
            }
            cursor = mDB.query(table, columns, selection, selectionArgs, groupBy,
                    having, orderBy, limit);
            if (cursor != null) {
                cursor.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logging.writeLog("----SQLiteHelper-----query2 failed,exception:"+e.getMessage()+",tablename:"+table);
            cursor = null;
        }
        return cursor;
    }

    public synchronized int delete(String table, String whereClause,
                                   String[] whereArgs) {
        // 0 is returned when no row matched, when no database is held, and when the call threw.
        int result = 0;
        try {
            if (mDB != null) {
                result = mDB.delete(table, whereClause, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logging.writeLog("----SQLiteHelper-----delete failed,exception:"+e.getMessage()+",tablename:"+table);

        }
        return result;
    }

    public synchronized int update(String table, ContentValues values,
                                   String whereClause, String[] whereArgs) {
        // As with delete, 0 covers no matching rows, no database and a caught exception alike.
        int result = 0;
        try {
            if (mDB != null) {
                result = mDB.update(table, values, whereClause, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logging.writeLog("----SQLiteHelper-----update failed,exception:"+e.getMessage()+",tablename:"+table);
        }
        return result;
    }

    public synchronized Cursor rawQuery(String sql, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            if (mDB == null) {
                return cursor;
            }
            // selectionArgs bind to the ? placeholders in sql; like query, the cursor comes back
            // on its first row.
            cursor = mDB.rawQuery(sql, selectionArgs);
            if (cursor != null) {
                cursor.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logging.writeLog("----SQLiteHelper-----rawQuery failed,exception:"+e.getMessage()+",sql:"+sql);
            cursor = null;
        }
        return cursor;
    }

    /**
     * Runs a statement that returns no result; a missing database or a failure reaches the caller
     * only through the log.
     */
    public synchronized void execSQL(String sql) {
        if (mDB != null) {
            try {
                mDB.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
                Logging.writeLog("----SQLiteHelper-----execSQL failed,exception:"+e.getMessage()+",sql:"+sql);
            }
        }
    }
}
