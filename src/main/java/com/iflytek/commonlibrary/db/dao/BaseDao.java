/*
 * Base for typed data-access objects whose subclasses supply single-row insert, update, delete and
 * lookup against a shared SQLiteHelper.
 */
package com.iflytek.commonlibrary.db.dao;

import com.iflytek.commonlibrary.db.SQLiteHelper;
import com.iflytek.commonlibrary.db.UserSQLiteHelper;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.List;

public abstract class BaseDao<T> {

	protected SQLiteHelper mDB = null;

	public BaseDao(String userinfo) {
		// An empty userinfo selects the SQLiteHelper singleton; any other value selects the user
		// database singleton.
		if (StringUtils.isEmpty(userinfo)) {
			mDB = SQLiteHelper.getInstance();
		} else {
			mDB = UserSQLiteHelper.getInstance();
		}
	}

	public abstract long insert(T info);

	public void insertList(List<T> list) {
		if (mDB != null) {
			mDB.beginTransaction();
			try {
				for (T info : list) {
					insert(info);
				}
				// Reached only when no insert threw, so an exception leaves the transaction
				// unmarked and endTransaction rolls back the whole batch.
				mDB.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDB.endTransaction();
				SQLiteHelper.close();
			}
		}
	}

	public abstract int update(T info);

	public abstract int deleteById(String id);

	public abstract T find(String id);

	public abstract List<T> findAll(String... value);
}
