/*
 * Keeps a single shared SQLite file, userdb, holding one tea_user table of user account rows keyed
 * by userid. The nested helper creates the table on first open and adds the roles column when it
 * finds an older version. open builds the helper and forces that work, and close releases it.
 */
package com.iflytek.homework.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserTableAdapter {

    /**
     * The class-qualified name permits this forward reference. DATABASE_TABLE_USER is a
     * compile-time constant, so it is already tea_user when this string is built.
     */
    private static final String DATABASE_CREATE_USER = "CREATE TABLE" + "[" + UserTableAdapter.DATABASE_TABLE_USER + "]" + " (" +
            "[userid] varchar(50) primary key," +
            "[useraccount] varchar(50)," +
            "[usertype] varchar(50)," +
            "[password] varchar(50)," +
            "[schoolid] varchar(50)," +
            "[avator] varchar(50)," +
            "[displayname] varchar(50)," +
            "[bankname] varchar(50)," +
            "[categoryname] varchar(50)," +
            "[lastmodifydate] datetime," +
            "[ledgeId] varchar(50)," +
            "[roles] varchar(50)" +
                  ");";
    public static final String DBNAME = "userdb";
    public static final String DATABASE_TABLE_USER = "tea_user";

    private static final int DATABASE_VERSION = 7;
    private UserDbHelper dbHelper;
    private Context mCtx = null;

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
            // SQLiteOpenHelper calls onUpgrade only when the stored version is below 7. Any older
            // file, for example version 5 or 6, takes the ALTER path and keeps its rows; the added
            // column matches the one in the CREATE statement.
            if (oldVersion < DATABASE_VERSION && newVersion == DATABASE_VERSION) {
                db.execSQL("ALTER TABLE " + DATABASE_TABLE_USER + " ADD COLUMN roles VARCHAR(50)");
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

    /**
     * Failures are only printed, and this is still returned. close requires a prior open because
     * dbHelper is set only here.
     */
    public UserTableAdapter open() throws SQLException {
        try {
            dbHelper = new UserDbHelper(mCtx);
            dbHelper.getWritableDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return this;
    }

}
