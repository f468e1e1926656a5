/*
 * Static helpers over the shared SQLiteHelper instance that read and write three local tables:
 * homework drafts keyed by their createtime column, students keyed by class and student id, and
 * downloaded score or report files. Every public method is static synchronized, so calls from any
 * thread run one at a time on the class lock, and nested calls such as deleteHomeworkByCreateTimes
 * into deleteHomeworkByCreateTime re-enter that lock without blocking. getUploadQuesNumInfos reads
 * the stored question JSON through getQuesInfoByCreateTime and matches each group in it with the
 * title at the same index in AssignmentInfo. Rows of the score table split by workid: a non-empty
 * workid makes a score entry, an empty one a report entry. Most failures are caught, logged or
 * ignored, and turned into a default return value instead of being thrown.
 */
package com.iflytek.homework.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.commonlibrary.db.SQLiteHelper;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.models.UploadQuesInfo;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.model.DownLoadScoreInfo;
import com.iflytek.homework.model.DraftInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no instance state; all data lives in the database, reached through DBHelper() on each
 * call.
 */
public class UserComDBHelper {
    private static final String TAG = "UserComDBHelper";

    /**
     * Table names used by every query below; the drafts table is looked up by createtime, the
     * score table by filepath or creationtime, the student table by classid and studentid.
     */
    private static final String DRAFTS_TABLE_NAME="drafts_tb";              // 作业本地库草稿表
    private static final String STUDENT_TABLE_NAME="student_tb";              // 学生表
    private static final String DOWNLOADSCORE_TABLE_NAME="scorereport_tb";  // 下载分数报告表


    /**
     * 获取主数据库
     *
     * @return
     */
    private static SQLiteHelper DBHelper() {
        // Fetched again on every call rather than cached in a field, so each method uses whatever
        // instance the singleton holds at that moment.
        return SQLiteHelper.getInstance();
    }

    /**
     * 通过创建时间获取上传题号信息
     *
     * @param createTime
     * @return
     */
    public static synchronized List<UploadQuesInfo> getUploadQuesNumInfos(String createTime) {
        List<UploadQuesInfo> uploadQuesNumInfos = new ArrayList<>();
        // Returns an empty string when no draft row matches, which the check below turns into an
        // empty list.
        String questionJson = getQuesInfoByCreateTime(createTime);

        if (questionJson == null || StringUtils.isEmpty(questionJson)) {
            return uploadQuesNumInfos;
        }

        try {
            // For a stored JSON of {"quesdatas":[{"ques":[a,b]},{"ques":[c]}]} the result is two
            // groups numbered 1 and 2, holding small questions numbered 1, 2 and 3.
            JSONObject questionJsonObject = new JSONObject(questionJson);
            //大题信息
            JSONArray bquesArray = questionJsonObject.optJSONArray("quesdatas");
            //大题数量
            int bquesSize = bquesArray.length();
            //小题题号
            int quesNumIndex = 0;
            for (int i = 0; i < bquesSize; i++) {
                UploadQuesInfo uploadQuesNumInfo = new UploadQuesInfo();
                List<UploadQuesInfo.UploadDetailQuesInfo> detailQuesInfos = new ArrayList<>();
                // The title comes from the AssignmentInfo singleton at the same index as the JSON
                // group, so that list must have at least as many entries as quesdatas; otherwise
                // get throws and the catch below ends the loop early.
                String title = AssignmentInfo.getInstance().getBigQuestions().get(i)
                        .getTitle();
                JSONObject bquesJson = bquesArray.getJSONObject(i);
                JSONArray squesArray = bquesJson.getJSONArray("ques");
                int squesSize = squesArray.length();
                for (int j = 0; j < squesSize; j++) {
                    // UploadDetailQuesInfo is an inner class and needs an enclosing instance; a
                    // fresh UploadQuesInfo serves only that purpose, while the real parent is
                    // linked by setBQuesInfo below.
                    UploadQuesInfo.UploadDetailQuesInfo detailQuesInfo = Objects.requireNonNull(new UploadQuesInfo()).new UploadDetailQuesInfo();
                    quesNumIndex += 1;
                    detailQuesInfo.setQuesNum(quesNumIndex);
                    detailQuesInfo.setSelect(false);
                    // Back-link from each small question to the group that owns it, so a selection
                    // on one item can reach its parent.
                    detailQuesInfo.setBQuesInfo(uploadQuesNumInfo);
                    detailQuesInfos.add(detailQuesInfo);
                }
                uploadQuesNumInfo.setQuesInfos(detailQuesInfos);
                // Group numbers are the 1-based position in quesdatas.
                uploadQuesNumInfo.setQuesNum(i + 1);
                uploadQuesNumInfo.setSelect(false);
                uploadQuesNumInfo.setTitle(title);
                uploadQuesNumInfos.add(uploadQuesNumInfo);
            }

        } catch (Exception e) {
            Log.e(TAG, "getUploadQuesNumInfos failed," + e.getMessage());
        }
        return uploadQuesNumInfos;
    }

    /**
     * 保存上传后的作业id
     *
     * @param createTime
     * @param hwid
     * @return
     */
    public static synchronized long updateHomeworkIdByCreateTime(String createTime, String hwid) {
        // Stays 0 when createTime is empty or the update throws, so 0 means either no match or
        // failure.
        long result = 0;
        if (createTime == null || StringUtils.isEmpty(createTime)) {
            return result;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("homeworkid", hwid);
            // Storing the server id and setting issend to 1 happen in the same update, so a row
            // never gets one without the other.
            values.put("issend", 1);
            // Every row sharing this createtime is updated; the returned count is the number of
            // rows the helper reports changed.
            result = DBHelper().update(DRAFTS_TABLE_NAME, values,
                    "createtime=?", new String[]{createTime});
        } catch (Exception e) {
            Log.e(TAG, "updateHomeworkIdByCreateTime failed," + e.getMessage());
        }
        return result;
    }

    /**
     * 修改作业名称
     *
     * @param createTime
     * @param hwname
     * @return
     */
    public static synchronized long updateHomeworkNameByCreateTime(String createTime, String hwname) {
        long result = 0;
        if (createTime == null || StringUtils.isEmpty(createTime)) {
            return result;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("name", hwname);
            // Only the name column changes; the rest of the draft row is left as it was.
            result = DBHelper().update(DRAFTS_TABLE_NAME, values,
                    "createtime=?", new String[]{createTime});
        } catch (Exception e) {
            Log.e(TAG, "updateHomeworkNameByCreateTime failed," + e.getMessage());
        }
        return result;
    }

    /**
     * 更新题目json、题目数量和默认分值
     *
     * @param createTime
     * @param questionJsonObject
     * @param quesCounts
     * @param scorecount
     * @return
     */
    public static synchronized long updateQuesJsonByCreateTime(String createTime, String questionJsonObject, String quesCounts, String scorecount) {
        long result = 0;
        if (createTime == null || StringUtils.isEmpty(createTime)) {
            return result;
        }

        try {
            ContentValues values = new ContentValues();
            // All three columns are written together; the two-argument overload below writes only
            // quesjson and leaves quescount and defaultscore unchanged.
            values.put("quesjson", questionJsonObject);
            values.put("quescount", quesCounts);
            values.put("defaultscore", scorecount);

            result = DBHelper().update(DRAFTS_TABLE_NAME, values,
                    "createtime=?", new String[]{createTime});
        } catch (Exception e) {
            Log.e(TAG, "updateQuesJsonByCreateTime failed," + e.getMessage());
        }
        return result;
    }

    /**
     * 更新班级数组
     *
     * @param createTime
     * @param classIds
     * @return
     */
    public static synchronized long updateClassIdsByCreateTime(String createTime, List<String> classIds) {
        long result = 0;
        // A null or empty list returns 0 without touching the row, so this method cannot clear a
        // stored class list.
        if (createTime == null || StringUtils.isEmpty(createTime)
                || classIds == null || classIds.size() == 0) {
            return result;
        }

        try {
            ContentValues values = new ContentValues();
            // Ids are joined with a trailing comma, e.g. ["c1","c2"] is stored as "c1,c2,", so a
            // reader splitting on commas gets a final empty piece.
            String sClassIds = "";
            for (String classId : classIds) {
                sClassIds = sClassIds + classId + ",";
            }

            values.put("classids", sClassIds);
            result = DBHelper().update(DRAFTS_TABLE_NAME, values,
                    "createtime=?", new String[]{createTime});
        } catch (Exception e) {
            Log.e(TAG, "updateClassIdsByCreateTime failed," + e.getMessage());
        }
        return result;
    }

    /**
     * 更新题目json
     *
     * @param createTime
     * @param questionJsonObject
     * @return
     */
    public static synchronized long updateQuesJsonByCreateTime(String createTime, String questionJsonObject) {
        long result = 0;
        if (createTime == null || StringUtils.isEmpty(createTime)) {
            return result;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("quesjson", questionJsonObject);
            result = DBHelper().update(DRAFTS_TABLE_NAME, values,
                    "createtime=?", new String[]{createTime});
        } catch (Exception e) {
            Log.e(TAG, "updateQuesJsonByCreateTime failed," + e.getMessage());
        }
        return result;
    }

    /**
     * 插入作业信息
     *
     * @param draftInfo
     * @return
     */
    public static synchronized long insertDraftInfo(DraftInfo draftInfo) {
        // Starts at -1 so that a thrown exception also reports failure.
        long result = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("title", draftInfo.getTitle());
            values.put("draftid", draftInfo.getId());
            values.put("quesjson", draftInfo.getQuestionJson());
            values.put("picpaths", draftInfo.getPicPaths());
            values.put("anwpicpaths", draftInfo.getAnswerPaths());
            result = DBHelper().insert(DRAFTS_TABLE_NAME, null, values);
            // Any non-positive insert result is folded into -1, giving callers a single failure
            // value.
            if (result <= 0) {
                result = -1;
            }
        } catch (Exception e) {
            // Although the log text names a homework insert, the row goes into the drafts table
            // with title, draftid, quesjson and both picture path columns; no createtime value is
            // written here.
            Log.e(TAG, "insertHomeworkInfo failed," + e.getMessage());
        }
        return result;
    }

    /**
     * 插入下载的分数信息
     *
     * @param downLoadScoreInfo
     * @return
     */
    public static synchronized long insertDownLoadScore(DownLoadScoreInfo downLoadScoreInfo) {
        // Same -1 convention as insertDraftInfo: failure and exceptions both end as -1.
        long result = -1;
        try {
            ContentValues values = new ContentValues();
            // workid receives the homework id; leaving it empty makes the row a report instead of
            // a score, because the two readers below filter on that column.
            values.put("workid", downLoadScoreInfo.getHwid());
            values.put("filename", downLoadScoreInfo.getFilename());
            values.put("filepath", downLoadScoreInfo.getFilepath());
            values.put("creationtime", downLoadScoreInfo.getCreationTime());
            values.put("classid", downLoadScoreInfo.getClassid());
            values.put("classname", downLoadScoreInfo.getClassName());
            result = DBHelper().insert(DOWNLOADSCORE_TABLE_NAME, null, values);
            if (result <= 0) {
                result = -1;
            }
        } catch (Exception e) {
            Log.e(TAG, "insertDownLoadScore failed," + e.getMessage());
        }
        return result;
    }

    /**
     * 查询报告文件路径是否存在，如果存在则返回报告信息
     *
     * @param path
     * @return
     */
    public static synchronized DownLoadScoreInfo findDownLoadScore(String path) {
        DownLoadScoreInfo downLoadScoreInfo = null;
        // A null path returns null before any query runs.
        if (path == null) {
            return null;
        }

        String selection = "filepath = ?";
        String[] selectionArges = new String[]{path};

        Cursor cursor = null;
        try {
            cursor = DBHelper().query(DOWNLOADSCORE_TABLE_NAME, null, selection, selectionArges,
                    null, null, null);
            cursor.moveToFirst();
            // When several rows share the path, the last one read wins; if that last row has an
            // empty workid, getSingleDownLoadScoreInfo returns null and so does this method, even
            // if an earlier row matched.
            while (!cursor.isAfterLast()) {
                downLoadScoreInfo = getSingleDownLoadScoreInfo(cursor);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // Errors return null without logging; the finally block still closes the cursor.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return downLoadScoreInfo;
    }

    /**
     * 查询下载的分数信息
     *
     * @return
     */
    public static synchronized List<DownLoadScoreInfo> getDownLoadScore() {

        List<DownLoadScoreInfo> downLoadScoreInfos = new ArrayList<>();
        // Reads every row of the score table with only the six columns the row mapper needs.
        Cursor cursor = DBHelper().query(DOWNLOADSCORE_TABLE_NAME,
                new String[]{"workid", "filename",
                        "filepath", "creationtime",
                        "classid", "classname"},
                null, null, null, null, null);

        // A null cursor returns null while an empty table returns an empty list, so callers have
        // to handle both.
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return downLoadScoreInfos;
            }
            do {
                DownLoadScoreInfo downLoadScoreInfo = new DownLoadScoreInfo();
                downLoadScoreInfo = getSingleDownLoadScoreInfo(cursor);
                // Rows with an empty workid come back as null and are skipped here; those rows are
                // the reports listed by getDownLoadReport.
                if (downLoadScoreInfo != null) {
                    downLoadScoreInfos.add(downLoadScoreInfo);
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            Log.e(TAG, "getDownLoadScore failed," + e.getMessage());
        } finally {
            cursor.close();
        }
        return downLoadScoreInfos;
    }

    /**
     * 得到单个下载的分数信息
     *
     * @param cursor
     * @return
     */
    private static DownLoadScoreInfo getSingleDownLoadScoreInfo(Cursor cursor) {
        DownLoadScoreInfo downLoadScoreInfo = null;
        try {
            // Both the empty-workid case and any column lookup error give null, since the catch
            // below swallows the exception.
            String hwid = cursor.getString(cursor.getColumnIndex("workid"));
            if (!TextUtils.isEmpty(hwid)) {
                downLoadScoreInfo = new DownLoadScoreInfo();
                downLoadScoreInfo.setHwid(cursor.getString(cursor.getColumnIndex("workid")));
                downLoadScoreInfo.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
                downLoadScoreInfo.setFilepath(cursor.getString(cursor.getColumnIndex("filepath")));
                // creationtime is read as a long; deleteDownLoadBykey matches on this same column.
                downLoadScoreInfo.setCreationTime(cursor.getLong(cursor.getColumnIndex("creationtime")));
                downLoadScoreInfo.setClassid(cursor.getString(cursor.getColumnIndex("classid")));
                downLoadScoreInfo.setClassName(cursor.getString(cursor.getColumnIndex("classname")));
            }
        } catch (Exception e) {

        }
        return downLoadScoreInfo;
    }

    /**
     * 查询下载的报告信息
     *
     * @return
     */
    public static synchronized List<DownLoadScoreInfo> getDownLoadReport() {

        List<DownLoadScoreInfo> downLoadScoreInfos = new ArrayList<>();
        // Same query as getDownLoadScore; only the row mapper and the de-duplication differ.
        Cursor cursor = DBHelper().query(DOWNLOADSCORE_TABLE_NAME,
                new String[]{"workid", "filename",
                        "filepath", "creationtime",
                        "classid", "classname"},
                null, null, null, null, null);

        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return downLoadScoreInfos;
            }
            do {
                DownLoadScoreInfo downLoadScoreInfo = new DownLoadScoreInfo();
                // Only rows with an empty workid give a non-null entry here, the reverse of
                // getDownLoadScore.
                downLoadScoreInfo = getSingleDownLoadReportInfo(cursor);
                if (downLoadScoreInfo != null) {
                    if (CommonUtils.isEmpty(downLoadScoreInfos)) {
                        downLoadScoreInfos.add(downLoadScoreInfo);
                    } else {
                        //相同Filepath的时候，后读到的记录覆盖先读到的
                        for (int i = 0; i < downLoadScoreInfos.size(); i++) {
                            DownLoadScoreInfo temp = downLoadScoreInfos.get(i);
                            if (TextUtils.equals(temp.getFilepath(), downLoadScoreInfo.getFilepath())) {
                                downLoadScoreInfos.remove(temp);
                            }
                        }
                        downLoadScoreInfos.add(downLoadScoreInfo);
                    }
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            Log.e(TAG, "getDownLoadScore failed," + e.getMessage());
        } finally {
            // Closed in finally, so the cursor is released on the early empty return and on errors
            // alike.
            cursor.close();
        }
        return downLoadScoreInfos;
    }

    /**
     * 得到单个下载的报告信息
     *
     * @param cursor
     * @return
     */
    private static DownLoadScoreInfo getSingleDownLoadReportInfo(Cursor cursor) {
        DownLoadScoreInfo downLoadScoreInfo = null;
        try {
            String hwid = cursor.getString(cursor.getColumnIndex("workid"));
            // Reversed test: a report is a row without a homework id, and its hwid is set to "" so
            // callers never see null there.
            if (TextUtils.isEmpty(hwid)) {
                downLoadScoreInfo = new DownLoadScoreInfo();
                downLoadScoreInfo.setHwid("");
                downLoadScoreInfo.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
                downLoadScoreInfo.setFilepath(cursor.getString(cursor.getColumnIndex("filepath")));
                downLoadScoreInfo.setCreationTime(cursor.getLong(cursor.getColumnIndex("creationtime")));
                downLoadScoreInfo.setClassid(cursor.getString(cursor.getColumnIndex("classid")));
                downLoadScoreInfo.setClassName(cursor.getString(cursor.getColumnIndex("classname")));
            }
        } catch (Exception e) {

        }
        return downLoadScoreInfo;
    }

    /**
     * 删除下载分数和报告的信息
     *
     * @param id
     * @return
     */
    public static synchronized long deleteDownLoadBykey(long id) {
        long result = 0;
        try {
            // The argument is compared as text with the creationtime column, so callers pass the
            // creation time, not a row id; every score and report row with that time is deleted
            // and the count returned.
            result = DBHelper().delete(DOWNLOADSCORE_TABLE_NAME, "creationtime=?",
                    new String[]{String.valueOf(id)});
        } catch (Exception e) {
            Log.e(TAG, "deleteWorkDraftByWorkId failed," + e.getMessage());
        }

        return result;
    }


    /**
     * 通过创建时间获取作业id
     *
     * @param createTime
     * @return
     */
    public static synchronized String getHomeworkIdByCreateTime(String createTime) {
        // Empty string is the result for empty input, no row or a null cursor.
        String result = "";
        if (createTime == null || StringUtils.isEmpty(createTime)) {
            return result;
        }

        Cursor cursor = DBHelper().query(DRAFTS_TABLE_NAME,
                new String[]{"homeworkid"}, "createtime=?",
                new String[]{createTime}, null, null, null);

        try {
            if (cursor == null || !cursor.moveToFirst()) {
                return result;
            }
            // If several rows share this createtime, the value from the last row read is returned.
            do {
                // Column 0 is homeworkid because it is the only column requested; it may be null
                // if the row never had one stored.
                result = cursor.getString(0);
            } while (cursor.moveToNext());
        } catch (Exception e) {
            Log.e(TAG, "getHomeworkIdByCreateTime failed," + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 通过创建时间获取章节
     *
     * @param createTime
     * @return
     */
    public static synchronized String getChapterByCreateTime(String createTime) {
        String result = "";
        if (createTime == null || StringUtils.isEmpty(createTime)) {
            return result;
        }

        // Same pattern as getHomeworkIdByCreateTime, but a null cursor is logged instead of
        // passing silently.
        Cursor cursor = DBHelper().query(DRAFTS_TABLE_NAME,
                new String[]{"chapter"}, "createtime=?",
                new String[]{createTime}, null, null, null);

        if (cursor != null ) {
            try {
                if (!cursor.moveToFirst()) {
                    return result;
                }
                do {
                    result = cursor.getString(0);
                } while (cursor.moveToNext());
            } catch (Exception e) {
                Log.e(TAG, "getChapterByCreateTime failed," + e.getMessage());
            } finally {
                cursor.close();
            }
        }else {
            Log.e(TAG, "getChapterByCreateTime failed, cursor is null");
        }
        return result;
    }

    /**
     * 通过创建时间获取题信息
     *
     * @param createTime
     * @return
     */
    public static synchronized String getQuesInfoByCreateTime(String createTime) {
        // An empty string, which getUploadQuesNumInfos treats as no question data.
        String result = new String();
        if (createTime == null || StringUtils.isEmpty(createTime)) {
            return result;
        }

        Cursor cursor = DBHelper().query(DRAFTS_TABLE_NAME,
                new String[]{"quesjson"}, "createtime=?",
                new String[]{createTime}, null, null, null);
        if (cursor != null) {
            try {
                if (!cursor.moveToFirst()) {
                    return result;
                }
                do {
                    // The raw stored JSON text is returned without parsing; parsing happens in the
                    // caller.
                    result = cursor.getString(0);
                } while (cursor.moveToNext());
            } catch (Exception e) {
                Log.e(TAG, "getQuesInfoByCreateTime failed," + e.getMessage());
            } finally {
                cursor.close();
            }
        } else {
            Log.e(TAG, "getQuesInfoByCreateTime failed, cursor is null");
        }
        return result;
    }

    /**
     * 通过创建时间删除历史作业
     *
     * @param createTime
     * @return
     */
    public static synchronized long deleteHomeworkByCreateTime(String createTime) {
        // Returns the number of deleted rows, or 0 for empty input, no match or an error.
        long result = 0;
        if (createTime == null || StringUtils.isEmpty(createTime)) {
            return result;
        }
        try {
            result = DBHelper().delete(DRAFTS_TABLE_NAME, "createtime=?",
                    new String[]{createTime});
        } catch (Exception e) {
            Log.e(TAG, "deleteHomeworkByCreateTime failed," + e.getMessage());
        }
        return result;
    }

    /**
     * 通过创建时间数据删除草稿箱数据
     *
     * @param listCreateTime
     * @return
     */
    public static synchronized String deleteHomeworkByCreateTimes(List<String> listCreateTime) {
        // The result is JSON text with code 1 for success and 0 for failure; the failure text is
        // also returned for a null or empty list.
        String result = "{\"code\":0,\"msg\":\"删除记录失败\"}";
        if (listCreateTime == null || listCreateTime.size() == 0) {
            return result;
        }
        try {
            String errorIndexs = "";
            for (int i = 0; i < listCreateTime.size(); i++) {
                // Each time is deleted on its own, outside a transaction, so rows removed before a
                // failure stay removed.
                long delete = deleteHomeworkByCreateTime(listCreateTime.get(i));
                if (0 == delete) {
                    // Positions are 1-based and the sum is done before concatenation: i=0 appends
                    // "1,", not "01,". A createtime that matches no row also counts as a failure.
                    errorIndexs += i + 1 + ",";
                }
            }
            if (StringUtils.isEmpty(errorIndexs)) {
                result = "{\"code\":1,\"msg\":\"删除记录成功\"}";
            } else {
                // Drops the trailing comma, e.g. "2,4," becomes "2,4", which is inserted into a
                // failure message naming those record positions.
                errorIndexs = errorIndexs.substring(0, errorIndexs.lastIndexOf(","));
                result = "{\"code\":0,\"msg\":\"删除第" + errorIndexs + "条记录失败\"}";
            }

        } catch (Exception e) {
            Log.e(TAG, "deleteHomeworkByCreateTimes failed," + e.getMessage());
        }
        return result;
    }

    /**
     * 删除所有的草稿箱
     */
    public static synchronized long deleteAllHomework() {
        long result = 0;
        try {
            // A null where clause deletes every row of the drafts table; the student and score
            // tables are not touched.
            result = DBHelper().delete(DRAFTS_TABLE_NAME, null, null);
        } catch (Exception e) {
            Log.e(TAG, "deleteAllHomework failed," + e.getMessage());
        }
        return result;
    }

    /**
     * 插入学生信息
     *
     * @param studentId
     * @param studentName
     * @param classId
     * @return
     */
    public static synchronized long insertStudentInfo(String studentId, String studentName,
                                                      String classId, String photo) {
        // -1 for an empty studentId; unlike insertDraftInfo, the helper's insert result is
        // returned as it is, without folding into -1.
        long result = -1;
        if (studentId == null || StringUtils.isEmpty(studentId)) {
            return result;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("studentid", studentId);
            values.put("studentname", studentName);
            values.put("classid", classId);
            values.put("photo", photo);
            // Nothing here prevents duplicates, so inserting the same student and class twice may
            // leave two rows, which getStudentsByClsId would list twice.
            result = DBHelper().insert(STUDENT_TABLE_NAME, null, values);
        } catch (Exception e) {
            Log.e(TAG, "insertStudentInfo failed," + e.getMessage());
        }
        return result;
    }


    /**
     * 通过班级数组获取学生列表
     *
     * @param classIds
     * @return
     */
    public static synchronized String getStudentsByClsIds(List<String> classIds) {
        // A null list returns an empty string, while an empty list returns "[]".
        String result = new String();
        if (classIds == null) {
            return result;
        }

        try {
            JSONArray jsonArray = new JSONArray();
            for (String classId : classIds) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.putOpt("classid", classId);
                String studentInfo = getStudentsByClsId(classId);
                // The students value is the JSON text from getStudentsByClsId stored as a string,
                // not a nested array, e.g. {"classid":"c1","students":"[{...}]"}; a class with no
                // students gets "students":"".
                jsonObject.putOpt("students", studentInfo);
                jsonArray.put(jsonObject);
            }
            result = jsonArray.toString();
        } catch (Exception e) {
            Log.e(TAG, "getStudentsByClsIds failed," + e.getMessage());
        }
        return result;
    }

    /**
     * 通过班级id获取学生列表信息
     *
     * @param classId
     * @return
     */
    public static synchronized String getStudentsByClsId(String classId) {
        String result = new String();
        if (classId == null) {
            return result;
        }

        // A null column list fetches all columns; only studentid, studentname and photo are copied
        // into the JSON.
        Cursor cursor = DBHelper().query(STUDENT_TABLE_NAME,
                null, "classid=?",
                new String[]{classId}, null, null, null);
        if (cursor != null) {
            try {
                // No matching students gives an empty string rather than "[]", which callers must
                // tell apart from a list.
                if (!cursor.moveToFirst()) {
                    return result;
                }
                JSONArray jsonArray = new JSONArray();
                do {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("studentid", cursor.getString(cursor.getColumnIndex("studentid")));
                    jsonObject.put("studentname", cursor.getString(cursor.getColumnIndex("studentname")));
                    jsonObject.put("photo", cursor.getString(cursor.getColumnIndex("photo")));
                    jsonArray.put(jsonObject);
                } while (cursor.moveToNext());
                // Set only after every row is converted, so an error partway leaves the result
                // empty instead of holding a partial array.
                result = jsonArray.toString();
            } catch (Exception e) {
                Log.e(TAG, "getStudentsByClsId failed," + e.getMessage());
            } finally {
                cursor.close();
            }
        } else {
            Log.e(TAG, "getStudentsByClsId failed, cursor is null");
        }
        return result;
    }

    /**
     * 通过班级id，学生id删除学生
     *
     * @param classId
     * @param studentId
     * @return
     */
    public static synchronized long deleteStudentByClsIdStuId(String classId, String studentId) {
        long result = 0;
        if (classId == null || StringUtils.isEmpty(classId)
                || studentId == null || StringUtils.isEmpty(studentId)) {
            return result;
        }

        try {
            // Both ids must match, so a student who is in several classes is removed from this
            // class only.
            result = DBHelper().delete(STUDENT_TABLE_NAME, "studentid=? and classid=?",
                    new String[]{studentId, classId});
        } catch (Exception e) {
            Log.e(TAG, "deleteStudentByClsIdStuId failed," + e.getMessage());
        }
        return result;
    }

    /**
     * 通过班级id删除学生
     *
     * @param classId
     * @return
     */
    public static synchronized long deleteStudentsByClsId(String classId) {
        long result = 0;
        if (classId == null || StringUtils.isEmpty(classId)) {
            return result;
        }

        try {
            // Removes every student row of the class and returns how many were deleted, or 0 on
            // empty input or an error.
            result = DBHelper().delete(STUDENT_TABLE_NAME, "classid=?",
                    new String[]{classId});
        } catch (Exception e) {
            Log.e(TAG, "deleteStudentsByClsId failed," + e.getMessage());
        }
        return result;
    }


}
