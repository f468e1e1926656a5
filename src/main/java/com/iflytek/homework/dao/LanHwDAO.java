/*
 * Tracks a path and an integer status for each workid in the "lanhw" table. insert(String...)
 * takes workid, userid and path in that order and upserts. A workid with no stored path is
 * inserted with status 0, and one that already has a path is rewritten with status 1. updateStatus
 * changes only the status; find returns the stored path and findStatus the status. findAll,
 * insert(String) and update(String) return fixed values without touching the table.
 */
package com.iflytek.homework.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.commonlibrary.db.dao.BaseDao;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.List;

public class LanHwDAO extends BaseDao<String> {

    private final String TABLE_NAME = "lanhw";

    public LanHwDAO(String userName) {
        super(userName);
    }

    @Override
    public List<String> findAll(String... condition) {
        return null;
    }

    @Override
    public String find(String condition) {
        String ret = null;
        if (condition != null && mDB != null) {
            String where = "workid=?";
            String[] whereValue = {condition};
            Cursor mysCursor = null;
            try {
                mysCursor = mDB.query(TABLE_NAME, null, where, whereValue, null, null, null);
                // Only the first row for the workid is read.
                if (mysCursor.moveToFirst()) {
                    ret = mysCursor.getString(mysCursor.getColumnIndex("path"));
                }
            } catch (Exception e) {
                // The failure is logged with the workid and null is returned.
                Logging.writeLog("----LanHwDAO-----find failed,workid:" + condition);
            } finally {
                if (mysCursor != null) {
                    mysCursor.close();
                    mysCursor = null;
                }
            }
        }
        return ret;
    }

    public int findStatus(String condition) {
        // 0 is returned when there is no row, the id is null, there is no database or the query
        // fails. Callers therefore cannot tell these cases from a stored status of 0.
        int ret = 0;
        if (condition != null && mDB != null) {
            String where = "workid=?";
            String[] whereValue = {condition};
            Cursor mysCursor = null;
            try {
                mysCursor = mDB.query(TABLE_NAME, null, where, whereValue, null, null, null);
                if (mysCursor.moveToFirst()) {
                    ret = mysCursor.getInt(mysCursor.getColumnIndex("status"));
                }
            } catch (Exception e) {
                Logging.writeLog("----LanHwDAO-----find findStatus,workid:" + condition);
            } finally {
                if (mysCursor != null) {
                    mysCursor.close();
                    mysCursor = null;
                }
            }
        }
        return ret;
    }

    @Override
    public int deleteById(String condition) {
        // -1 means there is no database or the delete threw; otherwise the result is the number of
        // rows removed.
        int result = -1;
        if (mDB == null) {
            return result;
        }
        String where = "workid=?";
        String[] whereValue = {condition};
        try {
            result = mDB.delete(TABLE_NAME, where, whereValue);
        } catch (Exception e) {
            Logging.writeLog("----LanHwDAO-----deleteById failed,workid:" + condition);
        }
        return result;
    }

    public long insert(String... condition) {
        long result = -1;
        // Fewer than three values returns -1 before anything is built; values after the third are
        // ignored.
        if (condition == null || 3 > condition.length) {
            return result;
        }
        ContentValues values = new ContentValues();
        values.put("workid", condition[0]);
        values.put("userid", condition[1]);
        values.put("path", condition[2]);

        if (mDB != null) {
            try {
                // Existence is decided by find's path. A row stored with a null or empty path
                // counts as absent and takes the insert branch.
                String path = find(condition[0]);
                if (StringUtils.isEmpty(path)) {
                    values.put("status", "0");
                    result = mDB.insert(TABLE_NAME, null, values);
                } else {
                    values.put("status", "1");
                    // This branch returns update's count of changed rows, while the insert branch
                    // returns a row id.
                    result = mDB.update(TABLE_NAME, values, "workid = ?", new String[]{condition[0]});
                }
            } catch (Exception e) {
            }
        }

        return result;
    }

    public long updateStatus(String workid, int status) {
        long result = -1;
        if (workid == null) {
            return result;
        }
        ContentValues values = new ContentValues();
        // The status is stored as text, and findStatus reads it back with getInt.
        values.put("status", status + "");

        if (mDB != null) {
            try {
                // Returns 0 when no row has this workid, and -1 when there is no database or the
                // update throws (the exception is swallowed).
                result = mDB.update(TABLE_NAME, values, "workid = ?", new String[]{workid});
            } catch (Exception e) {
            }
        }

        return result;
    }

    @Override
    public long insert(String condition) {
        return 0;
    }

    @Override
    public int update(String condition) {
        return 0;
    }

}
