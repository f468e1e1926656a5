/*
 * Persists offline work material records, twelve columns per row, in one table through the
 * inherited mDB handle. Each finder binds its arguments into a where clause, runs a query,
 * converts the cursor with setCheckHwInfos (all rows, with an optional in-memory restype filter)
 * or setCheckHwInfo (first row only), and closes the cursor in finally. insert upserts by calling
 * find and then update when the key exists; deletes can target one key, a shwid or a workid. Every
 * public method is synchronized on the DAO instance, so insert's nested calls reenter the same
 * lock.
 */
package com.iflytek.commonlibrary.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.commonlibrary.models.OffLineWorkMaterialInfo;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OffLineWorkMaterialDAO extends BaseDao<OffLineWorkMaterialInfo> {

    /**
     * All reads and writes in this DAO use this one table.
     */
    private final String TABLE_NAME = "off_line_work_material_tb";

    public OffLineWorkMaterialDAO(String dbName) {
        super(dbName);
    }

    /**
     * The condition arguments are ignored and every row is read with no restype filter. An empty
     * table yields null rather than an empty list, because setCheckHwInfos only creates its list
     * on the first row.
     */
    @Override
    public synchronized List<OffLineWorkMaterialInfo> findAll(String... condition) {
        List<OffLineWorkMaterialInfo> hwInfos = null;

        if (mDB == null) {
            return null;
        }
        Cursor cur = mDB.query(TABLE_NAME, null, null, null, null, null, null);
        if (cur == null) {
            return null;
        }
        try {
            hwInfos = setCheckHwInfos(cur, null);
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkMaterialDAO-----findAll failed,"
                    + (ex == null ? "ex:null" : ex.getMessage()));
            hwInfos = null;
        } finally {

            if (cur != null) {
                cur.close();
            }
        }
        return hwInfos;
    }


    /**
     * Maps each cursor row into an object and keeps it only when restype is null or contains that
     * row's restype, so this filter runs after the query. The list is created on the first row: an
     * empty cursor returns null, while rows that are all filtered out return an empty list.
     * Example: rows with restype 1, 2 and 3 and restype [3] give a one-element list. Any failure
     * while reading is logged and discards everything read so far, returning null.
     */
    private List<OffLineWorkMaterialInfo> setCheckHwInfos(Cursor cur, List<Integer> restype) {
        List<OffLineWorkMaterialInfo> hwInfos = null;
        try {
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {

                if (hwInfos == null) {
                    hwInfos = new ArrayList<OffLineWorkMaterialInfo>();
                }

                OffLineWorkMaterialInfo hwInfo = new OffLineWorkMaterialInfo();

                hwInfo.setId(cur.getString(cur.getColumnIndex("id")));
                hwInfo.setKey(cur.getString(cur.getColumnIndex("key")));
                hwInfo.setPath(cur.getString(cur.getColumnIndex("path")));
                hwInfo.setOldPath(cur.getString(cur.getColumnIndex("oldpath")));
                hwInfo.setResType(cur.getInt(cur.getColumnIndex("restype")));
                hwInfo.setIsRevise(cur.getInt(cur.getColumnIndex("isrevise")));
                hwInfo.setReviseSort(cur.getInt(cur.getColumnIndex("revisesort")));
                hwInfo.setTempId(cur.getString(cur.getColumnIndex("tempid")));
                hwInfo.setShwId(cur.getString(cur.getColumnIndex("shwid")));
                hwInfo.setTotalTime(cur.getString(cur.getColumnIndex("totaltime")));
                hwInfo.setScore(cur.getFloat(cur.getColumnIndex("score")));
                hwInfo.setWorkId(cur.getString(cur.getColumnIndex("workid")));
                if (restype == null || restype.contains(hwInfo.getResType())) {
                    hwInfos.add(hwInfo);
                }
            }
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkMaterialDAO-----setCheckHwInfos failed,"
                    + (ex == null ? "ex:null" : ex.getMessage()));
            hwInfos = null;
        }

        return hwInfos;
    }


    /**
     * Reads only the first row and ignores further matches. If a column read throws after the
     * object is created, the partly filled object is still returned.
     */
    private OffLineWorkMaterialInfo setCheckHwInfo(Cursor cur) {

        OffLineWorkMaterialInfo hwInfo = null;

        try {
            if (cur.moveToFirst()) {

                hwInfo = new OffLineWorkMaterialInfo();
                hwInfo.setId(cur.getString(cur.getColumnIndex("id")));
                hwInfo.setKey(cur.getString(cur.getColumnIndex("key")));
                hwInfo.setPath(cur.getString(cur.getColumnIndex("path")));
                hwInfo.setOldPath(cur.getString(cur.getColumnIndex("oldpath")));
                hwInfo.setResType(cur.getInt(cur.getColumnIndex("restype")));
                hwInfo.setIsRevise(cur.getInt(cur.getColumnIndex("isrevise")));
                hwInfo.setReviseSort(cur.getInt(cur.getColumnIndex("revisesort")));
                hwInfo.setTempId(cur.getString(cur.getColumnIndex("tempid")));
                hwInfo.setShwId(cur.getString(cur.getColumnIndex("shwid")));
                hwInfo.setTotalTime(cur.getString(cur.getColumnIndex("totaltime")));
                hwInfo.setWorkId(cur.getString(cur.getColumnIndex("workid")));
                hwInfo.setScore(cur.getFloat(cur.getColumnIndex("score")));

            }
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkMaterialDAO-----setCheckHwInfo failed,"
                    + (ex == null ? "ex:null" : ex.getMessage()));
        }
        return hwInfo;
    }

    /**
     * Matches rows on both tempid, passed in as queid, and shwid, with no restype filter; no
     * matching rows gives null.
     */
    public synchronized List<OffLineWorkMaterialInfo> findAllByQueId(String queid, String shwId) {
        List<OffLineWorkMaterialInfo> hwInfos = null;
        if (mDB == null) {
            return null;
        }
        String whereClause = "tempid = ? and shwid = ? ";
        String[] whereArgs = {
                queid, shwId
        };
        Cursor cur = mDB.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);

        if (cur == null) {
            return null;
        }
        try {
            hwInfos = setCheckHwInfos(cur, null);
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkMaterialDAO-----findAllByQueId failed,"
                    + (ex == null ? "ex:null" : ex.getMessage()));
            hwInfos = null;
        } finally {

            if (cur != null) {
                cur.close();
            }
        }
        return hwInfos;
    }


    /**
     * revisesort is bound as a text argument against the revisesort column. For example, queid
     * "q1", revisesort "2" and shwId "s1" select rows with tempid q1, revisesort 2 and shwid s1,
     * and restype then narrows them in memory; a null restype keeps every matched row.
     */
    public synchronized List<OffLineWorkMaterialInfo> findByTypeCor(String queid, List<Integer> restype, String revisesort, String shwId) {
        List<OffLineWorkMaterialInfo> hwInfos = null;
        if (mDB == null) {
            return null;
        }
        String whereClause = "tempid = ? and revisesort = ? and shwid = ? ";
        String[] whereArgs = {
                queid, revisesort, shwId
        };


        // "-1" means any revise sort
        if (StringUtils.isEqual("-1", revisesort)) {
            // With "-1" the query is the same as findAllByQueId, but the restype filter still
            // applies.
            whereClause = "tempid = ? and shwid = ? ";
            whereArgs = new String[]{queid, shwId};

        }

        Cursor cur = mDB.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);

        if (cur == null) {
            return null;
        }
        try {
            hwInfos = setCheckHwInfos(cur, restype);
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkMaterialDAO-----findByTypeCor failed,"
                    + (ex == null ? "ex:null" : ex.getMessage()));
            hwInfos = null;
        } finally {

            if (cur != null) {
                cur.close();
            }

        }

        return hwInfos;
    }


    /**
     * A null tempid returns null before mDB is checked. restype is fixed to 3 in the where clause,
     * and only the first matching row is returned.
     */
    public synchronized OffLineWorkMaterialInfo findAudio(String tempid, String shwId) {
        OffLineWorkMaterialInfo hwInfo = null;
        if (tempid == null) {
            return hwInfo;
        }
        if (mDB == null) {
            return null;
        }
        String whereClause = "tempid = ? and restype = ? and shwid = ? ";
        String[] whereArgs = {
                tempid, "3", shwId
        };
        Cursor cur = mDB.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);

        if (cur == null) {
            return null;
        }
        try {
            hwInfo = setCheckHwInfo(cur);
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkMaterialDAO-----findAudio failed,"
                    + (ex == null ? "ex:null" : ex.getMessage()));
            hwInfo = null;
        } finally {

            if (cur != null) {
                cur.close();
            }

        }
        return hwInfo;
    }

    /**
     * Returns every row with the given shwid, or null when none match or reading fails.
     */
    public synchronized List<OffLineWorkMaterialInfo> findByShwid(String shwid) {
        List<OffLineWorkMaterialInfo> hwInfos = null;

        if (mDB == null) {
            return null;
        }
        String whereClause = "shwid = ? ";
        String[] whereArgs = {
                shwid
        };
        Cursor cur = mDB.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);

        if (cur == null) {
            return null;
        }
        try {
            hwInfos = setCheckHwInfos(cur, null);
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkMaterialDAO-----findByShwid failed,"
                    + (ex == null ? "ex:null" : ex.getMessage()));
            hwInfos = null;
        } finally {

            if (cur != null) {
                cur.close();
            }

        }
        return hwInfos;
    }

    /**
     * A null oldpath returns null at once; otherwise the first row matching both oldpath and shwid
     * is returned.
     */
    public synchronized OffLineWorkMaterialInfo findByOldPath(String oldpath, String shwId) {
        OffLineWorkMaterialInfo hwInfo = null;
        if (oldpath == null) {
            return hwInfo;
        }

        if (mDB == null) {
            return null;
        }
        String whereClause = "oldpath = ? and shwid = ? ";
        String[] whereArgs = {
                oldpath, shwId
        };
        Cursor cur = mDB.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);

        if (cur == null) {
            return null;
        }
        try {
            hwInfo = setCheckHwInfo(cur);
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkMaterialDAO-----findByOldPath failed,"
                    + (ex == null ? "ex:null" : ex.getMessage()));
            hwInfo = null;
        } finally {

            if (cur != null) {
                cur.close();
            }

        }
        return hwInfo;
    }

    /**
     * insert relies on this to choose between inserting and updating; a null key returns null, and
     * only the first row with that key is read.
     */
    @Override
    public synchronized OffLineWorkMaterialInfo find(String key) {
        OffLineWorkMaterialInfo hwInfo = null;
        if (key == null) {
            return hwInfo;
        }
        if (mDB == null) {
            return null;
        }
        String whereClause = "key = ? ";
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
            Logging.writeLog("----OffLineWorkMaterialDAO-----find failed,"
                    + (ex == null ? "ex:null" : ex.getMessage()));
            hwInfo = null;
        } finally {

            if (cur != null) {
                cur.close();
            }

        }
        return hwInfo;
    }

    /**
     * Removes every row with this shwid and returns the result of mDB.delete, or -1 when mDB is
     * null.
     */
    public synchronized int deleteByShwId(String shwid) {
        int re = -1;
        if (mDB == null) {
            return re;
        }
        String whereClause = "shwid = ? ";
        String[] whereArgs = {
                shwid
        };
        re = mDB.delete(TABLE_NAME, whereClause, whereArgs);
        return re;
    }

    /**
     * Works like deleteByShwId but matches on the workid column.
     */
    public synchronized int deleteByWorkID(String workid) {
        int re = -1;
        if (mDB == null) {
            return re;
        }
        String whereClause = "workid = ? ";
        String[] whereArgs = {
                workid
        };
        re = mDB.delete(TABLE_NAME, whereClause, whereArgs);
        return re;
    }

    /**
     * Removes rows whose key column equals key; -1 is returned only when mDB is null.
     */
    @Override
    public synchronized int deleteById(String key) {

        int re = -1;
        if (mDB == null) {
            return re;
        }
        String whereClause = "key = ? ";
        String[] whereArgs = {
                key
        };
        re = mDB.delete(TABLE_NAME, whereClause, whereArgs);
        return re;
    }

    /**
     * hwInfo must be non-null. An existing key turns the call into update and returns its
     * changed-row result widened to long; otherwise all twelve columns are written as a new row. A
     * null key finds nothing in find, so it takes the insert path.
     */
    @Override
    public synchronized long insert(OffLineWorkMaterialInfo hwInfo) {
        long re = -1;

        if (mDB == null) {
            return re;
        }

        OffLineWorkMaterialInfo checkInfo = find(hwInfo.getKey());

        if (checkInfo != null) {
            re = update(hwInfo);
            return re;
        }


        ContentValues values = new ContentValues();
        values.put("id", hwInfo.getId());
        values.put("key", hwInfo.getKey());
        values.put("path", hwInfo.getPath());
        values.put("oldpath", hwInfo.getOldPath());
        values.put("restype", hwInfo.getResType());
        values.put("isrevise", hwInfo.getIsRevise());
        values.put("revisesort", hwInfo.getReviseSort());
        values.put("tempid", hwInfo.getTempId());
        values.put("shwid", hwInfo.getShwId());
        values.put("totaltime", hwInfo.getTotalTime());
        values.put("score", hwInfo.getScore());
        values.put("workid", hwInfo.getWorkId());
        re = mDB.insert(TABLE_NAME, null, values);
        return re;
    }

    /**
     * Rewrites the eleven non-key columns of the row whose key equals hwInfo's key, so every
     * stored field is replaced, id included; a key with no row changes nothing.
     */
    @Override
    public synchronized int update(OffLineWorkMaterialInfo hwInfo) {
        int re = -1;

        if (mDB == null) {
            return re;
        }

        ContentValues values = new ContentValues();
        values.put("id", hwInfo.getId());
        values.put("path", hwInfo.getPath());
        values.put("oldpath", hwInfo.getOldPath());
        values.put("restype", hwInfo.getResType());
        values.put("isrevise", hwInfo.getIsRevise());
        values.put("revisesort", hwInfo.getReviseSort());
        values.put("tempid", hwInfo.getTempId());
        values.put("shwid", hwInfo.getShwId());
        values.put("totaltime", hwInfo.getTotalTime());
        values.put("score", hwInfo.getScore());
        values.put("workid", hwInfo.getWorkId());
        String[] parms = {hwInfo.getKey()};
        re = mDB.update(TABLE_NAME, values, "key = ? ", parms);
        return re;
    }

}
