/*
 * Stores and reads UserInfo records in the tea_user table through the mDB handle that comes from
 * BaseDao. Lookups build a selection with ? placeholders and pass it to queryUserByKey, which
 * reads only the first matching row into a UserInfo through getSingleUserInfo and always closes
 * its cursor. Writes turn a UserInfo into ContentValues with getValues, and insert first checks
 * for an existing userid and switches to update, so it acts as an upsert. All public methods are
 * synchronized on the DAO instance, and most return null or -1 when mDB is null.
 */
package com.iflytek.homework.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.commonlibrary.db.dao.BaseDao;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.elpmobile.utils.Logging;

import java.util.List;

public class UserInfoDAO extends BaseDao<UserInfo> {
    /**
     * Table name shared by every query, delete and update in this DAO.
     */
    private final String TABLE_NAME = "tea_user";

    public UserInfoDAO(String dbName) {
        super(dbName);
    }

    @Override
    public synchronized List<UserInfo> findAll(String... params) {
        return null;
    }

    /**
     * Reads the cursor's current row by column name, so column order does not matter; a missing
     * column makes getColumnIndex give -1 and getString throw, which is logged, and the partly
     * filled user (fields set before the failing column) is returned instead of null.
     */
    private UserInfo getSingleUserInfo(Cursor c) {
        UserInfo user = new UserInfo();
        try {
            user.setUserId(c.getString(c.getColumnIndex("userid")));
            user.setUserName(c.getString(c.getColumnIndex("useraccount")));
            user.setmUserType(c.getString(c.getColumnIndex("usertype")));
            user.setPassword(c.getString(c.getColumnIndex("password")));
            user.setSchoolId(c.getString(c.getColumnIndex("schoolid")));
            user.setAvator(c.getString(c.getColumnIndex("avator")));
            user.setNickName(c.getString(c.getColumnIndex("displayname")));
            user.setBank(c.getString(c.getColumnIndex("bankname")));
            user.setCategoryName(c.getString(c.getColumnIndex("categoryname")));
            user.setLastModifyData(c.getString(c.getColumnIndex("lastmodifydate")));
            user.setLedgeId(c.getString(c.getColumnIndex("ledgeId")));
        } catch (Exception e) {
            Logging.writeLog("----UserInfoDAO-----getSingleUserInfo failed"
                    + "," + (e == null ? "ex:null" : e.getMessage()));
        }
        return user;
    }

    /*
     *	通过用户名（唯一）和密码，查找
    */
    public synchronized UserInfo findByNamePwd(String name, String pwd) {
        UserInfo userInfo = null;
        if (null == mDB) {
            return userInfo;
        }
        // Account and password are bound as arguments, not concatenated; if several rows match,
        // only the first is returned.
        String selection = "useraccount = ?" + " and " + "password = ?";
        String[] parms = new String[]{name, pwd};
        userInfo = queryUserByKey(selection, parms, null);
        return userInfo;
    }

    public synchronized UserInfo findOderByLastModifyDate() {
        UserInfo userInfo = null;
        if (null == mDB) {
            return userInfo;
        }
        // No selection, so every row is read and sorted by lastmodifydate descending, making the
        // first row, the one returned, the one with the highest lastmodifydate value.
        userInfo = queryUserByKey(null, null, "lastmodifydate desc");
        return userInfo;
    }

    /*
     *	通过id查找
    */
    @Override
    public synchronized UserInfo find(String id) {
        UserInfo userInfo = null;
        // A null id returns null before any query is built.
        if (null == id || null == mDB) {
            return userInfo;
        }
        String selection = "userid = ?";
        String[] parms = new String[]{id};
        userInfo = queryUserByKey(selection, parms, null);
        return userInfo;
    }

    /**
     * Returns the open cursor to the caller, who must close it; DataProvider.query hands it on to
     * its own clients.
     */
    public synchronized Cursor queryUser(String[] projection, String selection,
                                         String[] whereValues, String sortOrder) {
        Cursor c = null;
        if (mDB != null) {
            c = mDB.query(TABLE_NAME, projection, selection, whereValues, null, null, sortOrder);
        }
        return c;
    }

    /*
     *	通过key查找
    */
    public synchronized UserInfo queryUserByKey(String selection, String[] parms, String sortOrder) {
        UserInfo retValue = null;
        Cursor c = null;
        // mDB is not checked here; if it is null the query throws inside the try, which is logged
        // and gives null.
        try {
            c = mDB.query(TABLE_NAME, null, selection, parms, null, null, sortOrder);
            // On an empty result moveToFirst leaves the cursor after the last row, so isAfterLast
            // is true and null is returned.
            c.moveToFirst();
            if (!c.isAfterLast()) {
                retValue = getSingleUserInfo(c);
                c.moveToNext();
            }
        } catch (Exception e) {
            Logging.writeLog("----UserInfoDAO-----queryUserByKey failed"
                    + "," + (e == null ? "ex:null" : e.getMessage()));
            retValue = null;
        } finally {
            // Runs on success and after a caught failure, so the cursor is closed even when
            // getSingleUserInfo or the query throws.
            if (c != null) {
                c.close();
            }
        }
        return retValue;
    }

    @Override
    public synchronized int deleteById(String id) {
        // Gives the count from mDB.delete, or -1 when there is no database.
        int retValue = -1;
        if (null != mDB) {
            String[] parms = new String[]{id};
            retValue = mDB.delete(TABLE_NAME, "userid = ?", parms);
        }
        return retValue;
    }

    private ContentValues getValues(UserInfo userInfo) {
        ContentValues mContentValues = null;
        // A null user gives null values rather than an empty set.
        if (userInfo != null) {
            mContentValues = new ContentValues();
            mContentValues.put("userid", userInfo.getUserId());
            mContentValues.put("useraccount", userInfo.getUserName());
            mContentValues.put("usertype", userInfo.getmUserType());
            mContentValues.put("password", userInfo.getPassword());
            mContentValues.put("schoolid", userInfo.getSchoolId());
            mContentValues.put("avator", userInfo.getAvator());
            mContentValues.put("displayname", userInfo.getNickName());
            mContentValues.put("bankname", userInfo.getBank());
            mContentValues.put("categoryname", userInfo.getCategoryName());
            mContentValues.put("lastmodifydate", userInfo.getLastModifyData().toString());
            mContentValues.put("ledgeId", userInfo.getLedgeId());
        }
        return mContentValues;
    }

    @Override
    public synchronized long insert(UserInfo user) {
        long retValue = -1;
        if (null != mDB) {
            Cursor c = null;
            try {
                // Looks for an existing row with the same userid; when one exists the result is
                // update's affected-row count (for example 1), otherwise the row id from
                // mDB.insert.
                String selection = ("userid = ?");
                c = mDB.query(TABLE_NAME, null, selection,
                        new String[]{user.getUserId()}, null, null, null);
                if (c != null && c.getCount() > 0) {
                    retValue = update(user);
                } else {
                    ContentValues mContentValues = getValues(user);
                    retValue = mDB.insert(TABLE_NAME, null, mContentValues);
                }
            } catch (Exception e) {
                // Any failure in the lookup, update or insert gives -1; the finally block still
                // closes the cursor before returning.
                return -1;
            } finally {
                if (null != c) {
                    c.close();
                }
            }
        }
        return retValue;
    }

    /**
     * Changes only the avator column of rows with this userid and returns the affected-row count,
     * or -1 without a database.
     */
    public synchronized int updatePhoto(String userid, String photoUrl) {
        int retValue = -1;
        if (null != mDB) {
            String[] parms = new String[]{userid};
            ContentValues mContentValues = new ContentValues();
            mContentValues.put("avator", photoUrl);
            retValue = mDB.update(TABLE_NAME, mContentValues, "userid = ?", parms);
        }
        return retValue;
    }

    @Override
    public synchronized int update(UserInfo user) {
        int retValue = -1;
        if (null != mDB) {
            // user must be non-null; every column from getValues overwrites the stored row.
            String[] parms = new String[]{user.getUserId()};
            ContentValues mContentValues = getValues(user);
            retValue = mDB.update(TABLE_NAME, mContentValues, "userid = ?", parms);
        }
        return retValue;
    }
}
