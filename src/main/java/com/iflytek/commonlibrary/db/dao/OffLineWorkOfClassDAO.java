/*
 * Stores rows linking a key to a class id and a work id in one table, reached through the database
 * handle inherited from BaseDao. Reads turn cursor rows into OffLineWorkOfClassInfo objects: all
 * rows, one row by key, or every row with a given work id, and each read closes its cursor. Writes
 * go through insert, which looks the key up first and falls back to update, so an existing key is
 * updated instead of inserted again; update and deleteById both match on the key column. Most
 * public methods are synchronized on the DAO instance, and each returns null or -1 when there is
 * no database handle.
 */
package com.iflytek.commonlibrary.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.commonlibrary.models.OffLineWorkOfClassInfo;
import com.iflytek.elpmobile.utils.Logging;

import java.util.ArrayList;
import java.util.List;

public class OffLineWorkOfClassDAO extends BaseDao<OffLineWorkOfClassInfo> {
	/**
	 * Every query and write in this DAO targets this one table.
	 */
	private final String TABLE_NAME = "off_line_work_of_class_tb";
	
	public OffLineWorkOfClassDAO(String dbPath) {
		super(dbPath);
	}
	public synchronized List<OffLineWorkOfClassInfo> findAll(String... sqlWhere) {
		if (mDB != null) {
			List<OffLineWorkOfClassInfo> hwInfos = new ArrayList<OffLineWorkOfClassInfo>();
			Cursor cur = mDB.query(TABLE_NAME, null, null, null, null, null, null);
			try {
				if (cur != null) {
					// If filling stops partway, the rows read so far are still returned, because
					// setCheckHwInfos logs its own exception instead of rethrowing.
					setCheckHwInfos(hwInfos,cur);
				} else {
					hwInfos = null;
				}
			} catch (Exception e) {
				Logging.writeLog("----OffLineWorkOfClassDAO-----findAll failed,"
						+ (e == null ? "ex:null" : e.getMessage()));
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
			return hwInfos;
		}
		return null;
	}

	private void setCheckHwInfos(List<OffLineWorkOfClassInfo> hwInfos,
			Cursor cur) {
		try {
			// Moving to the first row before the loop makes isAfterLast true at once for an empty
			// cursor, so nothing is added.
			cur.moveToFirst();
            while (!cur.isAfterLast()) {
            	OffLineWorkOfClassInfo hwInfo = new OffLineWorkOfClassInfo();
					hwInfo.setKey(cur.getString(cur.getColumnIndex("key")));
					hwInfo.setClassid(cur.getString(cur.getColumnIndex("classid")));
					hwInfo.setWorkid(cur.getString(cur.getColumnIndex("workid")));
					hwInfos.add(hwInfo);
				cur.moveToNext();
            }
		} catch (Exception e) {
			Logging.writeLog("----OffLineWorkOfClassDAO-----setCheckHwInfos failed,"
					+ (e == null ? "ex:null" : e.getMessage()));
		}
		
	}
	/**
	 * Reads only the first row of the cursor; an empty cursor or a failed column read gives null.
	 */
	private OffLineWorkOfClassInfo setCheckHwInfo(Cursor cur) {
		try {
			OffLineWorkOfClassInfo hwInfo = null;
			if (cur.moveToFirst()) {
				hwInfo = new OffLineWorkOfClassInfo();
				hwInfo.setKey(cur.getString(cur.getColumnIndex("key")));
				hwInfo.setClassid(cur.getString(cur.getColumnIndex("classid")));
				hwInfo.setWorkid(cur.getString(cur.getColumnIndex("workid")));
			}
			return hwInfo;
		} catch (Exception e) {
			Logging.writeLog("----OffLineWorkOfClassDAO-----setCheckHwInfo failed,"
					+ (e == null ? "ex:null" : e.getMessage()));
			return null;
		}
	}
	/**
	 * A null key, a missing handle, no matching row or a read error all give null.
	 */
	public synchronized OffLineWorkOfClassInfo find(String key) {
		if (key == null || mDB == null) {
			return null;
		}
		String sqlWhere = "key=?";
		String[] whereArgs = { key };
		Cursor cur = mDB.query(TABLE_NAME, null, sqlWhere, whereArgs, null,
				null, null);
		
		OffLineWorkOfClassInfo hwInfo = null;
		try {
			if (cur != null) {
				hwInfo = setCheckHwInfo(cur);
			}
			else {
	            hwInfo = null;
            }
		} catch (Exception e) {
			hwInfo = null;
			Logging.writeLog("----OffLineWorkOfClassDAO-----find failed,"
					+ (e == null ? "ex:null" : e.getMessage()));
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return hwInfo;
	}
	
	/**
	 * The list is empty when no row matches, and it holds the rows read before any failure, since
	 * the exception is logged and the partial list returned.
	 */
	public List<OffLineWorkOfClassInfo> findByWokrid(String workid) {
		List<OffLineWorkOfClassInfo> infos = null;
		if((workid == null) || (mDB == null)){
			return infos;
		}
		infos = new ArrayList<OffLineWorkOfClassInfo>();
        String sqlWhere = "workid = ?";
		String[] selectionArgs = {workid};
		Cursor cur = mDB.query(TABLE_NAME, null, sqlWhere, selectionArgs,
                null, null, null);
		if (cur != null) {
			try {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					OffLineWorkOfClassInfo info = new OffLineWorkOfClassInfo();
					info.setClassid(cur.getString(cur
							.getColumnIndex("classid")));
					info.setWorkid(cur.getString(cur
							.getColumnIndex("workid")));
					infos.add(info);
					cur.moveToNext();
				}

			} catch (Exception e) {
				Logging.writeLog("----OffLineWorkOfClassDAO-----findByWokrid failed,"
						+ (e == null ? "ex:null" : e.getMessage()));
			} finally {
				cur.close();
			}
		}
		return infos;
	}
	public synchronized int deleteById(String key) {
		if (mDB == null) {
			return -1;
		}
		String sqlWhere = "key=?";
		String[] whereArgs = { key };
		// Returns the number of rows removed, which is 0 when no row has this key.
		return mDB.delete(TABLE_NAME, sqlWhere, whereArgs);
	}

	public synchronized long insert(OffLineWorkOfClassInfo hwInfo) {
		if (mDB == null) {
			return -1;
		}
		// 防止主键冲突
		if (find(hwInfo.getKey()) != null) {
			// On this path the returned value is update's count of changed rows rather than the id
			// of a new row.
			return update(hwInfo);
		}
		ContentValues values = new ContentValues();

		values.put("key", hwInfo.getKey());
		values.put("classid", hwInfo.getClassid());
		values.put("workid", hwInfo.getWorkid());
		
		return mDB.insert(TABLE_NAME, null, values);
	}

	public synchronized int update(OffLineWorkOfClassInfo hwInfo) {
		if (mDB == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		// The key is left out of the values because it is the match condition, so only classid and
		// workid change.
		values.put("classid", hwInfo.getClassid());
		values.put("workid", hwInfo.getWorkid());
		String whereClause = "key = ?";
		String[] whereArgs = { hwInfo.getKey() };
		return mDB.update(TABLE_NAME, values, whereClause, whereArgs);
	}
}
