/*
 * Stores homework-checking records (CheckHwInfo) in one table, one row per record identified by
 * the key column, with lookups by key, workid and shwid. Reads run a query, walk the cursor with
 * setCheckHwInfos or setCheckHwInfo, and build each object in getSingleInfo. Writes go through
 * getValues, which maps the same columns back. Nested lists and the comment are stored as JSON
 * strings, encoded on write and parsed on read, so the read and write mappings must change
 * together. Every public method first checks mDB and returns null, false, 0 or -1 when it is
 * absent.
 */
package com.iflytek.commonlibrary.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckHwInfoDAO extends BaseDao<CheckHwInfo> {

	private final String TABLE_NAME = "check_hwinfo_tb_new";
	
	public CheckHwInfoDAO(String dbName){
		super(dbName);
	}
	
	/* 
	 * 返回作业批改列表信息，如果数据库没有正常打开，则直接返回null
	 */
	@Override
	public synchronized List<CheckHwInfo> findAll(String... condition) {
		if(mDB == null) return null;
		 
		Cursor cur = null;		
		List<CheckHwInfo> list = new ArrayList<CheckHwInfo>();
		try{
			// With no selection, every row in the table is returned. If the cursor walk throws,
			// the rows already read stay in the list, and the partial list is returned.
			cur =  mDB.query(TABLE_NAME, null, null, null, null, null, null);
			setCheckHwInfos(list, cur);
		}catch(Exception ex){
			Logging.writeLog("----CheckHwInfoDAO-----findAll failed");	
		}finally{
			if(cur != null)
				cur.close();
		}
		return list;
	}
	
	/**
	 * Removes every row with the given workid and returns the number removed. It returns -1 if the
	 * database is absent or the delete throws.
	 */
	public synchronized int deleteByWorkid(String id){
		if(mDB == null)return -1;
		String whereClause = "workid = ?";
		String[] whereArgs = new String[]{id};
		int count = -1;
		try{
			count =  mDB.delete(TABLE_NAME, whereClause, whereArgs);
		}catch(Exception ex){
			Logging.writeLog("----CheckHwInfoDAO-----deleteByWorkid failed,workid:"+id);
		}
		return count;
	}
	
	/**
	 * Like findAll but limited to rows whose workid matches. It returns an empty list when none
	 * match, and null only when the database is absent.
	 */
	public synchronized List<CheckHwInfo> findByWorkid(String workid){
		if(mDB == null) return null;
		Cursor cur = null;		
		List<CheckHwInfo> list = new ArrayList<CheckHwInfo>();
		try{
			//where:
			String whereClause = "workid = ?";
			String[] whereArgs = new String[]{workid};
		
			cur =  mDB.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
			setCheckHwInfos(list, cur);
		}catch(Exception ex){
			Logging.writeLog("----CheckHwInfoDAO-----findByWorkid failed, workid-->"+workid);	
		}finally{
			if(cur != null)
				cur.close();
		}
		return list;
	}
	
	/**
	 * Appends one object per cursor row, in cursor order. It expects a non-null cursor, and any
	 * exception from the cursor reaches the caller's catch block.
	 */
	private void setCheckHwInfos(List<CheckHwInfo> list, Cursor cur){
		cur.moveToFirst();
		while(!cur.isAfterLast()){
			CheckHwInfo info = getSingleInfo(cur);
			if(info!=null)	list.add(info);
			cur.moveToNext();
		}
	}
	
	/**
	 * Reads one row by column name. If any column read or JSON parse throws, the fields set before
	 * it are kept and the partly filled object is still returned, so callers cannot tell a damaged
	 * row from a complete one.
	 */
	private CheckHwInfo getSingleInfo(Cursor cur){
		CheckHwInfo checkHwInfo = new CheckHwInfo();
		
		try{
			checkHwInfo.setKey(cur.getString(cur.getColumnIndex("key")));
			checkHwInfo.setShwId(cur.getString(cur.getColumnIndex("shwid")));
			checkHwInfo.setWorkId(cur.getString(cur.getColumnIndex("workid")));
			checkHwInfo.setStuName(cur.getString(cur.getColumnIndex("stuname")));
			checkHwInfo.setStuPhoto(cur.getString(cur.getColumnIndex("stuphoto")));
			checkHwInfo.setStatus(cur.getInt(cur.getColumnIndex("status")));
			checkHwInfo.setAction(cur.getInt(cur.getColumnIndex("action")));
			checkHwInfo.setCheckType(cur.getInt(cur.getColumnIndex("checktype")));
			checkHwInfo.setPicCount(cur.getInt(cur.getColumnIndex("piccount")));
			checkHwInfo.setTitle(cur.getString(cur.getColumnIndex("title")));
			checkHwInfo.setQueTitle(cur.getString(cur.getColumnIndex("quetitle")));
			checkHwInfo.setCurIndex(cur.getInt(cur.getColumnIndex("curindex")));
			checkHwInfo.setObjScore(cur.getInt(cur.getColumnIndex("objscore")));

			checkHwInfo.setShare(cur.getInt(cur.getColumnIndex("share")));
			checkHwInfo.setCollection(cur.getInt(cur.getColumnIndex("collection")));

			int restype = cur.getInt(cur.getColumnIndex("restype"));
			// The flag is stored as an int: 1 means true and any other value means false.
			checkHwInfo.setNeedOffLineUp(1==restype);

			checkHwInfo.setLanStatus(cur.getInt(cur.getColumnIndex("lanstatus")));
			// The comment column holds a JSON object; parseJsonComment also accepts plain text.
			parseJsonComment(checkHwInfo, cur.getString(cur.getColumnIndex("comment")));
			checkHwInfo.setEvaluateIdsWithStr(cur.getString(cur.getColumnIndex("evaluateids")));
			checkHwInfo.setBackReasonsWithStr(cur.getString(cur.getColumnIndex("backreasons")));
			
			int openautorevise = cur.getInt(cur.getColumnIndex("openautorevise"));
			if( 1 == openautorevise) checkHwInfo.setOpenAutoRevise(true);
			else checkHwInfo.setOpenAutoRevise(false);
		
			// Each JSON column is passed to a CheckHwInfo parser together with the matching list
			// taken from this object.
			CheckHwInfo.parseJsonBigQuestionInfos(cur.getString(cur.getColumnIndex("bquestioninfo")), checkHwInfo.getBigQuesInfos());
			CheckHwInfo.parseJsonMcvInfos(cur.getString(cur.getColumnIndex("mcvinfo")), checkHwInfo.getNetworkRecordInfos());
			CheckHwInfo.parseJsonVoiceInfos(cur.getString(cur.getColumnIndex("voiceinfo")), checkHwInfo.getNetworkVoiceInfos());
			CheckHwInfo.parseJsonPicInfos(cur.getString(cur.getColumnIndex("picinfo")), checkHwInfo.getPicQuesInfos());
		}catch(Exception ex){
			Logging.writeLog("----CheckHwInfoDAO-----getSingleInfo failed");	
		}
		
		return checkHwInfo;
	}
	
	/**
	 * Walks every row but keeps only the last one, so when several rows share a key, the final row
	 * from the query wins. It returns null when the cursor is empty.
	 */
	private CheckHwInfo setCheckHwInfo(Cursor cur){
		CheckHwInfo checkHwInfo = null;
		cur.moveToFirst();
		while(!cur.isAfterLast()){	
			checkHwInfo = getSingleInfo(cur);		
			cur.moveToNext();
		}
		return checkHwInfo;
	}	
	
	/**
	 * Returns at most 1: i becomes 1 if any row has this shwid and stays 0 otherwise, including
	 * for a null shwid or an absent database. For example, three matching rows still give 1.
	 */
	public synchronized int getCount(String shwid){		
		int i = 0;
		if(shwid == null || mDB == null) return i;		
		//where:
		String whereClause = "shwid = ?";
		String[] whereArgs = new String[]{shwid};				
		Cursor cur =  mDB.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);																	
		if(cur != null && cur.moveToFirst()){			
			i++;
		}
		if(cur != null)
			cur.close();
		return i;
	}
	
	/**
	 * True when at least one row has this key, because moveToPosition(0) fails on an empty cursor.
	 */
	public synchronized boolean hasObj(String key){
		if(key == null || mDB == null) return false;
		
		//where:
		String whereClause = "key=?";
		String[] whereArgs = new String[]{key};
		
		Cursor cur =  mDB.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);						
		boolean found = cur != null && cur.moveToPosition(0);
		if(cur != null)
			cur.close();
		return found;
	}
	
	/**
	 * Returns the record for key, or the last one if several rows share it. It returns null if no
	 * row matches, the key is null, the database is absent or the query fails.
	 */
	@Override
	public synchronized CheckHwInfo find(String key){
		CheckHwInfo checkHwInfo = null;
		if(key == null || mDB == null) return null;
		
		//where:
		String whereClause = "key=?";
		String[] whereArgs = new String[]{key};
		Cursor cur = null;
		try{
			cur =  mDB.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
			checkHwInfo = setCheckHwInfo(cur);
		}catch(Exception ex){
			Logging.writeLog("----CheckHwInfoDAO-----find failed,key:"+key);	
		}finally{
			if(cur != null)
				cur.close();
		}
		return checkHwInfo;
	}
	
	/**
	 * Clears the whole table and returns the number of rows removed. Exceptions from delete are
	 * not caught here.
	 */
	public int deleteAll(){    		
		int count = 0;    		
		if(mDB == null) return -1;
		count =  mDB.delete(TABLE_NAME, null, null);
		return count;
	}

	/**
	 * Deletes by the key column and returns the number of rows removed, or -1.
	 */
	@Override
	public synchronized int deleteById(String key) {
		if(mDB == null) return -1;
		String whereClause = "key=?";
		String[] whereArgs = new String[]{key};
		int count = -1;
		try{
			count =  mDB.delete(TABLE_NAME, whereClause, whereArgs);
		}catch(Exception ex){
			Logging.writeLog("----CheckHwInfoDAO-----deleteById failed,key:"+key);

		}

		return count;
	}
	
	/**
	 * Builds the full column set written by insert and update, mirroring getSingleInfo; a null
	 * record yields an empty set. Booleans are written as 1 or 0, so getSingleInfo's 1 == test
	 * reads them back correctly.
	 */
	private ContentValues getValues(CheckHwInfo checkHwInfo){
		ContentValues values;
		if(checkHwInfo == null){
			values = new ContentValues();
		}else{
			values =  new ContentValues();
			values.put("key", checkHwInfo.getKey());
			values.put("shwid", checkHwInfo.getShwId());
			values.put("workid", checkHwInfo.getWorkId());
			values.put("stuname", checkHwInfo.getStuName());
			values.put("stuphoto", checkHwInfo.getStuPhoto());
			values.put("status", checkHwInfo.getStatus());
			values.put("action", checkHwInfo.getAction());
			values.put("checktype", checkHwInfo.getCheckType());
			values.put("piccount", checkHwInfo.getPicCount());
			values.put("title", checkHwInfo.getTitle());
			values.put("quetitle", checkHwInfo.getQueTitle());
			values.put("curindex", checkHwInfo.getCurIndex());
			values.put("objscore", Float.valueOf(checkHwInfo.getObjScore()));

			values.put("share", checkHwInfo.getShare());
			values.put("collection", checkHwInfo.getCollection());
			values.put("restype", checkHwInfo.isNeedOffLineUp() ? 1 : 0);

			values.put("lanstatus", checkHwInfo.getLanStatus());

			// The comment text, audio path and audio duration are packed into one JSON string
			// column.
			values.put("comment", getComment(checkHwInfo));
			values.put("evaluateids", checkHwInfo.getEvaluateIdsStr());
			values.put("backreasons", checkHwInfo.getBackReasonsStr());
			
			boolean	openautorevise = checkHwInfo.isOpenAutoRevise();
			if(openautorevise)
				values.put("openautorevise", 1);
			else
				values.put("openautorevise", 0);

			values.put("bquestioninfo", CheckHwInfo.getBigQuestionInfosJson(checkHwInfo.getBigQuesInfos()));
			values.put("mcvinfo", CheckHwInfo.getMcvInfosJson(checkHwInfo.getNetworkRecordInfos()));
			values.put("voiceinfo", CheckHwInfo.getVoiceInfosJson(checkHwInfo.getNetworkVoiceInfos()));
			values.put("picinfo", CheckHwInfo.getPicInfosJson(checkHwInfo.getPicQuesInfos()));
		}
		return values;
	}

	/**
	 * A null comment or audio path is left out of the JSON, because put with a null value removes
	 * the key. parseJsonComment then reads it back as an empty string through optString. If a put
	 * throws, whatever was added before it is still serialized.
	 */
	private String getComment(CheckHwInfo checkHwInfo){
		JSONObject obj = new JSONObject();
		try{
			obj.put("comment", checkHwInfo.getComment());
			obj.put("commentaudio", checkHwInfo.getCommentMp3Path());
			obj.put("audiotime", checkHwInfo.getAudioDuration());

		}catch (Exception ex){
			if(!StringUtils.isEmpty(checkHwInfo.getKey())){
				Logging.writeLog("----CheckHwInfoDAO-----getComment failed,key:"+checkHwInfo.getKey());

			}
		}

		return obj.toString();
	}

	/**
	 * Reverses getComment. If strJson is not a JSON object, for example plain text such as good
	 * work, the whole string becomes the comment and the audio fields are left untouched.
	 */
	private void parseJsonComment(CheckHwInfo checkHwInfo, String strJson){
		try{
			JSONObject obj = new JSONObject(strJson);
			checkHwInfo.setAudioDuration(obj.optInt("audiotime"));
			checkHwInfo.setCommentMp3Path(obj.optString("commentaudio"));
			checkHwInfo.setComment(obj.optString("comment"));
		}catch (Exception ex){
			checkHwInfo.setComment(strJson);
			if(!StringUtils.isEmpty(checkHwInfo.getKey())){
				Logging.writeLog("----CheckHwInfoDAO-----parseJsonComment failed,key:"+checkHwInfo.getKey()+",strjson:"+strJson);
			}
		}
	}
	
	/**
	 * Inserts a full row and returns the new row id, or -1 if the database is absent or the insert
	 * fails. Nothing here looks for an existing row with the same key.
	 */
	@Override
	public synchronized long insert(CheckHwInfo checkHwInfo) {
		long result = -1;
		if(mDB == null) return result;
		try{
			result = mDB.insert(TABLE_NAME, null, getValues(checkHwInfo));
			Log.e("------------hwdebug-----------", "insert result="+result+",key="+checkHwInfo.getKey()+",picsize="+checkHwInfo.getPicQuesInfos().size());
		}catch(Exception ex){
			if(!StringUtils.isEmpty(checkHwInfo.getKey())){
				Logging.writeLog("----CheckHwInfoDAO-----insert failed,key:"+checkHwInfo.getKey());

			}
		}
		return result;
	}

	/**
	 * Writes only the lanstatus column of rows matching the record's key, leaving all other stored
	 * columns as they are. It returns the number of rows changed: 0 for an unknown key, or -1 if
	 * the database is absent or the update throws.
	 */
	public synchronized int updateLanStatus(CheckHwInfo checkHwInfo){
		int result = -1;
		if(mDB == null) return result;
		ContentValues values = new ContentValues();
		values.put("lanstatus", checkHwInfo.getLanStatus());
		String[] parms = new String[]{checkHwInfo.getKey()};
		try{
			result = mDB.update(TABLE_NAME, values, "key = ?", parms);
			Log.e("------------hwdebug-----------", "updateLanStatus result="+result+",key="+checkHwInfo.getKey()+",lanstatus:"+checkHwInfo.getLanStatus());
		}catch(Exception ex){
			if(!StringUtils.isEmpty(checkHwInfo.getKey())){
				Logging.writeLog("----CheckHwInfoDAO-----updateLanStatus failed,key:"+checkHwInfo.getKey());
			}
		}

		return result;
	}

	/**
	 * Same pattern as updateLanStatus, applied to the status column only.
	 */
	public synchronized int updateStatus(CheckHwInfo checkHwInfo){
		int result = -1;
		if(mDB == null) return result;
		ContentValues values = new ContentValues();
		values.put("status", checkHwInfo.getStatus());
		String[] parms = new String[]{checkHwInfo.getKey()};
		try{
			result = mDB.update(TABLE_NAME, values, "key = ?", parms);
			Log.e("------------hwdebug-----------", "updateStatus result="+result+",key="+checkHwInfo.getKey()+",picsize="+checkHwInfo
					.getPicQuesInfos().size()+",status:"+checkHwInfo.getStatus());
		}catch(Exception ex){
			if(!StringUtils.isEmpty(checkHwInfo.getKey())){
				Logging.writeLog("----CheckHwInfoDAO-----updateStatus failed,key:"+checkHwInfo.getKey());
			}
		}

		return result;
	}

	// 更新结果不回传，始终返回-1
	@Override
	public synchronized int update(CheckHwInfo checkHwInfo) {
		int result = -1;
		if(mDB == null) return result;
		String[] parms = new String[]{checkHwInfo.getKey()};
		try{
			// Rewrites every mapped column, key included, for rows whose key matches. A key with
			// no row changes nothing and inserts nothing.
			mDB.update(TABLE_NAME, getValues(checkHwInfo), "key = ?", parms);

		}catch(Exception ex){
			if(!StringUtils.isEmpty(checkHwInfo.getKey())){
				Logging.writeLog("----CheckHwInfoDAO-----update failed,key:"+checkHwInfo.getKey());
			}
		}

		return result;
	}
}
