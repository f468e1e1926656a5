/*
 * Keeps offline student lists as key and json pairs in off_line_studentlist_tb, turning rows into
 * OffLineStudentListInfo objects. All public methods are synchronized and return null or -1 when
 * mDB is null. insert looks the key up with find, then either updates the json of the existing row
 * or adds a new one, so repeated inserts of one key overwrite its json.
 */
package com.iflytek.commonlibrary.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.commonlibrary.models.OffLineStudentListInfo;
import com.iflytek.elpmobile.utils.Logging;

import java.util.ArrayList;
import java.util.List;

public class OffLineStudentListDAO extends BaseDao<OffLineStudentListInfo>
{
	private final String TABLE_NAME = "off_line_studentlist_tb";
	public OffLineStudentListDAO(String dbName) {
		super(dbName);
	}
	
	@Override
	public synchronized List<OffLineStudentListInfo> findAll(String... str) {
		if (mDB == null)
			return null;
		List<OffLineStudentListInfo> hwInfos = new ArrayList<OffLineStudentListInfo>();
		Cursor cur = mDB.query(TABLE_NAME, null, null, null, null, null, null);
		if (null == cur) {
			return null;
		}
		try {
			setCheckHwInfos(hwInfos, cur);
		} catch (Exception ex) {
			Logging.writeLog("----OffLineStudentListDAO-----findAll failed,"
					+ ((ex == null) ? "ex:null" : ex.getMessage()));
		} finally {
			if (cur != null)
				cur.close();
		}
		return hwInfos;
	}
	
	/**
	 * Builds one object per row, first to last; rows mapped before an exception are kept.
	 */
	private void setCheckHwInfos(List<OffLineStudentListInfo> hwInfos, Cursor cur) {
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			OffLineStudentListInfo hwInfo = new OffLineStudentListInfo();
			hwInfo.setKey(cur.getString(cur.getColumnIndex("key")));
			hwInfo.setJsonInfo(cur.getString(cur
					.getColumnIndex("json")));
			hwInfos.add(hwInfo);
			cur.moveToNext();
		}
	}
	
	/**
	 * Keeps only the last row the cursor holds, or null if the cursor is empty.
	 */
	private OffLineStudentListInfo setCheckHwInfo(Cursor cur) {
		OffLineStudentListInfo hwInfo = null;
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			hwInfo = new OffLineStudentListInfo();
			hwInfo.setKey(cur.getString(cur.getColumnIndex("key")));
			hwInfo.setJsonInfo(cur.getString(cur
					.getColumnIndex("json")));
			cur.moveToNext();
		}
		return hwInfo;
	}
	
	@Override
	public synchronized OffLineStudentListInfo find(String idKey) {
		if (idKey == null || mDB == null)
			return null;
		OffLineStudentListInfo hwInfo = null;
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
			Logging.writeLog("----OffLineStudentListDAO-----find failed,"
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
		return mDB.delete(TABLE_NAME, whereClause,
				whereArgs);
	}

	@Override
	public synchronized long insert(OffLineStudentListInfo hwInfo) {
		if (mDB == null)
			return -1;
		// For an existing key this returns update's changed-row count rather than a row id.
		if (find(hwInfo.getKey()) != null)
			return update(hwInfo);
		ContentValues values = new ContentValues();
		values.put("key", hwInfo.getKey());
		values.put("json", hwInfo.getJsonInfo());
		return mDB.insert(TABLE_NAME, null, values);
	}

	@Override
	public synchronized int update(OffLineStudentListInfo hwInfo) {
		if (mDB == null)
			return -1;
		ContentValues values = new ContentValues();
		// Only json changes; the key column just selects the row.
		values.put("json", hwInfo.getJsonInfo());
		String[] parms = { hwInfo.getKey() };
		return mDB.update(TABLE_NAME, values,
				"key = ?", parms);
	}
}
