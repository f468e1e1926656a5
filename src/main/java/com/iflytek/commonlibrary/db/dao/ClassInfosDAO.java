/*
 * Stores class records (ClassInfo) in one table keyed by the classid column. Rows are read through
 * getSingleClassInfo and written through getValues, which map the same four columns. insert works
 * as an upsert: it checks for an existing classid and either updates that row or inserts a new
 * one. insertAll replaces the whole table by clearing it and then calling insert for each item in
 * order.
 */
package com.iflytek.commonlibrary.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.elpmobile.utils.Logging;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级信息表
 */
public class ClassInfosDAO extends BaseDao<ClassInfo>{
	
	private final String TABLE_NAME = "class_tb";
	
	public ClassInfosDAO(String dbName){
		super(dbName);
	}
	
	@Override
	public synchronized List<ClassInfo> findAll(String... condition) {
		if(mDB == null) return null;
		
		Cursor cur = null;		
		List<ClassInfo> list = new ArrayList<ClassInfo>();
		try{
			// A failure while walking the cursor is logged, and the rows read so far are still
			// returned.
			cur =  mDB.query(TABLE_NAME, null, null, null, null, null, null);
			cur.moveToFirst();
			while(!cur.isAfterLast()){			
				ClassInfo info = getSingleClassInfo(cur);
				if(info!=null)	list.add(info);
				cur.moveToNext();
			}
		}catch(Exception ex){
			Logging.writeLog("----ClassInfosDAO-----findAll failed,"+((ex == null)?"ex:null":ex.getMessage()));	
		}finally{
			if(cur != null)
				cur.close();
		}
		return list;
	}
	
	/**
	 * Fields read before an exception are kept, and the object is returned either way.
	 */
	private ClassInfo getSingleClassInfo(Cursor cur){
		ClassInfo info = new ClassInfo();
		try{
			info.setClassId(cur.getString(cur.getColumnIndex("classid")));
			info.setClassName(cur.getString(cur.getColumnIndex("classname")));
			info.setSchoolId(cur.getString(cur.getColumnIndex("schoolid")));
			info.setType(cur.getInt(cur.getColumnIndex("type")));
		}catch(Exception ex){
			Logging.writeLog("----ClassInfosDAO-----getSingleClassInfo failed,"+((ex == null)?"ex:null":ex.getMessage()));	
		}
		return info;
	}
	
	/**
	 * Returns the last row with this classid, or null when none exists, classid is null, the
	 * database is absent or the query fails.
	 */
	@Override
	public synchronized ClassInfo find(String classid){

		ClassInfo info = null;
		if(classid == null || mDB == null) return info;

		//where:
		String whereClause = "classid = ?";
		String[] whereArgs = new String[]{classid};
		Cursor cur = null;
		try{
			cur = mDB.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
			cur.moveToFirst();
			while(!cur.isAfterLast()){
				info = getSingleClassInfo(cur);
				cur.moveToNext();
			}
		}catch(Exception ex){
			Logging.writeLog("----ClassInfosDAO-----find failed,"+((ex == null)?"ex:null":ex.getMessage()));
		}finally{
			if(cur != null)
				cur.close();
		}

		return info;
	}
	
	public synchronized int deleteAllClassInfo(){    		
		int count = -1;    		
		if( mDB== null) return count;
		try{
			// Also locks the database object itself, on top of the DAO's own monitor. Returns the
			// number of rows removed, or -1 on failure.
			synchronized (mDB) {
				count = mDB.delete(TABLE_NAME, null, null);
			}
		}catch(Exception ex){
			count = -1;
		}
		return count;
	}
	
	private ContentValues getValues(ClassInfo info){
		ContentValues values = null;
		// Null input yields null values rather than an empty set.
		if(info == null) return values;
		values =  new ContentValues();
		values.put("classid", info.getClassId());
		values.put("classname", info.getClassName());
		values.put("schoolid", info.getSchoolId());
		values.put("type", info.getType());
		return values;
	}
	
	public synchronized long insertAll(List<ClassInfo> list){
		long l = -1;	
		// The table is cleared before the input is checked, so a null or empty list leaves the
		// table empty and returns -1.
		deleteAllClassInfo();
		if(list == null || mDB == null || list.size() == 0) return l;
		try{
			synchronized (mDB) {
				int size = list.size();
				for(int i = 0; i < size; i++){
					l = insert(list.get(i));
					// Stops at the first failed insert, and rows already written stay. With three
					// items and a failure on the second, only the first remains and -1 is
					// returned. A repeated classid in the list updates the earlier row instead of
					// adding a new one.
					if(-1 == l) break;
				}
			}
		}catch(Exception ex){
			l = -1;
		}
		
		return l;
	}
	
	@Override
	public synchronized long insert(ClassInfo info){
		Cursor cur = null;
		if(mDB == null) return -1;
		try{
			//where:
			cur = mDB.query(TABLE_NAME, null, "classid = ?", new String[]{info.getClassId()}, null, null, null);	
			// An existing classid turns the insert into an update, and its row count (for example
			// 1) is returned in place of a row id.
			if(cur != null && cur.getCount() > 0){
				return update(info);
			}
			return mDB.insert(TABLE_NAME, null, getValues(info));
		}catch(Exception ex){		
			return -1;
		}finally{
			if(cur != null){
				cur.close();
			}
		}
	}
	
	
	@Override
	public synchronized int update(ClassInfo info){
		// Overwrites all four columns of rows with the record's classid. Exceptions are not caught
		// here.
		if(mDB == null) return -1;
		String[] parms = new String[]{info.getClassId()};
		return mDB.update(TABLE_NAME, getValues(info), "classid = ?", parms);
	}

	@Override
	public synchronized int deleteById(String classid){
		if(mDB == null) return -1;
		String whereClause = "classid=?";
		String[] whereArgs = new String[]{classid};
		return mDB.delete(TABLE_NAME, whereClause, whereArgs);
	}
}
