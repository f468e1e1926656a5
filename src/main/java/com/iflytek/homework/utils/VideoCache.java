/*
 * Scans a file or folder tree for MP4 videos, records each match in a SQLite table and announces
 * it on the event bus, then lets callers read the recorded list back. The database is one static
 * handle opened when the class loads, shared by the scan and loadVideoModels. search runs the
 * whole recursive scan synchronously on the calling thread, calling the listener before and after.
 * A VideoEvent is posted for each accepted file as soon as its row is written.
 */
package com.iflytek.homework.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.homework.mcv.model.VideoModel;
import com.iflytek.xrx.xeventbus.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class VideoCache {

    public static final String TAG = "VideoCache";

    /**
     * Byte bounds: file sizes outside the inclusive range MIN_SIZE to MAX_SIZE are skipped.
     */
    private static final int MAX_SIZE = 102400000;
    private static final int MIN_SIZE = 102400;// 100 KB

    private static SQLiteDatabase sSqLiteDatabase;

    static {
        // Runs once on class load. It opens video.db in the app's database folder
        // (/data/data/com.iflytek.homework/databases on a device) and creates the table, keyed by
        // file path.
        sSqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
                NetworkUtils.getApplicationContext().getDatabasePath("video.db").getPath(), null);
        // The path is the primary key, so each file location holds one row; md stores the file's
        // hash.
        String sql = "CREATE TABLE IF NOT EXISTS db_video(path TEXT primary key," +
                "name CHAR(128)," +
                "size INTEGER," +
                "create_time INTEGER," +
                "md CHAR(256))";
        sSqLiteDatabase.execSQL(sql);
    }

    public static void search(String fileName, SearchVideoListener searchVideoListener) {
        if (searchVideoListener != null) {
            searchVideoListener.onSearchStart();
        }
        searchVideo(fileName);
        Log.d(TAG, "searchVideo: 搜索完毕");
        if (searchVideoListener != null) {
            searchVideoListener.onSearchEnd();
        }
    }

    /**
     * A missing path is ignored. A directory recurses into every child, and a folder whose listing
     * returns null is skipped.
     */
    private static void searchVideo(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (!isUTF8(path)) {
            Log.e(TAG, "searchVideo: 包含非法utf-8字符：" + path);
        } else {
            if (file.isDirectory()) {//是文件夹
                File[] listFiles = file.listFiles();
                if (listFiles != null) {
                    for (File f : listFiles) {
                        searchVideo(f.getAbsolutePath());
                    }
                }
            } else {//是文件
                String name = file.getName();
                String lowerCaseName = name.toLowerCase();
                long length = file.length();
                    // Case-insensitive match, so Lesson.MP4 qualifies; the length check rejects a
                    // file named just .mp4.
                    if (lowerCaseName.length() > 4 &&
                            lowerCaseName.endsWith(".mp4")
                            ) {
                        if (length >= MIN_SIZE && length <= MAX_SIZE) {
                            VideoModel m = new VideoModel();
                            m.name = name;
                            m.create_time = file.lastModified();
                            m.path = file.getAbsolutePath();
                            // Computes the file's hash for the md column.
                            m.md5 = FileUtils.getFileMD5(m.path);
                            m.size = length;

                            insertVideoModel(m);
                            EventBus.getDefault().post(new VideoEvent(m));
                        }
                    }
            }
        }
    }


    private static void insertVideoModel(VideoModel m) {
        // OR REPLACE overwrites the row for an already recorded path, so a rescan updates it
        // instead of failing on the key.
        String insertSql = "INSERT OR REPLACE INTO db_video (path,name,size,create_time,md) VALUES (?,?,?,?,?)";
        executeSql(insertSql, new Object[]{m.path, m.name, m.size, m.create_time, m.md5});
    }

    /**
     * 从本地读取数据
     */
    public static List<VideoModel> loadVideoModels() {
        List<VideoModel> data = new ArrayList<>();
        // Groups by name and hash, so the same video copied to several paths yields one entry; the
        // newest modification time comes first.
        String querySql = "SELECT * FROM db_video GROUP BY name,md order by create_time desc";
        Cursor c = sSqLiteDatabase.rawQuery(querySql, null);
        VideoModel m;
        while (c.moveToNext()) {
            m = new VideoModel();

            long size = c.getLong(c.getColumnIndex("size"));
            String path = c.getString(c.getColumnIndex("path"));
            String name = c.getString(c.getColumnIndex("name"));
            long create_time = c.getLong(c.getColumnIndex("create_time"));
            String md5 = c.getString(c.getColumnIndex("md"));

            m.size = size;
            m.name = name;
            m.create_time = create_time;
            m.md5 = md5;
            m.path = path;
            data.add(m);
        }
        c.close();

        return data;
    }

    /**
     * Values go as bind arguments rather than being spliced into the SQL text.
     */
    private static void executeSql(String sql, Object[] bindArgs) {
        sSqLiteDatabase.execSQL(sql, bindArgs);
    }

    public interface SearchVideoListener {
        void onSearchStart();

        void onSearchEnd();
    }

    /**
     * Returns false only if getBytes throws UnsupportedEncodingException for the UTF-8 charset
     * name.
     */
    private static boolean isUTF8(String ur) {
        boolean b = true;
        try {
            ur.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            b = false;
        }
        return b;
    }
}
