/*
 * Stores push-message records (GeTuiInfo) in getui_info_tb, keyed by a numeric key column.
 * getValues and getSingleGtInfo are the two mapping points between a GeTuiInfo and the thirteen
 * stored columns, and each row read or whole-record write goes through one of them. insert checks
 * for an existing key and hands off to update, so callers get an upsert. Database errors are
 * caught, logged, and turned into -1, null, or an empty or partial list rather than thrown.
 */
package com.iflytek.commonlibrary.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.iflytek.commonlibrary.models.GeTuiInfo;
import com.iflytek.elpmobile.utils.Logging;

import java.util.ArrayList;
import java.util.List;

public class GeTuiDao extends BaseDao<GeTuiInfo> {

	private final String TABLE_NAME = "getui_info_tb";
	/**
	 * Log tag used by deleteById's debug output.
	 */
	private final String TAG = "GeTuiDao";

	public GeTuiDao(String dbName) {
		super(dbName);
	}

	@Override
	public List<GeTuiInfo> findAll(String... values) {
		if (mDB == null)
			return null;
		List<GeTuiInfo> infos = new ArrayList<GeTuiInfo>();
		Cursor cur = null;
		try {
			cur = mDB.query(TABLE_NAME, null, null, null, null, null, null);
			GeTuiInfo info;
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				info = getSingleGtInfo(cur);
				if (info != null)
					infos.add(info);
				cur.moveToNext();
			}
		} catch (Exception ex) {
			Logging.writeLog("----HomeworkLocalDao-----findAll failed,"
					+ ((ex == null) ? "ex:null" : ex.getMessage()));
		} finally {
			if (null != cur)
				cur.close();
		}
		return infos;
	}

	@Override
	public GeTuiInfo find(String id) {
		if (id == null || mDB == null)
			return null;
		GeTuiInfo info = null;
		String whereClause = "key = ?";
		String[] whereArgs = { id };
		Cursor cur = null;
		try {
			cur = mDB
					.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				info = getSingleGtInfo(cur);
				cur.moveToNext();
			}
		} catch (Exception ex) {
			info = null;
			Logging.writeLog("----GeTuiDao-----find failed,"
					+ ((ex == null) ? "ex:null" : ex.getMessage()));
		} finally {
			if (cur != null)
				cur.close();
		}
		return info;
	}

	@Override
	public int deleteById(String id) {
		if (mDB == null)
			return -1;
		String whereClause = "key = ?";
		String[] whereArgs = { id };
		int result;
		// The id is substituted into the where text only for this log line; the delete itself
		// binds id as an argument.
		Log.d(TAG, "[delete]: delelte from " + TABLE_NAME + " where "
				+ whereClause.replace("?", id));
		result = mDB.delete(TABLE_NAME, whereClause, whereArgs);
		return result;
	}

	@Override
	public long insert(GeTuiInfo obj) {
		if (mDB == null)
			return -1;
		Cursor cur = null;
		long result;
		try {
			// The key is a number on the model, so it is turned into text to bind it to the
			// placeholder.
			cur = mDB.query(TABLE_NAME, null, "key = ?",
					new String[] { String.valueOf(obj.getKey()) }, null, null,
					null);
			if (cur != null && cur.getCount() > 0) {
				// This returns from inside try; the finally block still closes the lookup cursor
				// before update's result is passed back.
				return update(obj);
			}
			result = mDB.insert(TABLE_NAME, null, getValues(obj));
		} catch (Exception ex) {
			result = -1;
			Logging.writeLog("----GeTuiDao-----insert failed,"
					+ ((ex == null) ? "ex:null" : ex.getMessage()));
		} finally {
			if (null != cur)
				cur.close();
		}
		return result;
	}
	
	public int deleteAll() {
		if (mDB == null)
			return -1;
		// A null where clause deletes every row of the table.
		return mDB.delete(TABLE_NAME, null, null);
	}

	@Override
	public int update(GeTuiInfo obj) {
		// There is no mDB check here, so with a null handle the exception is caught and -1 is
		// returned.
		int result = -1;
		try {
			String whereClause = "key = ?";
			String[] whereArgs = { String.valueOf(obj.getKey()) };
			result = mDB.update(TABLE_NAME, getValues(obj), whereClause,
					whereArgs);
		} catch (Exception ex) {
			Logging.writeLog("----HomeworkLocalDao-----update failed,"
					+ ((ex == null) ? "ex:null" : ex.getMessage()));
		}
		return result;
	}

	private ContentValues getValues(GeTuiInfo info) {
		ContentValues values = new ContentValues();
		values.put("key", info.getKey());
		values.put("content", info.getContent());
		values.put("datajson", info.getDatajson());
		values.put("date", info.getDate());
		values.put("type", info.getType());
		values.put("userid", info.getUserid());
		values.put("sendtype", info.getSendtype());
		values.put("sender", info.getSender());
		values.put("sendid", info.getSendid());
		values.put("shwid", info.getShwid());
		values.put("workid", info.getWorkid());
		values.put("contentmsg", info.getContentMsg());
		values.put("msgtype", info.getMsgType());
		return values;
	}

	/**
	 * If a column fails, the exception is logged and the partly filled object is returned, so this
	 * method never returns null.
	 */
	private GeTuiInfo getSingleGtInfo(Cursor cur) {
		GeTuiInfo info = new GeTuiInfo();
		try {
			// key is read as a long, matching the numeric form the writes bind.
			info.setKey(cur.getLong(cur.getColumnIndex("key")));
			info.setContent(cur.getString(cur.getColumnIndex("content")));
			info.setDatajson(cur.getString(cur.getColumnIndex("datajson")));
			info.setDate(cur.getString(cur.getColumnIndex("date")));
			info.setType(cur.getInt(cur.getColumnIndex("type")));
			info.setUserid(cur.getString(cur.getColumnIndex("userid")));
			info.setSendtype(cur.getInt(cur.getColumnIndex("sendtype")));
			info.setSendid(cur.getString(cur.getColumnIndex("sendid")));
			info.setSender(cur.getString(cur.getColumnIndex("sender")));
			info.setWorkid(cur.getString(cur.getColumnIndex("workid")));
			info.setShwid(cur.getString(cur.getColumnIndex("shwid")));
			info.setContentMsg(cur.getString(cur.getColumnIndex("contentmsg")));
			info.setMsgType(cur.getString(cur.getColumnIndex("msgtype")));
		} catch (Exception ex) {
			Logging.writeLog("----GeTuiDao-----getSingleGtInfo failed,"
					+ ((ex == null) ? "ex:null" : ex.getMessage()));
		}
		return info;
	}
}
