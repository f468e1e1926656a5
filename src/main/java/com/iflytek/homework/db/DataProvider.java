/*
 * Serves four tables (class_tb, student_tb, drafts_tb and user) through content URIs under one
 * authority, mapping each URI path to a table name with a static UriMatcher. Queries on user go to
 * UserInfoDAO's tea_user table after the UserTableAdapter is opened, while queries on other tables
 * use a SQLiteHelper for a database file named by the first projection entry. Insert, delete and
 * update always use SQLiteHelper.getInstance(null, null) whatever the table. Every operation
 * except getType throws IllegalArgumentException for a URI that matches no table.
 */
package com.iflytek.homework.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

import com.iflytek.commonlibrary.db.SQLiteHelper;
import com.iflytek.commonlibrary.db.UserTableAdapter;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.dao.UserInfoDAO;

public class DataProvider extends ContentProvider {
	private static final String authorities = "com.iflytek.homework.provider";
	private static final String class_table = "class_tb";
	private static final String student_table = "student_tb";
	private static final String draft_table = "drafts_tb";
	private static final String user_table="user";
	/**
	 * Match codes only need to be distinct from each other and from UriMatcher.NO_MATCH; they are
	 * spaced 16 apart from 0x2000.
	 */
	private static final int class_table_code = 0x2000;
	private static final int student_table_code = 0x2000 + 16;
	private static final int draft_table_code=0x2000+32;
	private static final int user_table_code=0x2000+48;
	/**
	 * Built once when the class loads and shared by all provider instances.
	 */
	private static final UriMatcher sURIMatcher = buildUriMatcher();
	private UserTableAdapter mUTableAdapter=null;
	private UserInfoDAO mUserDB=null;
	
	private static SQLiteHelper DBHelper(Context con, String dbname) {
		return SQLiteHelper.getInstance(con, dbname);
	}

	private static UriMatcher buildUriMatcher() {
		// Each path is registered with no wildcard, so only a URI whose path is exactly one of the
		// four table names matches; anything else gives NO_MATCH.
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(authorities, class_table, class_table_code);
		matcher.addURI(authorities, student_table, student_table_code);
		matcher.addURI(authorities, draft_table, draft_table_code);
		matcher.addURI(authorities, user_table, user_table_code);
		return matcher;
	}

	@Override
	public boolean onCreate() {
		// The DAO is created for the database named userdb; its tables are reached through mUserDB
		// in query.
		mUserDB=new UserInfoDAO("userdb");
		mUTableAdapter=new UserTableAdapter(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String tablename = getTableNameByUri(uri);
		Cursor cursor=null;
		if (StringUtils.isEmpty(tablename)) {
			throw new IllegalArgumentException("Unknow Uri:" + uri);
		}
		// For tables other than user, projection must be non-null and non-empty or indexing it
		// throws, and the projection is not used as a column list: null is passed, so all columns
		// come back.
		if(StringUtils.isEqual(user_table, tablename)){
			// The adapter is opened before each user query; if the DAO still has no database, the
			// returned cursor is null.
			mUTableAdapter.open();
			cursor=mUserDB.queryUser(projection, selection, selectionArgs, sortOrder);
		}else{
			// the first projection entry carries the database file name
			cursor=DBHelper(getContext(),databaseName(projection[0])).query(tablename, null, selection, selectionArgs, null, null, sortOrder);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri rst = null;
		// Null arguments return null without touching any database.
		if(uri==null||values==null){
			return rst;
		}
		String tablename = getTableNameByUri(uri);
		if (StringUtils.isEmpty(tablename)) {
			throw new IllegalArgumentException("Unknow Uri:" + uri);
		}
		String urlPath=uri.toString();
		// Drops one trailing slash so the row id is joined with a single slash, for example a
		// drafts_tb URI ending in / with rid 7 becomes .../drafts_tb/7.
		if(urlPath.endsWith("/")){
			urlPath=urlPath.substring(0, urlPath.lastIndexOf("/"));
		}
		SQLiteHelper sHelper = DBHelper(null, null);
		long rid = sHelper.insert(tablename, null, values);
		rst = Uri.parse(urlPath+"/"+rid);
		return rst;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String tablename = getTableNameByUri(uri);
		if (StringUtils.isEmpty(tablename)) {
			throw new IllegalArgumentException("Unknow Uri:" + uri);
		}
		SQLiteHelper sHelper = DBHelper(null, null);
		return sHelper.delete(tablename, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		String tablename = getTableNameByUri(uri);
		if (StringUtils.isEmpty(tablename)) {
			throw new IllegalArgumentException("Unknow Uri:" + uri);
		}
		SQLiteHelper sHelper = DBHelper(null, null);
		return sHelper.update(tablename, values, selection, selectionArgs);
	}

	private static String databaseName(String name) {
		// File.getName keeps only the last path component, so a name such as a/b.db gives b.db,
		// differs from the input and is rejected, as are . and ..; null passes through unchanged.
		if (name != null && (!name.equals(new File(name).getName())
				|| ".".equals(name) || "..".equals(name))) {
			throw new IllegalArgumentException("Invalid database name:" + name);
		}
		return name;
	}

	/**
	 * Returns an empty string for an unmatched URI, which every caller checks with
	 * StringUtils.isEmpty before using it.
	 */
	private String getTableNameByUri(Uri uri) {
		String tablename = "";
		switch (sURIMatcher.match(uri)) {
		case class_table_code:
			tablename = class_table;
			break;
		case student_table_code:
			tablename = student_table;
			break;
		case draft_table_code:
			tablename = draft_table;
			break;
		case user_table_code:
			tablename=user_table;
			break;
		default:
			break;
		}
		return tablename;
	}
}
