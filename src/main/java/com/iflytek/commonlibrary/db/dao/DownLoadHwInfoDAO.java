/*
 * Persists downloaded homework records in the off_line_work_tb table, mapping each row's key,
 * shwid, workid, status and json columns to a DownLoadHWInfo. Every public method is synchronized
 * on the DAO and returns null or -1 when the inherited mDB handle is null. Lookups open a cursor,
 * copy rows through the two private mappers, and close the cursor in a finally block. Exceptions
 * during mapping are logged, and whatever was built so far is returned. insert works as an upsert
 * by calling find first, while update rewrites only status, json and workid.
 */
package com.iflytek.commonlibrary.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.commonlibrary.models.DownLoadHWInfo;
import com.iflytek.elpmobile.utils.Logging;

import java.util.ArrayList;
import java.util.List;

public class DownLoadHwInfoDAO extends BaseDao<DownLoadHWInfo> {

	/**
	 * Name of the table that every query, delete, insert and update in this class targets.
	 */
	private final String TABLE_NAME = "off_line_work_tb";
	public DownLoadHwInfoDAO(String dbName) {
		super(dbName);
	}
	
	@Override
	public synchronized List<DownLoadHWInfo> findAll(String... str) {
		if (mDB == null)
			return null;
		List<DownLoadHWInfo> hwInfos = new ArrayList<DownLoadHWInfo>();
		Cursor cur = mDB.query(TABLE_NAME, null, null, null, null, null, null);
		if (null == cur) {
			return null;
		}
		try {
			setCheckHwInfos(hwInfos, cur);
		} catch (Exception ex) {
			Logging.writeLog("----DownLoadHwInfoDAO-----findAll failed,"
					+ ((ex == null) ? "ex:null" : ex.getMessage()));
		} finally {
			if (cur != null)
				cur.close();
		}
		return hwInfos;
	}
	
	/**
	 * Walks the cursor from the first row to past the last, adding one DownLoadHWInfo per row; if
	 * a column lookup throws, the rows already added stay in the list.
	 */
	private void setCheckHwInfos(List<DownLoadHWInfo> hwInfos, Cursor cur) {
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			DownLoadHWInfo hwInfo = new DownLoadHWInfo();
			hwInfo.setKey(cur.getString(cur.getColumnIndex("key")));
			hwInfo.setShwId(cur.getString(cur.getColumnIndex("shwid")));
			hwInfo.setWorkId(cur.getString(cur.getColumnIndex("workid")));
			hwInfo.setStatus(cur.getInt(cur.getColumnIndex("status")));
			hwInfo.setJsonInfo(cur.getString(cur.getColumnIndex("json")));
			hwInfos.add(hwInfo);
			cur.moveToNext();
		}
	}
	
	/**
	 * Maps rows the same way but keeps only the last one, so with two matching rows the second is
	 * returned; with no rows the result stays null.
	 */
	private DownLoadHWInfo setCheckHwInfo(Cursor cur) {
		DownLoadHWInfo hwInfo = null;
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			hwInfo = new DownLoadHWInfo();
			hwInfo.setKey(cur.getString(cur.getColumnIndex("key")));
			hwInfo.setShwId(cur.getString(cur.getColumnIndex("shwid")));
			hwInfo.setWorkId(cur.getString(cur.getColumnIndex("workid")));
			hwInfo.setStatus(cur.getInt(cur.getColumnIndex("status")));
			hwInfo.setJsonInfo(cur.getString(cur.getColumnIndex("json")));
			cur.moveToNext();
		}
		return hwInfo;
	}
	
	public synchronized boolean hasObj(String idKey) {
		boolean isHas = false;
		if (idKey == null || mDB == null)
			return isHas;
		String whereClause = "key=?";
		String[] whereArgs = { idKey };
		Cursor cur = mDB.query(TABLE_NAME, null, whereClause,
				whereArgs, null, null, null);
		// moveToPosition(0) succeeds only when the query returned at least one row.
		if (cur != null && cur.moveToPosition(0)) {
			isHas = true;
		}
		if (cur != null)
			cur.close();
		return isHas;
	}
	
	@Override
	public synchronized DownLoadHWInfo find(String idKey) {
		if (idKey == null || mDB == null)
			return null;
		DownLoadHWInfo hwInfo = null;
		String whereClause = "key=?";
		String[] whereArgs = { idKey };
		Cursor cur = mDB.query(TABLE_NAME, null, whereClause,
				whereArgs, null, null, null);
		if (null == cur) {
			return null;
		}
		try {
			hwInfo = setCheckHwInfo(cur);
		} catch (Exception ex) {
			Logging.writeLog("----DownLoadHwInfoDAO-----find failed,"
					+ ((ex == null) ? "ex:null" : ex.getMessage()));
		} finally {
			if (cur != null)
				cur.close();
		}
		return hwInfo;
	}
	
	/**
	 * Reads only the json column; when several rows share the key, the value from the last row is
	 * returned.
	 */
	public synchronized String findJsonByKey(String idKey) {
		if (idKey == null || mDB == null)
			return null;
		String json = null;
		String whereClause = "key=?";
		String[] whereArgs = { idKey };
		Cursor cur = mDB.query(TABLE_NAME, null, whereClause,
				whereArgs, null, null, null);
		if (cur == null) {
			return null;
		}
		try {
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				json = cur.getString(cur.getColumnIndex("json"));
				cur.moveToNext();
			}
		} catch (Exception ex) {
			Logging.writeLog("----DownLoadHwInfoDAO-----findJsonByKey failed,"
					+ ((ex == null) ? "ex:null" : ex.getMessage()));
		} finally {
			if (cur != null)
				cur.close();
		}
		return json;
	}
	
	/**
	 * where is used as a column name in "<where>=?", so where "workid" with param "42" builds
	 * "workid=?" bound to 42.
	 */
	public synchronized DownLoadHWInfo findByWhere(String where, String param) {
		if (where == null || mDB == null)
			return null;
		DownLoadHWInfo hwInfo = null;
		String whereClause = where + "=?";
		String[] whereArgs = { param };
		Cursor cur = mDB.query(TABLE_NAME, null, whereClause,
				whereArgs, null, null, null);
		if (null == cur) {
			return null;
		}
		try {
			hwInfo = setCheckHwInfo(cur);
		} catch (Exception ex) {
			Logging.writeLog("----DownLoadHwInfoDAO-----findByWhere failed,"
					+ ((ex == null) ? "ex:null" : ex.getMessage()));
		} finally {
			if (cur != null)
				cur.close();
		}
		return hwInfo;
	}

	@Override
	public synchronized int deleteById(String idKey) {
		if (mDB == null)
			return -1;
		String whereClause = "key=?";
		String[] whereArgs = { idKey };
		// Returns the number of rows removed, or 0 when no key matched.
		return mDB.delete(TABLE_NAME, whereClause,
				whereArgs);
	}

	@Override
	public synchronized long insert(DownLoadHWInfo hwInfo) {
		if (mDB == null)
			return -1;
		ContentValues values = new ContentValues();
		values.put("key", hwInfo.getKey());
		values.put("shwid", hwInfo.getShwId());
		values.put("workid", hwInfo.getWorkId());
		values.put("status", hwInfo.getStatus());
		values.put("json", hwInfo.getJsonInfo());
		// An existing key switches to an update of all five columns and returns the changed-row
		// count instead of a new row id; find re-enters this object's lock, which the same thread
		// already holds.
		if (find(hwInfo.getKey()) != null)
			return mDB.update(TABLE_NAME, values, "key = ?", new String[] { hwInfo.getKey() });
		return mDB.insert(TABLE_NAME, null, values);
	}

	@Override
	public synchronized int update(DownLoadHWInfo hwInfo) {
		if (mDB == null)
			return -1;
		ContentValues values = new ContentValues();
		// shwid is left as stored; only these three columns are overwritten for the row whose key
		// matches.
		values.put("status", hwInfo.getStatus());
		values.put("json", hwInfo.getJsonInfo());
		values.put("workid", hwInfo.getWorkId());
		String[] parms = { hwInfo.getKey() };
		return mDB.update(TABLE_NAME, values, "key = ?", parms);
	}
}
