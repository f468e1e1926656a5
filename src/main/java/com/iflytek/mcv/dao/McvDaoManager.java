/*
 * Gives every caller the same McvDao. Each operation fetches the database from MyProvider.getDb at
 * call time, so a database opened later is used as soon as it exists.
 */
package com.iflytek.mcv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.mcv.database.MyProvider;

/**
 * 微课数据库的访问入口。数据库由 MyProvider 打开；它还没创建时各操作不做任何事，查询返回 null。
 */
public class McvDaoManager {
	private static final McvDao sDao = new McvDao();

	public static McvDao getMcvDao() {
		return sDao;
	}

	public static class McvDao {

		private SQLiteDatabase db() {
			return MyProvider.getDb();
		}

		/**
		 * This pairs with endTransaction, which commits. With no database open, both calls do
		 * nothing.
		 */
		public void beginTransation() {
			SQLiteDatabase db = db();
			if (db != null) {
				db.beginTransaction();
			}
		}

		/** 结束事务并提交 */
		public void endTransaction() {
			SQLiteDatabase db = db();
			// The inTransaction check makes a call with no open transaction a no-op instead of an
			// error.
			if (db != null && db.inTransaction()) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}

		/** 表中全部记录；有记录时游标已在第一条 */
		public Cursor getAllRecordsFromTable(String table) {
			SQLiteDatabase db = db();
			if (db == null) {
				return null;
			}
			// The query returns all columns and all rows, with no filter or order.
			Cursor c = db.query(table, null, null, null, null, null, null);
			// On an empty table moveToFirst returns false, but the cursor is still returned.
			// Callers check its count and close it.
			if (c != null) {
				c.moveToFirst();
			}
			return c;
		}

		/** 按名称删除记录 */
		public int deleteRecordByKey(String table, String name) {
			SQLiteDatabase db = db();
			if (db == null) {
				return 0;
			}
			// The name is bound as a query argument. The result is the number of rows deleted: 0
			// when nothing matches or no database is open, and at most 1 because name is unique.
			return db.delete(table, "name = ?", new String[] { name });
		}
	}
}
