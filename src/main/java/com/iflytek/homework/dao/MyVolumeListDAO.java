/*
 * Records volume entries (id, title, local path) in the "myvolumelist" table and looks up the
 * local path by id. Only find and the three-argument insert touch the table; the other overrides
 * return fixed values.
 */
package com.iflytek.homework.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.commonlibrary.db.dao.BaseDao;
import com.iflytek.elpmobile.utils.Logging;

import java.util.List;

public class MyVolumeListDAO extends BaseDao<String> {

    private final String TABLE_NAME = "myvolumelist";

    public MyVolumeListDAO(String userName) {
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
            String where = "id=?";
            String[] whereValue = {condition};
            Cursor mysCursor = null;
            try {
                mysCursor = mDB.query(TABLE_NAME, null, where, whereValue, null, null, null);
                // Reads the localpath of the first row with this id. The result is null when there
                // is no row, the id is null, there is no database or the query fails.
                if (mysCursor.moveToFirst()) {
                    ret = mysCursor.getString(mysCursor.getColumnIndex("localpath"));
                }
            } catch (Exception e) {
                Logging.writeLog("----MyVolumeListDAO-----find failed,id:" + condition);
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
        return 0;
    }

    @Override
    public long insert(String condition) {
        return 0;
    }

    /**
     * Inserts without checking whether the id already exists.
     */
    public long insert(String id, String title, String localpath) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("title", title);
        values.put("localpath", localpath);
        long result = -1;
        if (mDB == null) {
            return result;
        }
        try {
            // An exception is swallowed, leaving -1 as the result.
            result = mDB.insert(TABLE_NAME, null, values);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public int update(String condition) {
        return 0;
    }

}
