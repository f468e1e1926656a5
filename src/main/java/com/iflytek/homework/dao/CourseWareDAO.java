/*
 * Stores courseware records in the "courseware" table through the inherited mDB handle.
 * getSingleCoursewareInfo maps a row to a CoursewareInfo, and getValues maps one back, using the
 * same column names. insert acts as an upsert: it looks up the record's id and passes the work to
 * update when a row already exists. The read methods catch exceptions, log them and return
 * whatever they collected. find, deleteById, insert and update are synchronized on the DAO
 * instance.
 */
package com.iflytek.homework.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.commonlibrary.db.dao.BaseDao;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.homework.model.CoursewareInfo;

import java.util.ArrayList;
import java.util.List;

public class CourseWareDAO extends BaseDao<CoursewareInfo> {

    private final String TABLE_NAME = "courseware";

    public CourseWareDAO(String userId) {
        super(userId);
    }

    @Override
    public List<CoursewareInfo> findAll(String... condition) {
        // ret stays null only when there is no database; otherwise the caller gets a list, which
        // may be empty.
        List<CoursewareInfo> ret = null;
        if (mDB != null) {
            // The condition varargs are not used: where, args and order stay null, so the query
            // returns every row in the table's natural order.
            String where = null;
            String[] selectionArgs = null;
            String orderBy = null;
            ret = new ArrayList<CoursewareInfo>();
            Cursor cur = null;
            try {
                cur = mDB.query(TABLE_NAME, null, where, selectionArgs, null, null, orderBy);
                // On an empty cursor moveToFirst leaves it after the last row, so the loop is
                // skipped and an empty list is returned.
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    CoursewareInfo info = getSingleCoursewareInfo(cur);

                    if (null != info) {
                        ret.add(info);
                    }
                    cur.moveToNext();
                }
            } catch (Exception e) {
                // Rows added before the exception stay in ret, so a failure partway through
                // returns a partial list instead of null.
                Logging.writeLog("----CourseWareDAO-----findAll failed," + (e == null ? "ex:null" : e.getMessage()));
            } finally {
                // Closing in finally releases the cursor on both the normal path and the exception
                // path.
                if (cur != null) {
                    cur.close();
                }
            }
        }
        return ret;
    }
    
    @Override
    public synchronized CoursewareInfo find(String condition) {
        CoursewareInfo ret = null;
        // A null id or a missing database skips the query and returns null.
        if (condition != null && mDB != null) {
            String where = "id = ?";
            String[] selectionArgs = {condition};
            String orderBy = null;
            
            Cursor cur = null;
            try {
                cur = mDB.query(TABLE_NAME, null, where, selectionArgs, null, null, orderBy);
                cur.moveToFirst();
                // Each matching row overwrites ret, so with several rows for one id the last one
                // read wins; with none, ret stays null.
                while (!cur.isAfterLast()) {
                    ret = getSingleCoursewareInfo(cur);
                    cur.moveToNext();
                }
            } catch (Exception e) {
                Logging.writeLog("----CourseWareDAO-----find failed," + (e == null ? "ex:null" : e.getMessage()));
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        return ret;
    }

    @Override
    public synchronized int deleteById(String condition) {
        String where = "id=?";
        String[] whereValue = {condition};
        // Returns the number of rows removed for this id.
        return mDB.delete(TABLE_NAME, where, whereValue);
    }

    @Override
    public synchronized long insert(CoursewareInfo info) {
        // -1 is the result when there is no database or any step below throws.
        long result = -1;
        if (mDB == null) {
            return result;
        }
        Cursor cur = null;
        try {
            String where = "id = ?";
            String[] selectionArgs = {
                    info.getId()
            };
            String orderBy = null;
            cur = mDB.query(TABLE_NAME, null, where, selectionArgs, null, null, orderBy);
            // The result type depends on the branch. An existing id returns update's count of
            // changed rows, for example 1. A new id returns the inserted row's id.
            if (cur != null && cur.getCount() > 0) {
                result = update(info);
            } else {
                result = mDB.insert(TABLE_NAME, null, getValues(info));
            }
        } catch (Exception e) {
            // The exception is not logged here; callers only see -1.
            result = -1;
        } finally {
            if (cur != null) {
                cur.close();
                cur = null;
            }
        }
        return result;

    }

    @Override
    public synchronized int update(CoursewareInfo info) {
        int result = -1;
        if (mDB == null) {
            return result;
        }
        String where = "id = ?";
        String[] whereValue = {info.getId()};
        // Every column is rewritten, including id, for the rows matching info's id. The result is
        // the number of rows changed.
        result = mDB.update(TABLE_NAME, getValues(info), where, whereValue);
        return result;
    }

    /**
     * Columns are looked up by name. If any lookup or read throws, the exception is logged and the
     * object is returned with only the fields set before the failure.
     */
    private CoursewareInfo getSingleCoursewareInfo(Cursor cur) {
        CoursewareInfo info = null;
        try {
            info = new CoursewareInfo();
            info.setDownloadurlimg(cur.getString(cur.getColumnIndex("downloadurlimg")));
            info.setDownloadurl(cur.getString(cur.getColumnIndex("downloadurl")));
            info.setDownloadurlh5(cur.getString(cur.getColumnIndex("downloadurlh5")));
            info.setIsh5(cur.getInt(cur.getColumnIndex("ish5")));
            info.setConvertStatus(cur.getInt(cur.getColumnIndex("convertstatus")));
            info.setCreator(cur.getString(cur.getColumnIndex("creator")));
            info.setDate(cur.getLong(cur.getColumnIndex("date")));
            info.setDocType(cur.getString(cur.getColumnIndex("doctype")));
            info.setId(cur.getString(cur.getColumnIndex("id")));
            info.setLocalPath(cur.getString(cur.getColumnIndex("localpath")));
            info.setLocalType(cur.getInt(cur.getColumnIndex("localtype")));
            info.setTitle(cur.getString(cur.getColumnIndex("title")));
            info.setmDocSize(cur.getString(cur.getColumnIndex("docsize")));
            info.setmPicCount(cur.getInt(cur.getColumnIndex("piccount")));
            info.setmThumbpath(cur.getString(cur.getColumnIndex("thumbpath")));
            info.setCategoryName(cur.getString(cur.getColumnIndex("categoryname")));
        } catch (Exception e) {
            Logging.writeLog("----CourseWareDAO-----getSingleCoursewareInfo failed," + (e == null ? "ex:null" : e.getMessage()));
        }
        return info;
    }

    /**
     * A null info yields null values, with no columns to write.
     */
    private ContentValues getValues(CoursewareInfo info) {
        ContentValues values = null;
        if (info == null) {
            return values;
        }
        values = new ContentValues();
        // These column names must match the ones read in getSingleCoursewareInfo, so that a saved
        // record reads back with the same fields.
        values.put("downloadurlimg", info.getDownloadurlimg());
        values.put("downloadurl", info.getDownloadurl());
        values.put("downloadurlh5", info.getDownloadurlh5());
        values.put("ish5", info.getIsh5());
        values.put("convertstatus", info.getConvertStatus());
        values.put("creator", info.getCreator());
        values.put("date", info.getDate());
        values.put("doctype", info.getDocType());
        values.put("id", info.getId());
        values.put("localpath", info.getLocalPath());
        values.put("localtype", info.getLocalType());
        values.put("title", info.getTitle());
        values.put("docsize", info.getDocSize());
        values.put("piccount", info.getmPicCount());
        values.put("thumbpath", info.getmThumbpath());
        values.put("categoryname", info.getCategoryName());
        return values;
    }

}
