/*
 * Stores offline homework questions as rows of one SQLite table and maps each row to an
 * OffLineWorkQuesInfo and back. Read methods build a placeholder where clause, query mDB from
 * BaseDao, and pass the cursor to setCheckHwInfos for every row or setCheckHwInfo for the first
 * row, both built on getInfo. Each cursor is closed in a finally block. Counting and summing
 * methods step through the cursor themselves. insert looks the key up with find and hands over to
 * update when a row already exists, so key works as the upsert key. Public methods are
 * synchronized on the DAO instance, so calls through one object never interleave.
 */
package com.iflytek.commonlibrary.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.commonlibrary.models.OffLineWorkQuesInfo;
import com.iflytek.elpmobile.utils.Logging;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线作业题目DAO
 *
 */
public class OffLineWorkQuesDAO extends BaseDao<OffLineWorkQuesInfo> {
    /**
     * Table name shared by every query, delete, insert and update in this class.
     */
    private final String TABLE_NAME = "off_line_work_ques_tb";

    /**
     * Hands dbName to BaseDao; every method below checks the inherited mDB for null before
     * touching the database.
     */
    public OffLineWorkQuesDAO(String dbName) {
        super(dbName);
    }

    /**
     * Ignores the condition varargs and reads the whole table in no set order. Returns null when
     * mDB is null, the cursor is null or the table has no rows, because setCheckHwInfos only
     * creates its list once it sees a row.
     */
    @Override
    public synchronized List<OffLineWorkQuesInfo> findAll(String... condition) {
        if (mDB == null)
            return null;

        Cursor cur = mDB.query(TABLE_NAME, null, null, null, null, null, null);
        if (cur == null) {
            return null;
        }

        try {
            return setCheckHwInfos(cur);
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkQuesDAO-----findAll failed,"
                    + (ex == null ? "ex:null" : ex.getMessage()));
        } finally {
            // The finally block runs before the return value leaves the method, so the cursor is
            // closed whether mapping succeeded or threw.
            if (cur != null) {
                cur.close();
            }
        }
        return null;
    }

    /**
     * Builds the list lazily, so an empty cursor gives null rather than an empty list and callers
     * must check for null. getInfo returns null for a row it cannot read, so the list may hold
     * null entries. If stepping the cursor throws, the rows read so far are returned.
     */
    private List<OffLineWorkQuesInfo> setCheckHwInfos(Cursor cur) {
        List<OffLineWorkQuesInfo> hwInfos = null;
        try {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                if (hwInfos == null) {
                    hwInfos = new ArrayList<OffLineWorkQuesInfo>();
                }

                hwInfos.add(getInfo(cur));
                cur.moveToNext();
            }
        } catch (Exception e) {
            Logging.writeLog("----OffLineWorkQuesDAO-----setCheckHwInfos failed,"
                    + (e == null ? "ex:null" : e.getMessage()));
        }

        return hwInfos;
    }

    /**
     * Reads only the first row and ignores any others. An empty cursor makes moveToFirst false, so
     * the result is null.
     */
    private OffLineWorkQuesInfo setCheckHwInfo(Cursor cur) {
        OffLineWorkQuesInfo hwInfo = null;
        try {
            if (cur.moveToFirst()) {
                hwInfo = getInfo(cur);
            }
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkQuesDAO-----setCheckHwInfo failed,"
                    + (ex == null ? "ex:null" : ex.getMessage()));
        }

        return hwInfo;
    }

    /**
     * Reads the cursor's current row by column name. The names must stay in step with getValues,
     * or written values will not read back. If any single read throws, the whole object is dropped
     * and null is returned rather than a half-filled one.
     */
    private OffLineWorkQuesInfo getInfo(Cursor cur) {
        OffLineWorkQuesInfo info = null;

        try {
            info = new OffLineWorkQuesInfo();
            info.setId(cur.getString(cur.getColumnIndex("id")));
            info.setKey(cur.getString(cur.getColumnIndex("key")));
            info.setShwid(cur.getString(cur.getColumnIndex("shwid")));
            info.setSortOrder(cur.getInt(cur.getColumnIndex("sortorder")));
            info.setSortTxt(cur.getString(cur.getColumnIndex("sorttxt")));
            info.setFullScore(cur.getFloat(cur.getColumnIndex("fullscore")));
            info.setScore(cur.getFloat(cur.getColumnIndex("score")));
            info.setRevise(cur.getInt(cur.getColumnIndex("revise")));
            info.setIsRevise(cur.getInt(cur.getColumnIndex("isrevise")));
            info.setAutoRescore(cur.getFloat(cur.getColumnIndex("autorescore")));
            info.setReviseScore(cur.getFloat(cur.getColumnIndex("revisescore")));
            info.setIsPhoto(cur.getInt(cur.getColumnIndex("isphoto")));
            info.setIsRight(cur.getInt(cur.getColumnIndex("isright")));
            info.setIsCorrect(cur.getInt(cur.getColumnIndex("iscorrect")));
            info.setType(cur.getInt(cur.getColumnIndex("type")));
            info.setTitle(cur.getString(cur.getColumnIndex("title")));
            info.setCompleted(cur.getInt(cur.getColumnIndex("iscompleted")));
            info.setClassId(cur.getString(cur.getColumnIndex("classid")));
            info.setBigQueId(cur.getString(cur.getColumnIndex("bigid")));
            info.setStuanswer(cur.getString(cur.getColumnIndex("stuanswer")));
            info.setWorkId(cur.getString(cur.getColumnIndex("workid")));
            info.setAudioScore(cur.getFloat(cur.getColumnIndex("audioscore")));
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkQuesDAO-----getInfo failed,"
                    + (ex == null ? "ex:null" : ex.getMessage()));
            info = null;
        }

        return info;
    }

    /**
     * 根据题目id、家庭作业id，查找题目
     *
     * @param queid
     * @param shwid
     * @return
     */
    public synchronized List<OffLineWorkQuesInfo> findByWhere(String queid, String shwid) {
        if (queid == null || mDB == null)
            return null;

        String whereClause = "bigid = ? and shwid = ? ";
        String[] whereArgs = {
                queid, shwid
        };
        Cursor cur = mDB.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
        if (cur == null) {
            return null;
        }

        try {
            return setCheckHwInfos(cur);
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkQuesDAO-----findByWhere failed,"
                    + (ex == null ? "ex:null" : ex.getMessage()));
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return null;
    }

    /**
     * 根据题目id、家庭作业id，查找题目
     *
     * @param queid
     * @param shwid
     * @return
     */
    public synchronized OffLineWorkQuesInfo findByQueIdShwid(String queid, String shwid, boolean isrevise, int qtype) {
        if (queid == null || mDB == null)
            return null;

        String whereClause = null;
        String[] whereArgs = null;
        OffLineWorkQuesInfo hwInfo = null;

        // The query shape follows the same test as the result branches below, so the revised
        // non-type-1 case gets a multi-row cursor and the other cases get a single-id cursor.
        if (isrevise && 1 != qtype) {
            whereClause = "id <> ? and bigid = ? and shwid = ?";
            whereArgs = new String[]{
                    queid, queid, shwid
            };
        } else {
            whereClause = "id = ? and shwid = ? ";
            whereArgs = new String[]{
                    queid, shwid
            };
        }

        Cursor cur = mDB.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
        if (cur == null) {
            return null;
        }

        try {
            // Not-revised case: the first row with matching id and shwid is returned as is, with
            // no flag check.
            if (!isrevise) {// 获取未订正
                return setCheckHwInfo(cur);
            } else if (1 != qtype) {// 获取订正 小题
                List<OffLineWorkQuesInfo> hwInfos = setCheckHwInfos(cur);
                int size = hwInfos.size();
                for (int i = 0; i < size; i++) {
                    hwInfo = hwInfos.get(i);
                    // A row qualifies only when isrevise is 1 and revise is 1 or 3. Example:
                    // isrevise=1 with revise=2 is skipped and the loop tries the next row.
                    if (hwInfo.getIsRevise() == 1 && (hwInfo.getRevise() == 1 || hwInfo.getRevise() == 3)) {
                        return hwInfo;
                    }
                }
            } else {// 订正 大题
                // Type 1 under revision: the row itself must carry the same isrevise and revise
                // values, or the method falls through to null.
                hwInfo = setCheckHwInfo(cur);
                if (hwInfo.getIsRevise() == 1 && (hwInfo.getRevise() == 1 || hwInfo.getRevise() == 3)) {
                    return hwInfo;
                }
            }
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkQuesDAO-----findByQueIdShwid failed,"
                    + (ex == null ? "ex:null" : ex.getMessage()));
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return null;
    }

    /**
     * 根据题目id，查找未订正的题目
     *
     * @return
     */
    public synchronized OffLineWorkQuesInfo findByQueIdUnCor(String queid) {
        if (queid == null || mDB == null)
            return null;

        String whereClause = " id = ? ";
        String[] whereArgs = {
                queid
        };
        Cursor cur = mDB.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
        if (cur == null) {
            return null;
        }

        try {
            return setCheckHwInfo(cur);
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkQuesDAO-----findByQueIdUnCor failed,"
                    + (ex == null ? "ex:null" : ex.getMessage()));
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return null;
    }

    /**
     * 根据小题id，查找已订正的题目
     *
     * @return
     */
    public synchronized OffLineWorkQuesInfo findBySmallIdCor(String queid) {
        if (queid == null || mDB == null)
            return null;

        String whereClause = " id = ? and revise = ? ";
        String[] whereArgs = {
                queid, "1"
        };
        Cursor cur = mDB.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
        if (cur == null) {
            return null;
        }

        try {
            return setCheckHwInfo(cur);
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkQuesDAO-----findBySmallIdCor failed,"
                    + (ex == null ? "ex:null" : ex.getMessage()));
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return null;
    }

    /**
     * 根据大题id，查找已订正的题目
     *
     * @return
     */
    public synchronized OffLineWorkQuesInfo findByBigIdCor(String queid) {
        if (queid == null || mDB == null)
            return null;

        String whereClause = "bigid = ? and revise = ?";
        String[] whereArgs = {
                queid, "1"
        };
        Cursor cur = mDB.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
        if (cur == null) {
            return null;
        }

        int ncount = 0;
        if (cur.moveToFirst()) {
            ncount++;
        }

        if (ncount > 0) {
            try {
                // The first cursor is closed before the variable is reassigned, so that cursor is
                // not left open. The finally block then closes the second one.
                cur.close();
                whereClause = " id = ? ";
                cur = mDB.query(TABLE_NAME, null, whereClause, new String[]{queid}, null, null, null);
                if (cur == null) {
                    return null;
                }
                return setCheckHwInfo(cur);
            } catch (Exception ex) {
                Logging.writeLog("----OffLineWorkQuesDAO-----findByBigIdCor failed,"
                        + (ex == null ? "ex:null" : ex.getMessage()));
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        } else if (cur != null) {
            cur.close();
        }
        return null;
    }

    /**
     * 根据shwid queid查询数据
     *
     * @param shwid
     * @param bigid
     * @return
     */
    public synchronized OffLineWorkQuesInfo getInfoByShwidQueid(String shwid, String bigid) {
        OffLineWorkQuesInfo hwInfo = null;
        if (mDB == null)
            return hwInfo;

        String whereClause = "id <> ? and bigid = ? and shwid = ? ";
        String[] whereArgs = new String[]{
                bigid, bigid, shwid
        };
        Cursor cur = mDB.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
        if (cur == null) {
            return hwInfo;
        }

        try {
            // setCheckHwInfo calls moveToFirst again, so this check only saves work on an empty
            // cursor.
            if (cur.moveToFirst()) {
                hwInfo = setCheckHwInfo(cur);
            }
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkQuesDAO-----getCountByShwidQueid failed,"
                    + (ex == null ? "ex:null" : ex.getMessage()));
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return hwInfo;
    }

    /**
     * 根据 家庭作业id查找题目
     *
     * @param shwid
     * @return
     */
    public synchronized List<OffLineWorkQuesInfo> findByShwid(String shwid) {
        if (mDB == null)
            return null;

        String whereClause = "shwid = ? ";
        String[] whereArgs = {
                shwid
        };
        Cursor cur = mDB.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
        if (cur == null) {
            return null;
        }

        try {
            return setCheckHwInfos(cur);
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkQuesDAO-----findByShwid failed,"
                    + (ex == null ? "ex:null" : ex.getMessage()));
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return null;
    }

    /**
     * 根据shwid queid、是否订正查询数据
     *
     * @param shwid
     * @param bigid
     * @return
     */
    public synchronized float getScoreByShwidQueid(String shwid, String bigid, boolean isrevise) {
        if (mDB == null)
            return 0;

        String whereClause;
        String[] whereArgs;

        if (isrevise) {
            whereClause = "id <> ? and bigid = ? and shwid = ? and revise = ? ";
            whereArgs = new String[]{
                    bigid, bigid, shwid, "1"
            };
        } else {
            whereClause = "id <> ? and bigid = ? and shwid = ? ";
            whereArgs = new String[]{
                    bigid, bigid, shwid
            };
        }
        Cursor cur = mDB.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
        if (cur == null) {
            return 0;
        }

        float ncount = 0;
        try {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                ncount += cur.getFloat(cur.getColumnIndex("score"));
                cur.moveToNext();
            }
        } catch (Exception ex) {
            // On a read error the partial sum gathered so far is still returned after the cursor
            // closes.
            Logging.writeLog("----OffLineWorkQuesDAO-----getCountByShwidQueid failed,"
                    + (ex == null ? "ex:null" : ex.getMessage()));
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return ncount;
    }

    /**
     * 根据shwid queid、作业题状态查询数据 订正个数时不需要completed
     * isrevise true 订正个数
     *
     * @param shwid
     * @param queid
     * @param completed
     * @return
     */
    public synchronized int getCountByShwidQueid(String shwid, String queid, int completed, boolean isrevise) {
        if (mDB == null)
            return 0;

        String whereClause;
        String[] whereArgs;

        if (isrevise) {
            whereClause = "id <> ? and bigid = ? and shwid = ? and revise = ? ";
            whereArgs = new String[]{
                    queid, queid, shwid, "1"
            };
        } else {
            whereClause = "id <> ? and bigid = ? and iscompleted = ? and shwid = ? ";
            whereArgs = new String[]{
                    queid, queid, String.valueOf(completed), shwid
            };
        }
        Cursor cur = mDB.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
        if (cur == null) {
            return 0;
        }

        int ncount = 0;
        try {
            // Counts by stepping through every row. A read failure returns the count reached so
            // far.
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                ncount++;
                cur.moveToNext();
            }
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkQuesDAO-----getCountByShwidQueid failed,"
                    + (ex == null ? "ex:null" : ex.getMessage()));
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return ncount;
    }

    /**
     * 获取当前题未订正的数目
     *
     * @param queid
     * @param cor
     * @param classid 班级id
     * @param shwids  家庭作业id,没有家庭作业id时传null
     * @return
     */
    public synchronized int getCountUnResQues(String queid, int cor, String classid, List<String> shwids) {
        if (mDB == null)
            return 0;

        String whereClause = " id = ? and iscompleted = ? and classid = ? ";
        String[] whereArgs = {
                queid, String.valueOf(cor), classid
        };

        Cursor cur = mDB.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
        if (cur == null) {
            return 0;
        }

        int ncount = 0;
        try {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                String shwid = cur.getString(cur.getColumnIndex("shwid"));
                // contains relies on String equality, so the stored shwid must match a list entry
                // exactly to be excluded.
                if (shwids == null || !shwids.contains(shwid))
                    ncount++;
                cur.moveToNext();
            }
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkQuesDAO-----getCountUnResQues failed,"
                    + (ex == null ? "ex:null" : ex.getMessage()));
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return ncount;
    }

    /**
     * 获取当前题已订正的数目
     *
     * @param queid
     * @param cor
     * @return
     */
    public synchronized int getCountResQues(String queid, int cor, String classid) {
        if (mDB == null)
            return 0;

        String whereClause = " id = ? and revise = ? and classid = ? ";
        String[] whereArgs = {
                queid, String.valueOf(cor), classid
        };

        Cursor cur = mDB.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
        if (cur == null) {
            return 0;
        }

        int ncount = 0;
        try {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                ncount++;
                cur.moveToNext();
            }
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkQuesDAO-----getCountResQues failed,"
                    + (ex == null ? "ex:null" : ex.getMessage()));
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return ncount;
    }

    /**
     * 根据键值查询
     *
     * @param key
     * @return
     */
    @Override
    public synchronized OffLineWorkQuesInfo find(String key) {
        if (key == null || mDB == null)
            return null;

        String whereClause = "key=?";
        String[] whereArgs = {
                key
        };
        Cursor cur = mDB.query(TABLE_NAME, null, whereClause, whereArgs, null,
                null, null);
        if (cur == null) {
            return null;
        }

        try {
            return setCheckHwInfo(cur);
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkQuesDAO-----find failed,"
                    + (ex == null ? "ex:null" : ex.getMessage()));
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return null;
    }

    /**
     * Removes every question row of one homework. The result is the affected row count from
     * SQLiteDatabase.delete, or -1 only when mDB is null.
     */
    public synchronized int deleteByShwId(String shwid) {
        if (mDB == null)
            return -1;

        int ncount = -1;
        String whereClause = "shwid = ? ";
        String[] whereArgs = {shwid};
        ncount = mDB.delete(TABLE_NAME, whereClause, whereArgs);
        return ncount;
    }

    /**
     * Same as deleteByShwId but filters on the workid column.
     */
    public synchronized int deleteByWorkID(String workid) {
        if (mDB == null)
            return -1;

        int ncount = -1;
        String whereClause = "workid = ? ";
        String[] whereArgs = {workid};
        ncount = mDB.delete(TABLE_NAME, whereClause, whereArgs);
        return ncount;
    }

    /**
     * 删除一条记录
     */
    @Override
    public synchronized int deleteById(String key) {
        if (mDB == null)
            return -1;

        int ncount = -1;
        String whereClause = "key=?";
        String[] whereArgs = {key};
        ncount = mDB.delete(TABLE_NAME, whereClause, whereArgs);
        return ncount;
    }

    /**
     * 获取插入内容
     *
     * @param hwInfo
     * @return
     */
    private ContentValues getValues(OffLineWorkQuesInfo hwInfo) {
        ContentValues values = new ContentValues();

        try {
            values.put("id", hwInfo.getId());
            values.put("key", hwInfo.getKey());
            values.put("shwid", hwInfo.getShwid());
            values.put("sortorder", hwInfo.getSortOrder());
            values.put("sorttxt", hwInfo.getSortTxt());
            values.put("fullscore", hwInfo.getFullScore());
            values.put("score", hwInfo.getScore());
            values.put("revise", hwInfo.getRevise());
            values.put("isrevise", hwInfo.getIsRevise());
            values.put("autorescore", hwInfo.getAutoRescore());
            values.put("revisescore", hwInfo.getReviseScore());
            values.put("isphoto", hwInfo.getIsPhoto());
            values.put("isright", hwInfo.getIsRight());
            values.put("iscorrect", hwInfo.getIsCorrect());
            values.put("type", hwInfo.getType());
            values.put("title", hwInfo.getTitle());
            values.put("iscompleted", hwInfo.getCompleted());
            values.put("classid", hwInfo.getClassId());
            values.put("bigid", hwInfo.getBigQueId());
            values.put("stuanswer", hwInfo.getStuanswer());
            values.put("workid", hwInfo.getWorkId());
            values.put("audioscore", hwInfo.getAudioScore());
        } catch (Exception ex) {
            Logging.writeLog("----OffLineWorkQuesDAO-----getValues failed,"
                    + (ex == null ? "ex:null" : ex.getMessage()));
        }

        return values;
    }

    /**
     * 插入一条记录
     *
     * @param hwInfo
     * @return
     */
    @Override
    public synchronized long insert(OffLineWorkQuesInfo hwInfo) {
        if (mDB == null)
            return -1;

        if (find(hwInfo.getKey()) != null) {
            return update(hwInfo);
        }

        ContentValues values = getValues(hwInfo);
        return mDB.insert(TABLE_NAME, null, values);

    }

    /**
     * 跟新分数
     *
     * @param key
     * @param score
     * @return
     */
    public synchronized int updateScore(String key, float score) {
        if (mDB == null)
            return -1;

        ContentValues values = new ContentValues();
        values.put("score", score);
        String[] parms = {key};
        return mDB.update(TABLE_NAME, values, "key = ?", parms);
    }

    /**
     * 更新一条记录
     */
    @Override
    public synchronized int update(OffLineWorkQuesInfo hwInfo) {
        if (mDB == null)
            return -1;

        ContentValues values = getValues(hwInfo);
        String[] parms = {hwInfo.getKey()};
        return mDB.update(TABLE_NAME, values, "key = ?", parms);
    }
}
