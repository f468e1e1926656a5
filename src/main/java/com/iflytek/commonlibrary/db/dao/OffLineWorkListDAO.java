/*
 * Stores offline work-list entries as key/json pairs in one table through the inherited mDB
 * handle. Reads run a query and turn the cursor into OffLineWorkListInfo objects with
 * setCheckHwInfos (every row) or setCheckHwInfo (first row only), closing the cursor in a finally
 * block. insert acts as an upsert: it calls find on the key and hands over to update when a row
 * already exists. Every public method is synchronized on the DAO instance, so the nested find and
 * update calls inside insert reenter the same lock.
 */
package com.iflytek.commonlibrary.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.commonlibrary.models.OffLineWorkListInfo;
import com.iflytek.elpmobile.utils.Logging;

import java.util.ArrayList;
import java.util.List;

public class OffLineWorkListDAO extends BaseDao<OffLineWorkListInfo> {

    /**
     * Every query, insert, update and delete in this DAO targets this one table.
     */
    private final String TABLE_NAME = "off_line_worklist_tb";
    public OffLineWorkListDAO(String dbName) {
        super(dbName);
    }

    /**
     * The condition arguments are ignored and the whole table is read. The list is created before
     * the null checks, so an empty table yields an empty list, while a null mDB or a null cursor
     * yields null.
     */
    @Override
    public synchronized List<OffLineWorkListInfo> findAll(String... condition) {
        List<OffLineWorkListInfo> hwInfos = null;
        hwInfos = new ArrayList<OffLineWorkListInfo>();
        if (mDB == null) {
            return null;
        }
        Cursor cur = mDB.query(TABLE_NAME, null, null, null, null, null, null);
        if (cur == null) {
            return null;
        }
        try {
            setCheckHwInfos(hwInfos, cur);
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkListDAO-----findAll failed,"
                    + (ex == null ? "ex:null" : ex.getMessage()));
        } finally {

            if (cur != null) {
                cur.close();
            }
        }
        return hwInfos;
    }


    /**
     * Walks the rows from first to last and appends one entry per row; a failure partway is
     * logged, and the rows read so far stay in the list.
     */
    private void setCheckHwInfos(List<OffLineWorkListInfo> hwInfos, Cursor cur) {

        try {
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                OffLineWorkListInfo hwInfo = new OffLineWorkListInfo();
                hwInfo.setKey(cur.getString(cur.getColumnIndex("key")));
                hwInfo.setJsonInfo(cur.getString(cur.getColumnIndex("json")));
                hwInfos.add(hwInfo);
            }
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkListDAO-----setCheckHwInfos failed,"
                    + (ex == null ? "ex:null" : ex.getMessage()));
        }
    }


    /**
     * Reads only the first row. If a column read throws after the object is created, the partly
     * filled object is still returned; an empty cursor returns null.
     */
    private OffLineWorkListInfo setCheckHwInfo(Cursor cur) {

        OffLineWorkListInfo hwInfo = null;

        try {

            if (cur.moveToFirst()) {

                hwInfo = new OffLineWorkListInfo();
                hwInfo.setKey(cur.getString(cur.getColumnIndex("key")));
                hwInfo.setJsonInfo(cur.getString(cur.getColumnIndex("json")));
            }
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkListDAO-----setCheckHwInfo failed,"
                    + (ex == null ? "ex:null" : ex.getMessage()));
        }
        return hwInfo;
    }


    /**
     * A null key returns null before the database is touched; when several rows share the key,
     * only the first is returned.
     */
    @Override
    public synchronized OffLineWorkListInfo find(String key) {
        OffLineWorkListInfo hwInfo = null;
        if (key == null) {
            return hwInfo;
        }
        if (mDB == null) {
            return null;
        }
        String whereClause = "key=?";
        String[] whereArgs = {
                key
        };
        Cursor cur = mDB.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);

        if (cur == null) {
            return null;
        }
        try {
            hwInfo = setCheckHwInfo(cur);
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkListDAO-----find failed,"
                    + (ex == null ? "ex:null" : ex.getMessage()));
            hwInfo = null;
        } finally {

            if (cur != null) {
                cur.close();
            }

        }
        return hwInfo;
    }


    @Override
    public synchronized int deleteById(String key) {

        int re = -1;
        if (mDB == null) {
            return re;
        }
        String whereClause = "key=?";
        String[] whereArgs = {
                key
        };
        re = mDB.delete(TABLE_NAME, whereClause, whereArgs);
        return re;
    }

    /**
     * hwInfo must be non-null. When the key already exists, the result is update's changed-row
     * count widened to long, not an insert result, and the stored json is overwritten. A null key
     * finds nothing, so it takes the insert path.
     */
    @Override
    public synchronized long insert(OffLineWorkListInfo hwInfo) {
        long re = -1;

        if (mDB == null) {
            return re;
        }
        OffLineWorkListInfo checkInfo = find(hwInfo.getKey());
        if (checkInfo != null) {
            re = update(hwInfo);
            return re;
        }

        ContentValues values = new ContentValues();
        values.put("key", hwInfo.getKey());
        values.put("json", hwInfo.getJsonInfo());
        re = mDB.insert(TABLE_NAME, null, values);
        return re;
    }

    /**
     * Only the json column is rewritten and the key is the row selector, so a key with no row
     * changes nothing.
     */
    @Override
    public synchronized int update(OffLineWorkListInfo hwInfo) {
        int re = -1;

        if (mDB == null) {
            return re;
        }

        ContentValues values = new ContentValues();
        values.put("json", hwInfo.getJsonInfo());
        String[] parms = {hwInfo.getKey()};
        re = mDB.update(TABLE_NAME, values, "key = ?", parms);
        return re;
    }

}
