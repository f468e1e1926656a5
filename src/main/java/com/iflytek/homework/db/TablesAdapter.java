/*
 * Defines and maintains the schema of a per-user SQLite database for homework data: classes,
 * students, drafts, settings, micro-course records, score reports, homework-check state and
 * several offline-work tables. Table names and CREATE statements are held as string constants. The
 * nested helper runs every CREATE on a fresh file. On a version change it either adds two columns
 * or drops every table and rebuilds. Callers construct the adapter with a Context, call open to
 * create or upgrade the file, and call close afterwards, which needs open to have run first.
 */
package com.iflytek.homework.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.elpmobile.utils.Logging;

/**
 * Holds only the Context and the helper and runs no queries of its own. The table names marked
 * public can be used from outside this class to address these tables.
 */
public class TablesAdapter {
    /******SQL 语句开始***************/
    private static final String DATABASE_CREATE_TABLE_ClASS =
            "CREATE TABLE class_tb(" +
            "[classid] VARCHAR(50) PRIMARY KEY," +
            "[schoolid] VARCHAR(50)," +
            "[classname] VARCHAR(100)," +
            "[type] integer" +
            ");";
    /**
     * classid and classname are copied onto each student row with no foreign key, so nothing in
     * the schema keeps them in step with class_tb.
     */
    private static final String DATABASE_CREATE_TABLE_STUDENT =
            "CREATE TABLE student_tb(" +
            "[studentid] VARCHAR(50) PRIMARY KEY," +
            "[studentname] VARCHAR(100)," +
            "[classid] VARCHAR(50)," +
            "[classname] VARCHAR(100)," +
            "[photo] VARCHAR(50)" +
            ");";

    private static final String DATABASE_CREATE_DRAFT=
            "create table drafts_tb(" +
                    "[draftid] varchar(100) primary key," +
                    "[title] varchar(100)," +
                    "[quesjson] text," +
                    "[picpaths] text," +
                    "[anwpicpaths] text" +
                    ");";
    /**
     * Setting has no primary key or unique constraint, so the same key can be inserted more than
     * once; only key and Value reject NULL.
     */
    private static final String DATABASE_CREATE_Setting =
            "CREATE TABLE [Setting] (" +
            "[key] VARCHAR(20) NOT NULL," +
            "[Value] VARCHAR(50) NOT NULL," +
            "[Memo] VARCHAR(200)" +
            ");";
    //mcv表
    public static final String DATABASE_TABLE_MCV = "mcv_tb";
    /**
     * Numeric-looking columns such as type and stutype are varchar(2), so their values compare as
     * text: '10' sorts before '9'.
     */
    private static final String DATABASE_CREATE_TABLE_MCV =
            "CREATE TABLE "+DATABASE_TABLE_MCV+"(" +
            "[id] varchar(50)  primary key," +
            "[type] varchar(2)," +
            "[userid] varchar(50)," +
            "[workid] varchar(50)," +
            "[title] varchar(50)," +
            "[time] varchar(50)," +
            "[classid] varchar(50)," +
            "[stutype] varchar(2)," +
            "[stuids] varchar(200)," +
            "[stunames] varchar(200)," +
            "[lessonid] varchar(50)," +
            "[mainids] varchar(255)," +
            "[maintitles] varchar(255)," +
            "[packagepath] varchar(255)," +
            "[photo] varchar(255)," +
            "[sourcetype] varchar(50)," +
            "[gradeid] varchar(50)," +
            "[gradename] varchar(50)," +
            "[tags] varchar(50)," +
            "[ispublish] varchar(50)," +
            "[path] varchar(100)" +
            ");";

    public static final String DATABASE_TABLE_OFF_LINE_WORK = "off_line_work_tb";
    /**
     * The bracket quoting lets the table name follow TABLE with no space, because SQLite reads
     * [name] as an identifier.
     */
    private static final String DATABASE_CREATE_OFF_LINE_WORK =
            "CREATE TABLE[" + DATABASE_TABLE_OFF_LINE_WORK + "] (" +
                    "[key] varchar(200) primary key," +
                    "[shwid] varchar(50)," +
                    "[workid] varchar(50)," +
                    "[status] integer," +
                    "[json] text" +
                    ");";

    public static final String DATABASE_TABLE_OFF_LINE_WORKLIST = "off_line_worklist_tb";
    private static final String DATABASE_CREATE_OFF_LINE_WORKLIST =
            "CREATE TABLE[" + DATABASE_TABLE_OFF_LINE_WORKLIST + "] (" +
                    "[key] varchar(200) primary key," +
                    "[json] text" +
                    ");";

    public static final String DATABASE_TABLE_OFF_LINE_STUDENTLIST = "off_line_studentlist_tb";
    private static final String DATABASE_CREATE_OFF_LINE_STUDENTLIST =
            "CREATE TABLE[" + DATABASE_TABLE_OFF_LINE_STUDENTLIST + "] (" +
                    "[key] varchar(200) primary key," +
                    "[json] text" +
                    ");";

    public static final String DATABASE_TABLE_OFF_LINE_WORK_CLASS = "off_line_work_of_class_tb";
    /**
     * Each row links one classid to one workid under its own key. Nothing makes classid plus
     * workid unique, so only the key column rejects duplicates.
     */
    private static final String DATABASE_CREATE_OFF_LINE_WORK_CLASS =
            "CREATE TABLE[" + DATABASE_TABLE_OFF_LINE_WORK_CLASS + "] (" +
                    "[key] varchar(200) primary key," +
                    "[classid] varchar(50),"+
                    "[workid] varchar(50)"+
                    ");";

    public static final String DATABASE_TABLE_OFF_LINE_WORK_QUES = "off_line_work_ques_tb";
    /**
     * Flags here are integer columns, while fullscore, score and the other scores are varchar(20).
     * Scores therefore come back as text, and any arithmetic on them needs a parse.
     */
    private static final String DATABASE_CREATE_OFF_LINE_WORK_QUES =
            "CREATE TABLE["+ DATABASE_TABLE_OFF_LINE_WORK_QUES + "] (" +
                    "[key] varchar(200) primary key,"+
                    "[id] varchar(50)," +
                    "[shwid] varchar(50)," +
                    "[title] varchar(50)," +
                    "[sortorder] integer," +
                    "[fullscore] varchar(20)," +
                    "[score] varchar(20)," +
                    "[revise] integer," +
                    "[autorescore] varchar(20)," +
                    "[revisescore] varchar(20)," +
                    "[isphoto] integer," +
                    "[isright] integer," +
                    "[iscorrect] integer,"+
                    "[type] integer,"+
                    "[isrevise] varchar(50),"+
                    "[classid] varchar(50),"+
                    "[iscompleted] integer,"+
                    "[bigid] varchar(50),"+
                    "[stuanswer] varchar(50),"+
                    "[sorttxt] varchar(50),"+
                    "[workid] varchar(100),"+
                    "[audioscore] varchar(20)"+
                    ");";

    public static final String DATABASE_TABLE_OFF_LINE_WORK_MATERIAL = "off_line_work_material_tb";
    private static final String DATABASE_CREATE_OFF_LINE_WORK_MATERIAL =
            "CREATE TABLE["+DATABASE_TABLE_OFF_LINE_WORK_MATERIAL+ "] (" +
                    "[key] varchar(200) primary key,"+
                    "[id] varchar(50),"+
                    "[path]  varchar(200),"+
                    "[oldpath]  varchar(200),"+
                    "[restype] integer,"+
                    "[isrevise] integer,"+
                    "[revisesort] integer,"+
                    "[tempid]  varchar(50),"+
                    "[totaltime] integer,"+
                    "[score] varchar(20),"+
                    "[shwid] varchar(50),"+
                    "[workid] varchar(100)"+
                    ");";

    public static final String DATABASE_TABLE_OFF_LINE_WORK_FRAME = "off_line_work_frame_tb";
    private static final String DATABASE_CREATE_OFF_LINE_WORK_FRAME =
            "CREATE TABLE["+ DATABASE_TABLE_OFF_LINE_WORK_FRAME+ "] (" +
                    "[key] varchar(200) primary key," +
                    "[shwid] varchar(50),"+
                    "[studentid] varchar(50)," +
                    "[stuname] varchar(50)," +
                    "[isshare] integer," +
                    "[iscollection] integer," +
                    "[comments] integer," +
                    "[commentaudio] integer,"+
                    "[audiotime] varchar(50),"+
                    "[revisestatus] integer,"+
                    "[isopenautores] integer,"+
                    "[status] integer,"+
                    "[workid] varchar(50),"+
                    "[classid] varchar(50),"+
                    "[worktitle] varchar(50),"+
                    "[micvideo] text,"+
                    "[objscore] varchar(20),"+
                    "[quesframe] text,"+
                    "[revisesort] integer,"+
                    "[classjson] varchar(500),"+
                    "[iscompleted] integer,"+
                    "[photo] varchar(100),"+
                    "[deaddate] varchar(100),"+
                    "[subtime] varchar(100)"+
                    ");";

    public static final String DATABASE_TABLE_CHECK_HWINFO_NEW = "check_hwinfo_tb_new";
    /**
     * objscore is the only real column in this schema, so scores here are stored as numbers,
     * unlike the varchar scores of the offline tables.
     */
    private static final String DATABASE_CREATE_CHECK_HWINFO_NEW=
            "CREATE TABLE[" + DATABASE_TABLE_CHECK_HWINFO_NEW + "] (" +
                    "[key] varchar(200) primary key," +
                    "[shwid] varchar(50)," +
                    "[workid] varchar(50)," +
                    "[stuname] varchar(100)," +
                    "[stuphoto] varchar(100)," +
                    "[quetitle] varchar(50)," +
                    "[status] integer," +
                    "[action] integer," +
                    "[bquestioninfo] text," +
                    "[mcvinfo] text," +
                    "[voiceinfo] text," +
                    "[picinfo] text,"+
                    "[piccount] integer,"+
                    "[title] varchar(100),"+
                    "[curindex] integer,"+
                    "[objscore] real,"+
                    "[share] integer,"+
                    "[collection] integer,"+
                    "[comment] text," +
                    "[openautorevise] integer," +
                    "[checktype] integer," +
                    "[restype] integer," +
                    "[lanstatus] integer"+
                    ");";
    public static final String DATABASE_TABLE_LANHW = "lanhw";
    /**
     * Keyed by workid alone, so there is one row per work. The status column is also added by the
     * 22-to-23 upgrade for files created before it.
     */
    private static final String DATABASE_CREATE_LANHW=
            "CREATE TABLE[" + DATABASE_TABLE_LANHW + "] (" +
                    "[workid] varchar(100) primary key," +
                    "[userid] varchar(100)," +
                    "[path] varchar(500)," +
                    "[status] integer" +
                    ");";
    private static final String DATABASE_TABLE_SCORE_REPORT =  "scorereport_tb";
    /**
     * creationtime is the primary key, so two reports saved with the same creationtime string
     * conflict on insert.
     */
    private static final String DATABASE_CREATE_SCORE_REPORT = "CREATE TABLE "+DATABASE_TABLE_SCORE_REPORT+"(" +
            "[creationtime] VARCHAR(100) PRIMARY KEY," +
            "[filename] VARCHAR(100)," +
            "[filepath] VARCHAR(100)," +
            "[workid] VARCHAR(100)," +
            "[other] VARCHAR(100)," +
            "[classid] VARCHAR(100)," +
            "[classname] VARCHAR(100)" +
            ");";
    /**
     * onCreate builds indexes only after their tables. Dropping a table in onUpgrade also removes
     * its index, so the rebuild never meets an index name that already exists.
     */
    private static final String DATABASE_CREATE_DRAFT_Index = "CREATE INDEX draft_index ON drafts_tb (draftid);";
    /**
     * With workid first, this index serves lookups on workid alone or on workid with classid, but
     * not on classid alone.
     */
    private static final String DATABASE_CREATE_MCV_Index = "CREATE INDEX mcv_index ON mcv_tb (workid,classid);";

    /**
     * These names are used by the DROP and ALTER statements in onUpgrade. They must match the
     * CREATE statements above: otherwise the old table survives the drop, and the CREATE in the
     * rebuild fails because the table already exists.
     */
    private static final String DATABASE_TABLE_DRAFT="drafts_tb";
    private static final String DATABASE_TABLE_SETTING="Setting";
    public static final String DATABASE_TABLE_ClASS="class_tb";
    public static final String DATABASE_TABLE_STUDENT="student_tb";
    /**********SQL 语句结束***************/
    private static final int DATABASE_VERSION = 23;

    /**
     * Assigned only in open; close dereferences it, so close must follow a call to open.
     */
    private DatabaseHelper dbHelper;
    private Context mCtx = null;


    private static class DatabaseHelper extends SQLiteOpenHelper {
        // the database file is named after the current user's id
        public DatabaseHelper(Context context) {
            // The user id is read when the helper is built, so open must run after the current
            // user is set. After a user switch, a new open is needed to reach that user's file.
            super(context, GlobalVariables.getCurrentUserInfo().getUserId(), null, DATABASE_VERSION);
        }

        /**
         * Runs once, when the file has no schema version yet. Every table and both indexes are
         * created here, so a new table must be added both here and to the drop list in onUpgrade.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE_TABLE_ClASS);
            db.execSQL(DATABASE_CREATE_TABLE_STUDENT);
            db.execSQL(DATABASE_CREATE_DRAFT);
            db.execSQL(DATABASE_CREATE_Setting);
            db.execSQL(DATABASE_CREATE_TABLE_MCV);
            db.execSQL(DATABASE_CREATE_CHECK_HWINFO_NEW);
            db.execSQL(DATABASE_CREATE_SCORE_REPORT);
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

            Logging.writeLog("----------TablesAdapter-----------onCreate");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {


            // Only the step from 22 to 23 keeps data. It adds the two columns that the version 23
            // CREATE statements already contain, so fresh and upgraded files match. Any other gap,
            // for example 21 to 23, falls to the else branch and loses every stored row.
            if(oldVersion == 22 && newVersion == 23){
                //添加列
                db.execSQL("ALTER TABLE " + DATABASE_TABLE_LANHW + " ADD COLUMN " + "status INTEGER");
                db.execSQL("ALTER TABLE " + DATABASE_TABLE_ClASS + " ADD COLUMN " + "type INTEGER");
            }else {
                // Drops all fifteen tables that onCreate makes, and their indexes with them, so
                // the rebuild starts from an empty schema.
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_ClASS);
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_STUDENT);
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_DRAFT);
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MCV);
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SETTING);
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SCORE_REPORT);

                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_OFF_LINE_WORK);
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_OFF_LINE_WORKLIST);
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_OFF_LINE_STUDENTLIST);
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_OFF_LINE_WORK_CLASS);
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_OFF_LINE_WORK_QUES);
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_OFF_LINE_WORK_MATERIAL);

                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CHECK_HWINFO_NEW);
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_OFF_LINE_WORK_FRAME);
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_LANHW);
                // Reusing onCreate makes the rebuilt schema exactly the current version's, with
                // nothing to keep in sync by hand.
                onCreate(db);
            }

             // Logged after either branch, with the old and new version numbers.
             Logging.writeLog("----------TablesAdapter-----------onUpgrade oldVersion:"
                     + oldVersion+"newVersion:"+newVersion);
        }
    }
    /**
     * Only stores the Context; no database work happens until open.
     */
    public TablesAdapter(Context ctx) {
        mCtx = ctx;
    }

    /**
     * Releases the helper's open database. A later open builds a fresh helper, so the adapter can
     * be reopened.
     */
    public void close()
    {
        dbHelper.close();
    }
    /**
     * getWritableDatabase makes onCreate or onUpgrade run now rather than on first use. The
     * database it returns is not kept here.
     */
    public TablesAdapter open() throws SQLException
    {
        try{
            // If this constructor throws, dbHelper keeps its previous value, which is null on a
            // first call.
            dbHelper = new DatabaseHelper(mCtx);
            dbHelper.getWritableDatabase();
            Logging.writeLog("----------TablesAdapter-----------open");
        }
        catch (Exception ex){
            String msg="";
            if(ex!=null){
                msg=ex.getMessage();
            }
           Logging.writeLog("----------TablesAdapter-----------open Exception:"+msg);
            ex.printStackTrace();
        }
        return this;
    }

}
