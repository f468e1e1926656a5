/*
 * Stores analysis records in "mcv_tb" and reads them back for one class and work id. insert
 * flattens an AnalysisRecordInfo into columns: the record type and acceptor type are stored as
 * enum ordinals and the main-id array as its JSON text. findAll reverses this, turning the integer
 * codes back into enum values through fixed switch cases and parsing mainids into a JSONArray.
 * find and update return fixed values and do not query the table.
 */
package com.iflytek.homework.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.commonlibrary.db.dao.BaseDao;
import com.iflytek.commonlibrary.models.AcceptorInfo;
import com.iflytek.commonlibrary.models.AnalysisRecordInfo;
import com.iflytek.elpmobile.utils.Logging;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class McvDAO extends BaseDao<AnalysisRecordInfo> {

    /**
     * When reading, these fixed labels replace the stored stunames for the wrong-student and
     * all-student acceptor types.
     */
    private final String WrongSTU = "错误学生";
    private final String AllSTU = "全体学生";
    private final String TABLE_NAME = "mcv_tb";

    public McvDAO(String userName) {
        super(userName);
    }

    @Override
    public List<AnalysisRecordInfo> findAll(String... condition) {
        // condition must hold at least two values, classid first and workid second.
        String classid = condition[0];
        String workid = condition[1];
        List<AnalysisRecordInfo> infos = new ArrayList<>();

        String[] selectionArgs = {classid, workid};
        Cursor cur = mDB.query(TABLE_NAME, null, "classid = ? and workid=? ", selectionArgs, null, null, null);
        if (cur != null) {
            try {
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    AnalysisRecordInfo info = new AnalysisRecordInfo();
                    info.setId(cur.getString(cur.getColumnIndex("id")));
                    info.setUserId(cur.getString(cur.getColumnIndex("userid")));
                    info.setWorkId(cur.getString(cur.getColumnIndex("workid")));
                    info.setTitle(cur.getString(cur.getColumnIndex("title")));
                    info.setTime(cur.getString(cur.getColumnIndex("time")));
                    // The classId comes from the argument, which the where clause guarantees is
                    // equal to the row's classid.
                    info.setClassId(classid);

                    int type = cur.getInt(cur.getColumnIndex("type"));
                    // Code 1 maps to Air and 0 to Local; any other code leaves the record type
                    // unset.
                    switch (type) {
                        case 1:
                            info.setRecordType(AnalysisRecordInfo.RecordType.Air);
                            break;
                        case 0:
                            info.setRecordType(AnalysisRecordInfo.RecordType.Local);
                            break;
                        default:
                            break;
                    }

                    int acceptorType = cur.getInt(cur.getColumnIndex("stutype"));
                    // For codes 0 and 1 the stored stunames is ignored in favour of a fixed label.
                    // Only code 2 reads stunames, and any other code leaves both the accept type
                    // and the names unset.
                    switch (acceptorType) {
                        case 0:
                            info.setAcceptType(AcceptorInfo.AcceptType.WRONG_STU);
                            info.setStuNames(WrongSTU);
                            break;
                        case 1:
                            info.setAcceptType(AcceptorInfo.AcceptType.ALL_STU);
                            info.setStuNames(AllSTU);
                            break;
                        case 2:
                            info.setAcceptType(AcceptorInfo.AcceptType.SPECIFIED);
                            info.setStuNames(cur.getString(cur.getColumnIndex("stunames")));
                            break;
                        default:
                            break;
                    }
                    info.setStuIds(cur.getString(cur.getColumnIndex("stuids")));
                    info.setLessonId(cur.getString(cur.getColumnIndex("lessonid")));
                    String mainids = cur.getString(cur.getColumnIndex("mainids"));
                    // A malformed mainids value makes this throw, which jumps to the catch. Rows
                    // read before it stay in infos and the remaining rows are not read.
                    JSONArray mainidsArray = new JSONArray(mainids);
                    info.setMainIds(mainidsArray);
                    // The maintitles column fills mainNames.
                    info.setMainNames(cur.getString(cur.getColumnIndex("maintitles")));
                    info.setPath(cur.getString(cur.getColumnIndex("path")));
                    info.setPackagePath(cur.getString(cur.getColumnIndex("packagepath")));
                    info.setPhoto(cur.getString(cur.getColumnIndex("photo")));
                    info.setSourceType(cur.getInt(cur.getColumnIndex("sourcetype")));
                    info.setGradeid(cur.getString(cur.getColumnIndex("gradeid")));
                    info.setGradeName(cur.getString(cur.getColumnIndex("gradename")));
                    info.setTags(cur.getString(cur.getColumnIndex("tags")));
                    info.setIsPublish(cur.getString(cur.getColumnIndex("ispublish")));
                    infos.add(info);
                    cur.moveToNext();
                }
            } catch (Exception ex) {
                // Logs the failure and still returns the rows gathered before it.
                Logging.writeLog("----McvDAO-----findAll failed," + (ex == null ? "ex:null" : ex.getMessage()));
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }

        }
        return infos;
    }

    @Override
    public AnalysisRecordInfo find(String condition) {
        return null;
    }

    @Override
    public int deleteById(String condition) {
        String where = "id=?";
        String[] whereValue = {
                condition
        };
        // Deletes by record id and returns the number of rows removed.
        return mDB.delete(TABLE_NAME, where, whereValue);
    }

    @Override
    public long insert(AnalysisRecordInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("userid", info.getUserId());
        // Storing ordinal() ties the saved code to the enum's declaration order. Reordering the
        // constants would change what findAll's switch decodes.
        values.put("type", info.getRecordType().ordinal());
        values.put("workid", info.getWorkId());
        values.put("title", info.getTitle());
        values.put("time", info.getTime());
        values.put("classid", info.getClassId());
        values.put("stutype", info.getAcceptType().ordinal());
        values.put("stuids", info.getStuIds());
        values.put("stunames", info.getStuNames());
        values.put("lessonid", info.getLessonId());
        // The array is stored as its JSON text so findAll can rebuild it with new JSONArray.
        values.put("mainids", info.getMainIds().toString());
        values.put("maintitles", info.getMainTitles());
        values.put("packagepath", info.getPackagePath());
        values.put("path", info.getPath());
        values.put("photo", info.getPhoto());
        values.put("sourcetype", info.getSourceType());
        values.put("gradeid", info.getGradeid());
        values.put("gradename", info.getGradeName());
        values.put("tags", info.getTags());
        values.put("ispublish", info.getIsPublish());

        return mDB.insert(TABLE_NAME, null, values);
    }

    @Override
    public int update(AnalysisRecordInfo condition) {
        return 0;
    }

}
