/*
 * Defines the SQLite schema for one user: classes, students, drafts, settings, micro-videos,
 * offline homework caches, check records, score reports, courseware, LAN homework, documents and
 * push messages. It opens that database through a nested SQLiteOpenHelper. open builds the helper,
 * which names the database file after the current user's id, and then calls getWritableDatabase.
 * That call makes Android run onCreate on a new file, or onUpgrade when the stored version differs
 * from DATABASE_VERSION. onUpgrade chooses one path from the stored version: stored versions 22 to
 * 25 get ALTER and CREATE steps that keep existing rows, and any other version drops tables and
 * rebuilds them. close releases the helper and relies on open having run first.
 */
package com.iflytek.commonlibrary.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.elpmobile.utils.Logging;

/**
 * Holds no database handle when constructed; each instance creates its own helper in open.
 */
public class TablesAdapter {

	// 数据库名为每个用户的userid
	private static final int DATABASE_VERSION = 26;
	/**
	 * onUpgrade recognises these stored versions. A database stored at 24 gets steps 25 and 26,
	 * and one stored at 25 gets only step 26. If DATABASE_VERSION is raised to 27 without a new
	 * branch, a database stored at 26 matches no branch and goes down the drop-and-rebuild path.
	 */
	private static final int DATABASE_VERSION_20170217 = 24;
	private static final int DATABASE_VERSION_20170707 = 25;
	private static final int DATABASE_VERSION_20170811 = 26;

	/**
	 * The CREATE, ALTER and DROP statements in this class are built from these names, so renaming
	 * a constant changes every statement here. A database that already exists keeps the table
	 * under its old name.
	 */
	public static final String DATABASE_TABLE_ClASS = "class_tb";
	public static final String DATABASE_TABLE_STUDENT = "student_tb";
	private static final String DATABASE_TABLE_DRAFT = "drafts_tb";
	private static final String DATABASE_TABLE_SETTING = "Setting";

	public static final String DATABASE_TABLE_MCV = "mcv_tb";


	public static final String DATABASE_TABLE_OFF_LINE_WORK = "off_line_work_tb"; // 作业缓存表名
	public static final String DATABASE_TABLE_OFF_LINE_WORKLIST = "off_line_worklist_tb"; // 作业列表缓存表名
	public static final String DATABASE_TABLE_OFF_LINE_STUDENTLIST = "off_line_studentlist_tb";
	public static final String DATABASE_TABLE_OFF_LINE_WORK_CLASS = "off_line_work_of_class_tb";
	public static final String DATABASE_TABLE_OFF_LINE_WORK_FRAME = "off_line_work_frame_tb";

	public static final String DATABASE_TABLE_OFF_LINE_WORK_QUES = "off_line_work_ques_tb"; // 题目缓存表名
	public static final String DATABASE_TABLE_OFF_LINE_WORK_MATERIAL = "off_line_work_material_tb"; // 素材缓存表名

	public static final String DATABASE_TABLE_CHECK_HWINFO_NEW = "check_hwinfo_tb_new"; //校验检测提交作业缓存表名
	public static final String DATABASE_TABLE_COURSEWARE = "courseware"; //课件
	public static final String DATABASE_TABLE_LANHW = "lanhw"; //离线作业列表
	public static final String DATABASE_TABLE_MYVOLUMELIST = "myvolumelist";//我的文档

	/**
	 * classid is the primary key, so inserting a class id that already exists is a conflict.
	 * Databases upgraded from version 22 get the type column by ALTER instead.
	 */
	private static final String DATABASE_CREATE_TABLE_ClASS = "CREATE TABLE "
			+ DATABASE_TABLE_ClASS + "([classid] VARCHAR(50) PRIMARY KEY,"
			+ "[schoolid] VARCHAR(50)," + "[classname] VARCHAR(100),"
			+ "[type] integer);";

	private static final String DATABASE_CREATE_TABLE_STUDENT = "CREATE TABLE "
			+ DATABASE_TABLE_STUDENT + "([studentid] VARCHAR(50) PRIMARY KEY,"
			+ "[studentname] VARCHAR(100)," + "[classid] VARCHAR(50),"
			+ "[classname] VARCHAR(100)," + "[photo] VARCHAR(50));";

	/**
	 * draftid is the primary key; the question JSON and picture path lists are stored as free
	 * text.
	 */
	private static final String DATABASE_CREATE_TABLE_DRAFT = "create table "
			+ DATABASE_TABLE_DRAFT + "([draftid] varchar(100) primary key,"
			+ "[title] varchar(100)," + "[quesjson] text,"
			+ "[picpaths] text," + "[anwpicpaths] text);";

	/**
	 * Has no IF NOT EXISTS clause, so it must run once, after the draft table exists.
	 */
	private static final String DATABASE_CREATE_DRAFT_Index = "CREATE INDEX draft_index ON "
			+ DATABASE_TABLE_DRAFT + " (draftid);";

	/**
	 * Setting has no primary key, so several rows may share the same key value.
	 */
	private static final String DATABASE_CREATE_Setting = "CREATE TABLE ["
			+ DATABASE_TABLE_SETTING + "] (" + "[key] VARCHAR(20) NOT NULL,"
			+ "[Value] VARCHAR(50) NOT NULL," + "[Memo] VARCHAR(200)"
			+ ");";

	// //////////////////////////////////////////////////////////
	private static final String DATABASE_CREATE_TABLE_MCV = "CREATE TABLE "
			+ DATABASE_TABLE_MCV + "([id] varchar(50)  primary key,"
			+ "[type] varchar(2)," + "[userid] varchar(50)," + "[workid] varchar(50)," + "[title] varchar(50),"
			+ "[time] varchar(50)," + "[classid] varchar(50)," + "[stutype] varchar(2),"
			+ "[stuids] varchar(200)," + "[stunames] varchar(200)," + "[lessonid] varchar(50),"
			+ "[mainids] varchar(255)," + "[maintitles] varchar(255)," + "[packagepath] varchar(255),"
			+ "[photo] varchar(255)," + "[sourcetype] varchar(50)," + "[gradeid] varchar(50)," + "[gradename] varchar(50),"
			+ "[tags] varchar(50)," + "[ispublish] varchar(50)," + "[path] varchar(100));";

	/**
	 * A composite index on (workid, classid) serves queries that filter on workid alone or on
	 * workid together with classid, but not on classid alone.
	 */
	private static final String DATABASE_CREATE_MCV_Index = "CREATE INDEX mcv_index ON "
			+ DATABASE_TABLE_MCV + " (workid,classid);";

	// 离线作业缓存
	private static final String DATABASE_CREATE_OFF_LINE_WORK = "CREATE TABLE"
			+ "[" + DATABASE_TABLE_OFF_LINE_WORK + "] ("
			+ "[key] varchar(200) primary key," + "[shwid] varchar(50)," + "[workid] varchar(50),"
			+ "[status] integer," + "[json] text);";

	/**
	 * The missing space before the bracket is accepted because SQLite reads [name] as a quoted
	 * identifier. Each cache row is a JSON payload looked up by a text key of up to 200
	 * characters.
	 */
	private static final String DATABASE_CREATE_OFF_LINE_WORKLIST = "CREATE TABLE"
			+ "[" + DATABASE_TABLE_OFF_LINE_WORKLIST + "] ("
			+ "[key] varchar(200) primary key," + "[json] text);";

	private static final String DATABASE_CREATE_OFF_LINE_STUDENTLIST = "CREATE TABLE"
			+ "[" + DATABASE_TABLE_OFF_LINE_STUDENTLIST + "] ("
			+ "[key] varchar(200) primary key," + "[json] text);";

	private static final String DATABASE_CREATE_OFF_LINE_WORK_CLASS = "CREATE TABLE"
			+ "[" + DATABASE_TABLE_OFF_LINE_WORK_CLASS + "] ("
			+ "[key] varchar(200) primary key," + "[classid] varchar(50),"
			+ "[workid] varchar(50));";

	/**
	 * On databases upgraded from version 24 or earlier, evaluateids and backreasons are added by
	 * dataBaseUpgrade25 rather than created here.
	 */
	private static final String DATABASE_CREATE_OFF_LINE_WORK_FRAME = "CREATE TABLE"
			+ "[" + DATABASE_TABLE_OFF_LINE_WORK_FRAME + "] ("
			+ "[key] varchar(200) primary key," + "[shwid] varchar(50),"
			+ "[studentid] varchar(50)," + "[stuname] varchar(50),"
			+ "[isshare] integer,"
			+ "[iscollection] integer,"
			+ "[backreasons] text,"
			+ "[evaluateids] text,"
			+ "[comments] integer," // 评语
			+ "[commentaudio] integer," // 语音评语
			+ "[audiotime] varchar(50)," + "[revisestatus] integer,"
			+ "[isopenautores] integer," + "[status] integer,"
			+ "[workid] varchar(50)," + "[classid] varchar(50),"
			+ "[worktitle] varchar(50)," + "[micvideo] text,"
			+ "[objscore] varchar(20)," + "[quesframe] text,"
			+ "[revisesort] integer," + "[classjson] varchar(500),"
			+ "[iscompleted] integer," + "[photo] varchar(100),"
			+ "[deaddate] varchar(100),"
			+ "[subtime] varchar(100));";


	/**
	 * Each material row records both a local storage path and the server download path, keyed by
	 * the caller-built key.
	 */
	private static final String DATABASE_CREATE_OFF_LINE_WORK_MATERIAL = "CREATE TABLE"
			+ "["
			+ DATABASE_TABLE_OFF_LINE_WORK_MATERIAL
			+ "] ("
			+ "[key] varchar(200) primary key,"
			+ "[id] varchar(50)," // 题目id
			+ "[path]  varchar(200)," // 本地存储路径
			+ "[oldpath]  varchar(200)," // 服务器下载路径
			+ "[restype] integer," // 素材类型
			+ "[isrevise] integer," // 是否有画笔批阅
			+ "[revisesort] integer," // 画笔顺序
			+ "[tempid]  varchar(50)," // 暂存id
			+ "[totaltime] integer," // 总时长
			+ "[score] varchar(20)," // 分数
			+ "[shwid] varchar(50)," + "[workid] varchar(100));";

	/**
	 * Scores are stored as varchar(20) text rather than numbers, so any numeric comparison needs a
	 * cast.
	 */
	private static final String DATABASE_CREATE_OFF_LINE_WORK_QUES = "CREATE TABLE"
			+ "["
			+ DATABASE_TABLE_OFF_LINE_WORK_QUES
			+ "] ("
			+ "[key] varchar(200) primary key,"
			+ "[id] varchar(50)," // 题目id
			+ "[shwid] varchar(50)," + "[title] varchar(50)," + "[sortorder] integer,"
			+ "[fullscore] varchar(20)," // 题目总分
			+ "[score] varchar(20)," // 题目分数
			+ "[revise] integer," // 是否有批阅
			+ "[autorescore] varchar(20)," // 智能批阅的评分
			+ "[revisescore] varchar(20)," // 批阅的评分
			+ "[isphoto] integer," // 是否有拍照
			+ "[isright] integer,"
			+ "[iscorrect] integer,"
			+ "[type] integer,"
			+ "[isrevise] varchar(50)," // 是否在作业界面有批阅
			+ "[classid] varchar(50)," // 班级id
			+ "[iscompleted] integer,"
			+ "[bigid] varchar(50),"
			+ "[stuanswer] varchar(50),"
			+ "[sorttxt] varchar(50),"
			+ "[workid] varchar(100),"// 作业ID
			+ "[audioscore] varchar(20));"; // 语音评分


	// 校验检测的提交作业列表
	private static final String DATABASE_CREATE_CHECK_HWINFO_NEW = "CREATE TABLE"
			+ "["
			+ DATABASE_TABLE_CHECK_HWINFO_NEW
			+ "] ("
			+ "[key] varchar(200) primary key,"
			+ "[shwid] varchar(50),"
			+ "[workid] varchar(50)," // 作业的id
			+ "[stuname] varchar(100),"
			+ "[stuphoto] varchar(100),"
			+ "[quetitle] varchar(50),"
			+ "[status] integer," // 作业状态
			+ "[action] integer,"
			+ "[bquestioninfo] text,"
			+ "[mcvinfo] text,"
			+ "[voiceinfo] text,"
			+ "[picinfo] text,"
			+ "[piccount] integer," // 拍照数量
			+ "[title] varchar(100),"
			+ "[curindex] integer," // 当前的题
			+ "[objscore] real," // 客观题分数
			+ "[share] integer," // 共享状态
			+ "[collection] integer," // 收藏状态
			+ "[comment] text," // 老师点评
			+ "[evaluateids] text," //评语IDs
			+ "[backreasons] text,"
			+ "[openautorevise] integer,"
			+ "[checktype] integer,"
			+ "[restype] integer,"
			+ "[lanstatus] integer);";


	/**
	 * creationtime is the primary key, so two reports whose creation-time strings are equal
	 * conflict.
	 */
	private static final String DATABASE_TABLE_SCORE_REPORT = "scorereport_tb";
	private static final String DATABASE_CREATE_SCORE_REPORT = "CREATE TABLE "
			+ DATABASE_TABLE_SCORE_REPORT + "("
			+ "[creationtime] VARCHAR(100) PRIMARY KEY,"
			+ "[filename] VARCHAR(100)," + "[filepath] VARCHAR(100),"
			+ "[workid] VARCHAR(100)," + "[other] VARCHAR(100),"
			+ "[classid] VARCHAR(100)," + "[classname] VARCHAR(100));";

	/*
	 * 课件表
	 */
	private static final String DATABASE_CREATE_COURSEWARE = "CREATE TABLE"
			+ "["
			+ DATABASE_TABLE_COURSEWARE
			+ "] ("
			+ "[id] varchar(100) primary key,"
			+ "[title] varchar(200)," // 课件标题
			+ "[doctype] varchar(100)," // 文档类型
			+ "[date] varchar(100),"
			+ "[creator] varchar(100),"
			+ "[convertstatus] integer,"
			+ "[ish5] integer,"
			+ "[downloadurlimg] varchar(200),"
			+ "[downloadurlh5] varchar(200),"
			+ "[downloadurl] varchar(200),"
			+ "[localpath] varchar(200),"
			+ "[localtype] integer,"
			+ "[piccount] integer,"
			+ "[thumbpath] varchar(200),"
			+ "[categoryname] varchar(200),"
			+ "[docsize] varchar(100));";

	/**
	 * For databases stored at version 22, the status column is added by ALTER in onUpgrade.
	 */
	private static final String DATABASE_CREATE_LANHW = "CREATE TABLE"
			+ "[" + DATABASE_TABLE_LANHW + "] ("
			+ "[workid] varchar(100) primary key," + "[userid] varchar(100),"
			+ "[path] varchar(500)," + "[status] integer);";


	/*
	 * 我的文档
	 */
	private static final String DATABASE_CREATE_MYVOLUMELIST = "CREATE TABLE"
			+ "["
			+ DATABASE_TABLE_MYVOLUMELIST
			+ "] ("
			+ "[id] varchar(100) primary key,"//文档id
			+ "[title] varchar(200),"//文档标题
			+ "[localpath] varchar(200));"; //本地地址

	/*
	 * 推送消息（GeTuiDao）
	 */
	private static final String DATABASE_CREATE_GETUI = "CREATE TABLE IF NOT EXISTS getui_info_tb ("
			+ "[key] integer primary key, [content] text, [datajson] text, [date] varchar(50),"
			+ "[type] integer, [userid] varchar(50), [sendtype] integer, [sender] varchar(100),"
			+ "[sendid] varchar(50), [shwid] varchar(50), [workid] varchar(50),"
			+ "[contentmsg] text, [msgtype] varchar(20));";

	/**
	 * Stays null until open runs.
	 */
	private DatabaseHelper dbHelper;

	/**
	 * Kept so that open can build the helper later.
	 */
	private Context mCtx = null;

	/**
	 * @Description:升级到数据库版本25的SQL语句
	 */
	private static void dataBaseUpgrade25(SQLiteDatabase db) {
		// ALTER TABLE ADD COLUMN throws if the column already exists. The evaluateids and
		// backreasons statements must therefore run at most once per database, and only on a
		// schema that lacks them; categoryname is added only when it is missing.
		db.execSQL("ALTER TABLE "
				+ DATABASE_TABLE_CHECK_HWINFO_NEW + " ADD COLUMN evaluateids TEXT");
		db.execSQL("ALTER TABLE "
				+ DATABASE_TABLE_OFF_LINE_WORK_FRAME + " ADD COLUMN evaluateids TEXT");

		db.execSQL("ALTER TABLE "
				+ DATABASE_TABLE_CHECK_HWINFO_NEW + " ADD COLUMN backreasons TEXT");
		db.execSQL("ALTER TABLE "
				+ DATABASE_TABLE_OFF_LINE_WORK_FRAME + " ADD COLUMN backreasons TEXT");


		// The column is checked first because the stored-22 and stored-23 paths have just created
		// courseware from the current schema string, which already includes categoryname. A
		// database stored at 24 may not have the column yet.
		if (!sqlColumnIsExist(db, DATABASE_TABLE_COURSEWARE, "categoryname")) {
			db.execSQL("ALTER TABLE " + DATABASE_TABLE_COURSEWARE + " ADD COLUMN categoryname TEXT");
		}
	}


	/**
	 * Brings a database to version 26. myvolumelist is created only when it is missing, and the
	 * push table has its own IF NOT EXISTS clause, so running this step again keeps existing rows.
	 */
	private static void dataBaseUpgrade26(SQLiteDatabase db) {
		boolean ishastable=sqlTableIsExist(db,DATABASE_TABLE_MYVOLUMELIST);
		if(!ishastable) {
			db.execSQL(DATABASE_CREATE_MYVOLUMELIST);
		}
		db.execSQL(DATABASE_CREATE_GETUI);
	}

	/**
	 * 判断某张表是否存在
	 * @param tableName 表名
	 */
	private static boolean sqlTableIsExist(SQLiteDatabase db,String tableName){
		boolean result = false;
		if(tableName == null){
			return false;
		}
		// Counts the sqlite_master rows of type table with the trimmed name, so " myvolumelist "
		// matches. Any exception in the query is swallowed and reported as false, and a null name
		// also gives false.
		try {
			String sql = "select count(*) as c from Sqlite_master where type ='table' and name =? ";
			Cursor cursor = db.rawQuery(sql, new String[]{tableName.trim()});
			try {
				if(cursor.moveToNext()){
					int count = cursor.getInt(0);
					if(count>0){
						result = true;
					}
				}
			} finally {
				// The cursor is closed even if reading the count throws.
				cursor.close();
			}
		} catch (Exception e) {
		}
		return result;
	}

	private static boolean sqlColumnIsExist(SQLiteDatabase db, String tableName, String columnName) {
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
		try {
			int nameIndex = cursor.getColumnIndex("name");
			while (cursor.moveToNext()) {
				if (columnName.equalsIgnoreCase(cursor.getString(nameIndex))) {
					return true;
				}
			}
		} finally {
			// Runs on the early return true as well, so the cursor is never left open.
			cursor.close();
		}
		return false;
	}

	/**
	 * The file name is the current user's id, so each user gets a separate database.
	 * GlobalVariables must already hold a user when open constructs this helper.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, GlobalVariables.getCurrentUserInfo().getUserId(),
					null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE_TABLE_ClASS);
			db.execSQL(DATABASE_CREATE_TABLE_STUDENT);
			db.execSQL(DATABASE_CREATE_TABLE_DRAFT);
			db.execSQL(DATABASE_CREATE_Setting);
			db.execSQL(DATABASE_CREATE_TABLE_MCV);
			db.execSQL(DATABASE_CREATE_CHECK_HWINFO_NEW);
			db.execSQL(DATABASE_CREATE_SCORE_REPORT);
			// The indexes come after their tables, because CREATE INDEX fails if the table does
			// not exist yet.
			db.execSQL(DATABASE_CREATE_DRAFT_Index);
			db.execSQL(DATABASE_CREATE_MCV_Index);

			db.execSQL(DATABASE_CREATE_OFF_LINE_WORK);
			db.execSQL(DATABASE_CREATE_OFF_LINE_WORKLIST);
			db.execSQL(DATABASE_CREATE_OFF_LINE_STUDENTLIST);
			db.execSQL(DATABASE_CREATE_OFF_LINE_WORK_CLASS);
			db.execSQL(DATABASE_CREATE_OFF_LINE_WORK_FRAME);
			db.execSQL(DATABASE_CREATE_OFF_LINE_WORK_MATERIAL);
			db.execSQL(DATABASE_CREATE_OFF_LINE_WORK_QUES);
			db.execSQL(DATABASE_CREATE_LANHW);

			db.execSQL(DATABASE_CREATE_COURSEWARE);
			db.execSQL(DATABASE_CREATE_MYVOLUMELIST);
			db.execSQL(DATABASE_CREATE_GETUI);

			Logging.writeLog("----------TablesAdapter-----------onCreate");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// At most one branch runs, so each stored version must call every later step itself.
			// For stored 23, courseware is created with the full current schema and then steps 25
			// and 26 run.
			if (oldVersion == 23
					&& newVersion >= DATABASE_VERSION_20170217) {
				db.execSQL(DATABASE_CREATE_COURSEWARE);

				dataBaseUpgrade25(db);
				dataBaseUpgrade26(db);
			}
			else if (oldVersion == 22
					&& newVersion >= DATABASE_VERSION_20170217) {
				// Stored 22 also lacks lanhw.status and class_tb.type. They are added before the
				// same courseware, 25 and 26 steps that stored 23 gets.
				db.execSQL("ALTER TABLE "
						+ DATABASE_TABLE_LANHW + " ADD COLUMN status INTEGER");

				db.execSQL("ALTER TABLE "
						+ DATABASE_TABLE_ClASS + " ADD COLUMN type INTEGER");

				db.execSQL(DATABASE_CREATE_COURSEWARE);

				dataBaseUpgrade25(db);
				dataBaseUpgrade26(db);
			}

			else if (oldVersion == DATABASE_VERSION_20170217
					&& newVersion >= DATABASE_VERSION_20170707) {

				// Stored 24 already has courseware, so it needs only steps 25 and 26.
				dataBaseUpgrade25(db);
				dataBaseUpgrade26(db);

			}
			else if (oldVersion == DATABASE_VERSION_20170707
					&& newVersion >= DATABASE_VERSION_20170811) {

				// Stored 25 needs only step 26. For example, going from 25 to 26 keeps all rows
				// and adds myvolumelist and getui_info_tb where they are missing.
				dataBaseUpgrade26(db);

			}
			// 其他版本：删表重建
			else {
				// Reached by any other stored version, for example 21. Rows in the listed tables
				// are lost, and the tables are then rebuilt by onCreate.
				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_ClASS);

				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_STUDENT);

				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_DRAFT);

				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MCV);
				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SETTING);
				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SCORE_REPORT);


				// 离线作业
				db.execSQL("DROP TABLE IF EXISTS "
						+ DATABASE_TABLE_OFF_LINE_WORK);
				db.execSQL("DROP TABLE IF EXISTS "
						+ DATABASE_TABLE_OFF_LINE_WORKLIST);
				db.execSQL("DROP TABLE IF EXISTS "
						+ DATABASE_TABLE_OFF_LINE_STUDENTLIST);
				db.execSQL("DROP TABLE IF EXISTS "
						+ DATABASE_TABLE_OFF_LINE_WORK_CLASS);
				db.execSQL("DROP TABLE IF EXISTS "
						+ DATABASE_TABLE_OFF_LINE_WORK_QUES);
				db.execSQL("DROP TABLE IF EXISTS "
						+ DATABASE_TABLE_OFF_LINE_WORK_MATERIAL);
				db.execSQL("DROP TABLE IF EXISTS "
						+ DATABASE_TABLE_CHECK_HWINFO_NEW);
				db.execSQL("DROP TABLE IF EXISTS "
						+ DATABASE_TABLE_OFF_LINE_WORK_FRAME);

				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_LANHW);

				// Recreates the dropped tables and their indexes through the same db handle,
				// inside the transaction that SQLiteOpenHelper wraps around onUpgrade.
				onCreate(db);
			}
			// Logs the old and new versions after whichever branch ran.
			Logging.writeLog("----------TablesAdapter-----------onUpgrade oldVersion:"+oldVersion+"newVersion:"+newVersion);
		}
	}

	/**
	 * Only stores the context; no database work happens until open is called.
	 */
	public TablesAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Requires a prior open, because dbHelper is assigned only there.
	 */
	public void close() {
		dbHelper.close();
	}

	/**
	 * Builds a new helper on each call. Any Exception is logged and swallowed, so open still
	 * returns this and the caller cannot tell from the return value whether the database opened.
	 * dbHelper is assigned before the call that may fail, so close still has a helper afterwards.
	 */
	public TablesAdapter open() throws SQLException {
		try {
			dbHelper = new DatabaseHelper(mCtx);
			// The returned database is discarded; the call is made so that onCreate or onUpgrade
			// runs now rather than on first use.
			dbHelper.getWritableDatabase();
			Logging.writeLog("----------TablesAdapter-----------open");
		} catch (Exception ex) {
			// getMessage may be null, in which case the log line ends with "null".
			String message="";
			if (null!=ex){
				message=ex.getMessage();
			}
			Logging.writeLog("----------TablesAdapter-----------open Exception:"+message);
			ex.printStackTrace();
		}

		return this;
	}

}
