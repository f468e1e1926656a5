/*
 * Stores ClassInfo records in the local class_tb table through the mDB handle inherited from
 * BaseDao, keyed by the classid column. Reads go through getSingleClassInfo, which turns the
 * current cursor row into a ClassInfo, and writes go through getValues, which builds the matching
 * column values. insert works as an upsert: it queries by classid and then either calls update or
 * inserts a new row, and insertAll repeats insert for each item. Every public method is
 * synchronized on the DAO instance, and the nested insert-to-update call works because Java
 * monitors are reentrant. Each method returns null or -1 when mDB is null.
 */
package com.iflytek.homework.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.commonlibrary.db.dao.BaseDao;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.homework.model.ClassInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名: ClassInfosDAO.java
 * @功能描述: 本地班级
 */

public class ClassInfosDAO extends BaseDao<ClassInfo> {

    private final String TABLE_NAME = "class_tb";

    public ClassInfosDAO(String tag) {
	super(tag);
    }

    /**
     * Description: 查找全部班级
     * 
     * @param args 查找条件
     */
    @Override
    public synchronized List<ClassInfo> findAll(String... args) {
	List<ClassInfo> result = null;
	// With no database this returns null rather than an empty list, so callers can tell "no
	// database" apart from "no rows".
	if (mDB == null) {
	    return result;
	}
	result = new ArrayList<ClassInfo>();
	Cursor cur = null;
	try {
	    String selection = null;
	    String orderBy = null;
	    String[] selectionArgs = null;
	    String groupBy = null;
	    String having = null;
	    cur = mDB.query(TABLE_NAME, null, selection, selectionArgs, groupBy, having, orderBy);
	    // On an empty result moveToFirst leaves the cursor after the last row, so the loop never
	    // runs and an empty list is returned.
	    cur.moveToFirst();
	    while (!cur.isAfterLast()) {
		ClassInfo info = getSingleClassInfo(cur);
		if (info != null) {
		    result.add(info);
		}
		cur.moveToNext();
	    }
	} catch (Exception ex) {
	    // Rows already read before the exception stay in the returned list.
	    Logging.writeLog("----ClassInfosDAO-----findAll failed," + ((ex == null) ? "ex:null" : ex.getMessage()));
	} finally {
	    if (cur != null) {
		cur.close();
	    }
	}
	return result;
    }

    /**
     * Description: 根据指定班级id 查找班级
     */
    @Override
    public synchronized ClassInfo find(String id) {
	ClassInfo info = null;
	if ((id == null) || (mDB == null)) {
	    return info;
	}
	String where = "classid = ?";
	String[] whereArgs = new String[] { id };
	Cursor cur = null;
	try {
	    cur = mDB.query(TABLE_NAME, null, where, whereArgs, null, null, null);
	    cur.moveToFirst();
	    // If several rows share the classid, the last one read is the one returned.
	    while (!cur.isAfterLast()) {
		info = getSingleClassInfo(cur);
		cur.moveToNext();
	    }
	} catch (Exception ex) {
	    Logging.writeLog("----ClassInfosDAO-----find failed," + ((ex == null) ? "ex:null" : ex.getMessage()));
	    // Any failure returns null, even if a row had already been read.
	    info = null;
	} finally {
	    if (cur != null) {
		cur.close();
	    }
	}
	return info;
    }

    public synchronized int deleteAllClassInfo() {
	// Returns -1 when there is no database or the delete throws; otherwise it returns the number
	// of rows removed.
	int count = -1;
	if (mDB == null) {
	    return count;
	}
	try {
	    count = mDB.delete(TABLE_NAME, null, null);
	} catch (Exception ex) {
	}
	return count;
    }

    private ClassInfo getSingleClassInfo(Cursor cur) {
	// This always returns a non-null ClassInfo. If a column read throws, the fields set before it
	// are kept and the rest keep their defaults.
	ClassInfo info = new ClassInfo();
	try {
	    String classid = cur.getString(cur.getColumnIndex("classid"));
	    String classname = cur.getString(cur.getColumnIndex("classname"));
	    String schoolid = cur.getString(cur.getColumnIndex("schoolid"));
	    int type = cur.getInt(cur.getColumnIndex("type"));
	    info.setClassId(classid);
	    info.setClassName(classname);
	    info.setSchoolId(schoolid);
	    info.setType(type);
	} catch (Exception ex) {
	    Logging.writeLog("----ClassInfosDAO-----getSingleClassInfo failed,"
		    + ((ex == null) ? "ex:null" : ex.getMessage()));
	}
	return info;
    }

    private ContentValues getValues(ClassInfo info) {
	if (info == null) {
	    return null;
	}
	// These keys match the columns read in getSingleClassInfo, so a stored row reads back into the
	// same fields.
	ContentValues values = new ContentValues();
	values.put("classid", info.getClassId());
	values.put("classname", info.getClassName());
	values.put("schoolid", info.getSchoolId());
	values.put("type", info.getType());
	return values;
    }

    public synchronized long insertAll(List<ClassInfo> info) {
	long result = -1;
	if ((mDB == null) || (info == null) || (info.size() == 0)) {
	    return result;
	}
	try {
	    int size = info.size();
	    // Items are written in order and the loop stops at the first -1. The result is the last
	    // insert's row id or update count. For example, if the last of three items already exists,
	    // the update count is returned, typically 1.
	    for (int i = 0; i < size; i++) {
		result = insert(info.get(i));
		if (-1 == result) {
		    return result;
		}
	    }
	} catch (Exception ex) {
	    result = -1;
	}
	return result;
    }

    /**
     * Description: 往数据库插入班级信息，已存在则更新
     */
    @Override
    public synchronized long insert(ClassInfo info) {
	long result = -1;
	if (mDB == null) {
	    return result;
	}
	Cursor cur = null;
	try {
	    // A null info throws here, and the catch turns that into -1.
	    String selection = "classid = ?";
	    String[] selectionArgs = new String[] { info.getClassId() };
	    cur = mDB.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
	    if ((cur != null) && (cur.getCount() > 0)) {
		// For an existing classid this returns the number of rows updated rather than a row id.
		result = update(info);
	    } else {
		result = mDB.insert(TABLE_NAME, null, getValues(info));
	    }
	} catch (Exception ex) {
	    result = -1;
	} finally {
	    if (cur != null) {
		cur.close();
	    }
	}
	return result;
    }

    @Override
    public synchronized int update(ClassInfo info) {
	int result = -1;
	if (mDB == null) {
	    return result;
	}
	String whereClause = "classid = ?";
	String[] whereArgs = new String[] { info.getClassId() };
	ContentValues values = getValues(info);
	// Exceptions are not caught in this method. When it is called from insert, insert's catch
	// turns them into -1.
	result = mDB.update(TABLE_NAME, values, whereClause, whereArgs);
	return result;
    }

    @Override
    public synchronized int deleteById(String classid) {
	int result = -1;
	if (mDB == null) {
	    return result;
	}
	String whereClause = "classid=?";
	String[] whereArgs = new String[] { classid };
	// Returns the number of rows removed, which is 0 when no row has that classid.
	result = mDB.delete(TABLE_NAME, whereClause, whereArgs);
	return result;
    }
}
