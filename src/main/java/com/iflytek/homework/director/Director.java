/*
 * Keeps one lazily created, app-wide instance that owns the application context and the two table
 * adapters. It also keeps static shared state: the teacher's record list and a photo listener.
 * Call initDB after getInstance to open the databases. clear drops the instance and its adapters,
 * so the next getInstance builds a fresh one.
 */
package com.iflytek.homework.director;

import android.content.Context;

import com.iflytek.commonlibrary.db.SQLiteHelper;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.homework.common_ui.SelectMaterialPopupWindows;
import com.iflytek.homework.db.TablesAdapter;
import com.iflytek.homework.db.UserTableAdapter;

import java.util.ArrayList;
import java.util.List;

public class Director {

	// 实例
	public static Director s_Diector = null;

	/**
	 * Static and created once, so every caller shares and changes the same list; clear does not
	 * empty or replace it.
	 */
	private static List<McvInfo> mTeacherAllRecordInfos = new ArrayList<McvInfo>();//老师所有的记录
	
	private static SelectMaterialPopupWindows.PhotoListenner mListenner = null;
	private TablesAdapter mTablesAdapter = null;
	private UserTableAdapter mUserTableAdapter = null;
	private Context mContext = null;
	
	/**
	 * The context comes from NetworkUtils, so construction needs no arguments from callers.
	 */
	private Director() {
		mContext = NetworkUtils.getApplicationContext();
	}

	/**
	 * Not synchronized; the null check creates the instance only on the first call, or the first
	 * call after clear.
	 */
	public static Director getInstance() {
		if (s_Diector == null) {
			s_Diector = new Director();
		}
		return s_Diector;
	}

	/**
	 * 清除数据
	 */
	public void clear() {
		// Only the instance, its adapters and the current user are reset; the static record list
		// and photo listener survive.
		s_Diector = null;
		mTablesAdapter = null;
		mUserTableAdapter = null;
		GlobalVariables.setCurrentUserInfo(null);
	}


    public static List<McvInfo> getTeacherAllMcvList(){
    	return mTeacherAllRecordInfos;
    }

	public static void setPhotoListenner(SelectMaterialPopupWindows.PhotoListenner listenner){
    	mListenner = listenner;
    }
    
    public static SelectMaterialPopupWindows.PhotoListenner getPhotoListenner(){
    	return mListenner;
    }

	public void initDB() {
		// The shared SQLite helper is closed first. The null checks below then mean repeated calls
		// on one instance create and open each adapter only once.
		SQLiteHelper.close();
		IniUtils.createFile(mContext.getPackageName());
		// User的DB
		if (mTablesAdapter == null) {
			mTablesAdapter = new TablesAdapter(mContext);
			mTablesAdapter.open();
		}
		if (mUserTableAdapter == null) {
			mUserTableAdapter = new UserTableAdapter(mContext);
			mUserTableAdapter.open();
		}
	}
	
}
