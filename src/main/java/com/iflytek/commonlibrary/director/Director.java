/*
 * Lazily created singleton that owns the library's two database adapters, alongside static holders
 * for the teacher's MCV list and a photo-picker listener. getInstance builds the object on first
 * use with the application context from NetworkUtils, and initDB opens the adapters. clear drops
 * the instance so the next getInstance starts fresh.
 */
package com.iflytek.commonlibrary.director;

import android.content.Context;

import com.iflytek.commonlibrary.common_ui.SelectMaterialPopupWindows;
import com.iflytek.commonlibrary.db.SQLiteHelper;
import com.iflytek.commonlibrary.db.TablesAdapter;
import com.iflytek.commonlibrary.db.UserTableAdapter;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据管理类
 */
public class Director {

	public static Director s_Diector = null;
	/**
	 * getTeacherAllMcvList returns this list by reference, so callers edit it in place; clear
	 * leaves both it and the photo listener untouched.
	 */
	private static List<McvInfo> mTeacherAllRecordInfos = new ArrayList<McvInfo>();
	private static SelectMaterialPopupWindows.PhotoListenner mListenner= null;
	private TablesAdapter mTablesAdapter = null;
	private UserTableAdapter mUserTableAdapter = null;
	private Context mContext = null;
	
	
	private Director() {
		mContext = NetworkUtils.getApplicationContext();
	}
	
	public static Director getInstance(){
		if(s_Diector == null) {
			s_Diector = new Director();
		}
		
		return s_Diector;
	}
	
	public void clear() {
		s_Diector = null;
		mTablesAdapter = null;
		mUserTableAdapter = null;
		GlobalVariables.setCurrentUserInfo(null);
	}

	/**
	 * 获取老师所有的record信息
	 */
	public static List<McvInfo> getTeacherAllMcvList() {
		return mTeacherAllRecordInfos;
	}

	public static void setPhotoListenner(SelectMaterialPopupWindows.PhotoListenner listenner) {
		mListenner = listenner;
	}
	public static SelectMaterialPopupWindows.PhotoListenner getPhotoListenner() {
		return mListenner;
	}
	/**
	 * Closes SQLiteHelper and creates the ini file named after the package first. Each adapter is
	 * then either created or, if it already exists, closed, and in both cases opened. Calling
	 * initDB again therefore reopens the adapters instead of making new ones.
	 */
	public void initDB() {
		/** 初始化数据库 */
		SQLiteHelper.close();
		IniUtils.createFile(mContext.getPackageName());

		if(mTablesAdapter == null) {
			mTablesAdapter = new TablesAdapter(mContext);
		}else {
			mTablesAdapter.close();
		}
		
		mTablesAdapter.open();
		
		if(mUserTableAdapter == null) {
			mUserTableAdapter = new UserTableAdapter(mContext);
		}else {
			mUserTableAdapter.close();
		}
		
		mUserTableAdapter.open();
	}
}
