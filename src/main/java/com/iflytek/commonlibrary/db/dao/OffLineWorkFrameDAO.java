/*
 * Caches per-student offline homework frame records in a local SQLite table and maps them to and
 * from OffLineWorkFrameInfo objects. Each query method builds a where clause with bound arguments
 * and runs it on the mDB handle inherited from BaseDao. It then passes the cursor to
 * setCheckHwInfos or setCheckHwInfo, which call getInfo for each row; writes go the other way
 * through getValues. Every public method is synchronized on the DAO instance, so calls on one
 * instance run one at a time. When mDB is null, methods return null, an empty list, false or -1
 * instead of touching the database.
 */
package com.iflytek.commonlibrary.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.commonlibrary.models.OffLineWorkFrameInfo;
import com.iflytek.elpmobile.utils.Logging;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 类说明：离线下载交作业返回信息dao
 */
public class OffLineWorkFrameDAO extends BaseDao<OffLineWorkFrameInfo> {

    /**
     * Name of the backing table; every query, delete, insert and update in this class targets it,
     * and the column names used in getInfo and getValues must exist in it.
     */
    private final String TABLE_NAME = "off_line_work_frame_tb";

    /**
     * Passes dbName to BaseDao; the mDB handle that every method here checks for null comes from
     * there.
     */
    public OffLineWorkFrameDAO(String dbName) {
        super(dbName);

    }

    /**
     * Returns every row with no filter and no order, including rows whose status is 1058, because
     * isall is true. An empty table yields null rather than an empty list, since setCheckHwInfos
     * only creates the list when it sees a row.
     */
    @Override
    public synchronized List<OffLineWorkFrameInfo> findAll(String... vals) {
        if (mDB == null)
            return null;
        List<OffLineWorkFrameInfo> hwInfos = null;
        Cursor cur = mDB.query(TABLE_NAME, null, null, null, null, null, null);
        if (cur == null)
            return null;
        try {
            hwInfos = setCheckHwInfos(cur, true);
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkFrameDAO-----findAll failed," + (ex == null ? "ex:null" : ex.getMessage()));
            hwInfos = null;
        } finally {
            if(cur != null) {
                cur.close();
            }
        }
        return hwInfos;
    }

    /**
     * 根据WorkId来查询下载的作业帧返回信息
     * @param workid
     * @return
     */
    public synchronized List<OffLineWorkFrameInfo> findAllByWorkId(String workid) {
        if (mDB == null)
            return null;
        List<OffLineWorkFrameInfo> hwInfos = null;
        // Matches on workid only, across all classes, and keeps status 1058 rows because isall is
        // true; like findAll it yields null when nothing matches.
        String where = "workid = ? ";
        String[] whereVal = {workid};
        Cursor cur = mDB.query(TABLE_NAME, null, where, whereVal, null, null, null);
        if (cur == null)
            return null;
        try {
            hwInfos = setCheckHwInfos(cur, true);
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkFrameDAO-----findAll failed," + (ex == null ? "ex:null" : ex.getMessage()));
            hwInfos = null;
        } finally {
            if(cur != null) {
                cur.close();
            }
        }
        return hwInfos;
    }

    /**
     * Maps only the first row of the cursor and ignores any others. An empty cursor makes
     * moveToFirst return false, so the result is null, the same value returned when getInfo fails.
     */
    private OffLineWorkFrameInfo setCheckHwInfo(Cursor cur) {
        OffLineWorkFrameInfo hwInfo = null;
        try {
            if(cur.moveToFirst()) {
                hwInfo = getInfo(cur);
            }
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkFrameDAO-----setCheckHwInfo failed," + (ex == null ? "ex:null" : ex.getMessage()));
            hwInfo = null;
        }
        return hwInfo;
    }

    /**
     * Walks the cursor from the first row to the end, mapping each row through getInfo. With isall
     * false, rows whose status equals 1058 are left out; for example, three rows with statuses 0,
     * 1058 and 2 give a list of two. The list is created only on the first row, so an empty cursor
     * returns null, and any exception discards the rows already collected and returns null.
     */
    private List<OffLineWorkFrameInfo> setCheckHwInfos(Cursor cur, boolean isall) {
        List<OffLineWorkFrameInfo> hwInfos = null;
        try {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                if (hwInfos == null) {
                    hwInfos = new ArrayList<OffLineWorkFrameInfo>();
                }
                OffLineWorkFrameInfo hwInfo = getInfo(cur);
                // In this branch a null from getInfo is added as is; in the other branch, reading
                // its status throws, and the catch below then turns the whole result into null.
                if (isall) {
                    hwInfos.add(hwInfo);
                } else {
                    if (hwInfo.getStatus() != 1058) {
                        hwInfos.add(hwInfo);
                    }
                }
                cur.moveToNext();
            }
        } catch (Exception e) {
            Logging.writeLog("----OffLineWorkFrameDAO-----setCheckHwInfos failed," + (e == null ? "ex:null" : e.getMessage()));
            hwInfos = null;
        }
        return hwInfos;
    }

    // 游标获取当前行数据
    private OffLineWorkFrameInfo getInfo(Cursor cur) {
        // Reads the cursor's current row without moving it. Column names here must match the keys
        // written in getValues, including those that differ from the field names, such as
        // worktitle for title, deaddate for deadTime and iscompleted for completed. If any lookup
        // or read throws, the partly filled object is dropped and null is returned.
        OffLineWorkFrameInfo info = null;
        try {
            info = new OffLineWorkFrameInfo();
            info.setKey(cur.getString(cur.getColumnIndex("key")));
            info.setShwid(cur.getString(cur.getColumnIndex("shwid")));
            info.setStudentId(cur.getString(cur.getColumnIndex("studentid")));
            info.setStuName(cur.getString(cur.getColumnIndex("stuname")));
            info.setIsShare(cur.getInt(cur.getColumnIndex("isshare")));
            info.setIsCollection(cur.getInt(cur.getColumnIndex("iscollection")));
            // backreasons and evaluateids are each stored as a single string; these setters read
            // back the form produced by getBackReasonsStr and getEvaluateIdsStr in getValues.
            info.setBackReasonsWithStr(cur.getString(cur.getColumnIndex("backreasons")));
            info.setEvaluateIdsWithStr(cur.getString(cur.getColumnIndex("evaluateids")));
            info.setComments(cur.getString(cur.getColumnIndex("comments")));
            info.setCommentAudio(cur.getString(cur.getColumnIndex("commentaudio")));
            info.setAudioTime(cur.getString(cur.getColumnIndex("audiotime")));
            info.setReviseStatus(cur.getInt(cur.getColumnIndex("revisestatus")));
            info.setIsOpenAutores(cur.getInt(cur.getColumnIndex("isopenautores")));
            info.setQuesFrame(cur.getString(cur.getColumnIndex("quesframe")));
            info.setStatus(cur.getInt(cur.getColumnIndex("status")));
            info.setWorkId(cur.getString(cur.getColumnIndex("workid")));
            info.setClassid(cur.getString(cur.getColumnIndex("classid")));
            info.setTitle(cur.getString(cur.getColumnIndex("worktitle")));
            info.setMicVideo(cur.getString(cur.getColumnIndex("micvideo")));
            info.setObjScore(cur.getFloat(cur.getColumnIndex("objscore")));
            info.setReviseSort(cur.getInt(cur.getColumnIndex("revisesort")));
            info.setClassJson(cur.getString(cur.getColumnIndex("classjson")));
            info.setPhoto(cur.getString(cur.getColumnIndex("photo")));
            info.setCompleted(cur.getInt(cur.getColumnIndex("iscompleted")));
            info.setDeadTime(cur.getLong(cur.getColumnIndex("deaddate")));
            info.setSubTime(cur.getLong(cur.getColumnIndex("subtime")));

        } catch (Exception ex) {
            info = null;
        }
        return info;
    }

    /**
     * 获取ShwReviseIds
     *
     * @param classid
     * @return
     */
    public synchronized List<String> getShwReviseIds(String classid) {
        // Starts with an empty list, so callers get a non-null result even when mDB or the cursor
        // is null.
        List<String> shwIds = new ArrayList<String>();
        if (mDB == null)
            return shwIds;
        // Selects rows in the class whose revisestatus is anything other than 0; the 0 is bound as
        // a string argument.
        String where = "classid = ? and revisestatus <> ? ";
        String[] whereVal = {classid, "0"};
        Cursor cur = mDB.query(TABLE_NAME, null, where, whereVal, null, null, null);
        if (cur == null)
            return shwIds;
        try {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                String shwid = cur.getString(cur.getColumnIndex("shwid"));
                // Several rows can share a shwid, so each shwid is kept once, in the order first
                // seen; rows with shwids A, B, A give [A, B]. contains scans the whole list, so
                // the cost grows with the square of the number of distinct shwids.
                if(!shwIds.contains(shwid)){
                    shwIds.add(shwid);
                }
                cur.moveToNext();
            }
        } catch (Exception ex) {
            // After an exception, the shwids collected so far are still returned rather than null.
            Logging.writeLog("----OffLineWorkFrameDAO-----getShwReviseIds failed," + (ex == null ? "ex:null" : ex.getMessage()));
        } finally {
            if(cur != null) {
                cur.close();
            }
        }
        return shwIds;
    }

    /**
     * 获取已经批改的shwidList
     *
     * @param classid
     * @return
     */
    public synchronized List<String> getShwIds(String classid, boolean isrevise, int reviseStatus) {
        // Like getShwReviseIds, returns distinct shwids in first-seen order and never null,
        // keeping whatever was collected if an exception occurs.
        List<String> shwIds = new ArrayList<String>();
        if (mDB == null)
            return shwIds;
        String where;
        String[] whereVal;
        // With isrevise, keeps rows where iscompleted is 2 and revisestatus equals reviseStatus;
        // for example, reviseStatus 1 binds {classid, "2", "1"}. Otherwise it keeps every row
        // whose iscompleted is not 2, and reviseStatus plays no part.
        if (isrevise) {
            where = "classid = ? and iscompleted = ? and revisestatus = ? ";
            whereVal = new String[]{classid, "2", String.valueOf(reviseStatus)};
        } else {
            where = "classid = ? and iscompleted <> ?";
            whereVal = new String[]{classid, "2"};
        }
        Cursor cur = mDB.query(TABLE_NAME, null, where, whereVal, null, null, null);
        if (cur == null)
            return shwIds;
        try {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                String shwid = cur.getString(cur.getColumnIndex("shwid"));
                if(!shwIds.contains(shwid)){
                    shwIds.add(shwid);
                }
                cur.moveToNext();
            }
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkFrameDAO-----getShwIds failed," + (ex == null ? "ex:null" : ex.getMessage()));
        } finally {
            if(cur != null){
                cur.close();
            }
        }
        return shwIds;
    }

    /**
     * 通过workid和classid来判断表中是否存在数据类型
     *
     * @param workId
     * @param classid
     * @return
     */
    public synchronized boolean isHasStuByClassId(String workId, String classid) {
        // Reports whether at least one row exists for this work and class pair; an exception is
        // logged and reported as false.
        if (mDB == null)
            return false;
        String where = "workid = ? and classid = ?";
        String[] whereVal = {workId, classid};
        Cursor cur = mDB.query(TABLE_NAME, null, where, whereVal, null, null, null);

        if (cur == null) {
            return false;
        }
        try {
            // moveToFirst is true only when the cursor has a row; the finally block still closes
            // the cursor before either return value is handed back.
            if (cur.moveToFirst()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkFrameDAO-----isHasStuByClassId failed," + (ex == null ? "ex:null" : ex.getMessage()));
        } finally {
            if(cur != null) {
                cur.close();
            }
        }
        return false;
    }

    /**
     * 根据 班级id和作业id来查询
     *
     * @param workId
     * @param classid
     * @return
     */
    public synchronized List<OffLineWorkFrameInfo> findAllByWorkIdClassId(String workId, String classid) {
        if (mDB == null) {
            return null;
        }
        List<OffLineWorkFrameInfo> hwInfos = null;
        String where = "workid = ? and classid = ?";
        String[] whereVal = {workId, classid};
        Cursor cur = mDB.query(TABLE_NAME, null, where, whereVal, null, null, null);

        if (cur == null) {
            return null;
        }
        try {
            // isall is false, so rows with status 1058 are dropped. With no order clause, the row
            // order is whatever SQLite returns.
            hwInfos = setCheckHwInfos(cur, false);
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkFrameDAO-----findAllByWorkIdClassId failed," + (ex == null ? "ex:null" : ex.getMessage()));
            hwInfos = null;
        } finally {
            if(cur != null) {
                cur.close();
            }
        }
        return hwInfos;
    }

    /**
     * 根据 班级id和作业id来查询，姓名排序
     *
     * @param workId
     * @param classid
     * @return
     */
    public synchronized List<OffLineWorkFrameInfo> findAllByWorkIdClassIdOrderByStuname(String workId, String classid) {
        if (mDB == null) {
            return null;
        }
        List<OffLineWorkFrameInfo> hwInfos = null;
        String where = "workid = ? and classid = ?";
        String[] whereVal = {workId, classid};
        // Same filter as the two-argument findAllByWorkIdClassId, but sorted by stuname ascending
        // using SQLite's default text comparison; status 1058 rows are still dropped.
        Cursor cur = mDB.query(TABLE_NAME, null, where, whereVal, null, null, "stuname asc");

        if (cur == null) {
            return null;
        }
        try {
            hwInfos = setCheckHwInfos(cur, false);
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkFrameDAO-----findAllByWorkIdClassId failed," + (ex == null ? "ex:null" : ex.getMessage()));
            hwInfos = null;
        } finally {
            if(cur != null) {
                cur.close();
            }
        }
        return hwInfos;
    }

    /**
     * 根据 作业id来查询一份作业的
     *
     * @param workid
     * @return
     */
    public synchronized OffLineWorkFrameInfo findByWorkId(String workid) {
        if (mDB == null) {
            return null;
        }
        OffLineWorkFrameInfo hwInfo = null;
        String where = "workid = ? ";
        String[] whereVal = {workid};
        Cursor cur = mDB.query(TABLE_NAME, null, where, whereVal, null, null, null);

        if (cur == null) {
            return null;
        }
        try {
            // setCheckHwInfo keeps only the first matching row. When several rows share the
            // workid, the query has no order clause, so which one comes first is not fixed.
            hwInfo = setCheckHwInfo(cur);
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkFrameDAO-----findAllByShwId failed," + (ex == null ? "ex:null" : ex.getMessage()));
            hwInfo = null;
        } finally {
            if(cur != null) {
                cur.close();
            }
        }
        return hwInfo;
    }

    /**
     * 过滤作业
     *
     * @param workId
     * @param classid
     * @param isrevise true 按批改过滤班级 false 按布置过滤班级
     * @return
     */
    public synchronized List<OffLineWorkFrameInfo> findAllByWorkIdClassId(String workId, String classid, boolean isrevise, int reviseStatus, boolean isrecor) {
        if (mDB == null) {
            return null;
        }
        List<OffLineWorkFrameInfo> hwInfos = null;
        String where;
        String[] whereVal;
        // With isrevise, rows must also have iscompleted 2 and the given revisestatus; otherwise
        // any row whose iscompleted is not 2 qualifies, whatever its revisestatus.
        if (isrevise) {
            where = "workid = ? and classid = ? " + "and iscompleted = ? and revisestatus = ? ";
            whereVal = new String[]{workId, classid, "2", String.valueOf(reviseStatus)};
        } else {
            where = "workid = ? and classid = ? and iscompleted <> ?";
            whereVal = new String[]{workId, classid, "2"};
        }

        // Rows come back sorted by shwid ascending, and setCheckHwInfos then drops those with
        // status 1058 without changing the order of the rest.
        String orderBy = "shwid asc";

        Cursor cur = mDB.query(TABLE_NAME, null, where, whereVal, null, null, orderBy);

        if (cur == null) {
            return null;
        }
        try {
            hwInfos = setCheckHwInfos(cur, false);
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkFrameDAO-----findAllByWorkIdClassId failed," + (ex == null ? "ex:null" : ex.getMessage()));
            hwInfos = null;
        } finally {
            if(cur != null) {
                cur.close();
            }
        }
        return hwInfos;
    }

    /**
     * 根据key来查询
     *
     * @param key
     * @return
     */
    @Override
    public synchronized OffLineWorkFrameInfo find(String key) {
        // A null key returns null without running a query.
        if (key == null)
            return null;
        if (mDB == null)
            return null;
        OffLineWorkFrameInfo hwInfo = null;
        String where = "key=?";
        String[] whereVal = {key};
        Cursor cur = mDB.query(TABLE_NAME, null, where, whereVal, null, null, null);
        if (cur == null)
            return null;
        try {
            hwInfo = setCheckHwInfo(cur);
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkFrameDAO-----find failed," + (ex == null ? "ex:null" : ex.getMessage()));
            hwInfo = null;
        } finally {
            if(cur != null) {
                cur.close();
            }
        }
        return hwInfo;
    }

    /**
     * 判断表中是否已经存在某条数据
     *
     * @param workid
     * @return
     */
    public synchronized boolean hasObjforworkid(String workid) {
        if (workid == null)
            return false;
        if (mDB == null)
            return false;
        String where = "workid=?";
        String[] whereVal = {workid};
        Cursor cur = mDB.query(TABLE_NAME, null, where, whereVal, null, null, null);
        if (cur != null) {
            try {
                // moveToPosition(0) succeeds only when the cursor holds at least one row.
                if (cur.moveToPosition(0)) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception ex) {
                Logging.writeLog("----OffLineWorkFrameDAO-----hasObjforworkid failed," + (ex == null ? "ex:null" : ex.getMessage()));
                // An exception during the check is logged and answered with true, so the caller
                // treats the workid as already present.
                return true;
            } finally {
                if(cur != null) {
                    cur.close();
                }
            }
        }
        return false;
    }

    /**
     * 判断是否有数据
     *
     * @param key
     * @return
     */
    public synchronized boolean hasObj(String key) {
        if (key == null)
            return false;
        if (mDB == null)
            return false;
        String where = "key=?";
        String[] whereVal = {key};
        Cursor cur = mDB.query(TABLE_NAME, null, where, whereVal, null, null, null);
        if (cur != null) {
            try {
                if (cur.moveToPosition(0)) {
                        return true;
                } else {
                    return false;
                }
            } catch (Exception ex) {
                Logging.writeLog("----OffLineWorkFrameDAO-----hasObj failed," + (ex == null ? "ex:null" : ex.getMessage()));
                // As in hasObjforworkid, an exception is logged and reported as true, meaning the
                // key is treated as present.
                return true;
            } finally {
                if(cur != null) {
                    cur.close();
                }
            }
        }
        return false;
    }

    /**
     * 删除字段
     *
     * @param key
     * @return
     */
    @Override
    public synchronized int deleteById(String key) {
        // Returns the row count from SQLiteDatabase.delete, which is 0 when no row has the key, or
        // -1 when there is no database handle.
        if (mDB == null)
            return -1;
        String where = "key=?";
        String[] whereVal = {key};
        return mDB.delete(TABLE_NAME, where, whereVal);
    }


    /**
     * 根据作业id来删除一批缓存
     * @param workid
     * @return
     */
    public synchronized int deleteByWorkID(String workid) {
        if (mDB == null)
            return -1;
        String where = "workid = ? ";
        String[] whereVal = {workid};
        // Removes every row for the workid in all classes, since classid is not part of the
        // condition.
        return mDB.delete(TABLE_NAME, where, whereVal);
    }

    /**
     * 根据shwid来删除一批缓存
     * @param shwid
     * @return
     */
    public synchronized int deleteByShwid(String shwid) {
        if (mDB == null)
            return -1;
        String where = "shwid = ? ";
        String[] whereVal = {shwid};
        // Removes every row that shares the shwid, whatever its workid or class.
        return mDB.delete(TABLE_NAME, where, whereVal);
    }

    /**
     * Builds one ContentValues entry per column that getInfo reads; the keys must stay in step
     * with getInfo for a row to read back the same way. If a getter throws, the values put so far
     * are still returned, so a later insert or update writes only those columns.
     */
    private ContentValues getValues(OffLineWorkFrameInfo hwInfo) {
        ContentValues values = new ContentValues();
        try {
            values.put("key", hwInfo.getKey());
            values.put("shwid", hwInfo.getShwid());
            values.put("studentid", hwInfo.getStudentId());
            values.put("stuname", hwInfo.getStuName());
            values.put("isshare", hwInfo.getIsShare());
            values.put("iscollection", hwInfo.getIsCollection());
            values.put("backreasons", hwInfo.getBackReasonsStr());
            values.put("evaluateids", hwInfo.getEvaluateIdsStr());
            values.put("comments", hwInfo.getComments());
            values.put("commentaudio", hwInfo.getCommentAudio());
            values.put("audiotime", hwInfo.getAudioTime());
            values.put("revisestatus", hwInfo.getReviseStatus());
            values.put("isopenautores", hwInfo.getIsOpenAutores());
            values.put("quesframe", hwInfo.getQuesFrame());
            values.put("status", hwInfo.getStatus());
            values.put("workid", hwInfo.getWorkId());
            values.put("classid", hwInfo.getClassid());
            values.put("worktitle", hwInfo.getTitle());
            values.put("micvideo", hwInfo.getMicVideo());
            values.put("objscore", hwInfo.getObjScore());
            values.put("revisesort", hwInfo.getReviseSort());
            values.put("classjson", hwInfo.getClassJson());
            values.put("photo", hwInfo.getPhoto());
            values.put("iscompleted", hwInfo.getCompleted());
            values.put("deaddate", hwInfo.getDeadTime());
            values.put("subtime", hwInfo.getSubTime());
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkFrameDAO-----getValues failed," + (ex == null ? "ex:null" : ex.getMessage()));
        }
        return values;
    }

    /**
     * 插入字段
     *
     * @param hwInfo
     * @return
     */
    @Override
    public synchronized long insert(OffLineWorkFrameInfo hwInfo) {
        if (mDB == null)
            return -1;
        // Works as an upsert on key: an existing row is overwritten through update, whose return
        // is the affected row count, not a row id. Otherwise SQLiteDatabase.insert returns the new
        // row id, or -1 if the insert fails. find and update are synchronized too, but Java
        // monitors are reentrant, so calling them here does not block.
        if (find(hwInfo.getKey()) != null) {
            return update(hwInfo);
        }
        return mDB.insert(TABLE_NAME, null, getValues(hwInfo));
    }

    /**
     * 更新字段
     *
     * @param hwInfo
     * @return
     */
    @Override
    public synchronized int update(OffLineWorkFrameInfo hwInfo) {
        if (mDB == null)
            return -1;
        // Matches by key only; getValues also writes the key column with the same value, so the
        // key itself is unchanged. Returns the number of rows changed, which is 0 when no row has
        // the key.
        String[] parms = {hwInfo.getKey()};
        return mDB.update(TABLE_NAME, getValues(hwInfo), "key = ?", parms);
    }
}
