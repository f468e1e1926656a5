/*
 * Keeps student rows in "student_tb" keyed on studentid, mapping the columns studentid, classid,
 * studentname, photo and classname to and from StudentInfo. findAll reads every row for one
 * student id, and deleteById and update act on every row with that id. insert and update build the
 * same five-column set.
 */
package com.iflytek.homework.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.commonlibrary.db.dao.BaseDao;
import com.iflytek.commonlibrary.models.StudentInfo;
import com.iflytek.elpmobile.utils.Logging;

import java.util.ArrayList;
import java.util.List;

public class StudentDAO extends BaseDao<StudentInfo> {

    private final String TABLE_NAME = "student_tb";

    public StudentDAO(String userName) {
        super(userName);
    }

    @Override
    public List<StudentInfo> findAll(String... studentid) {
        List<StudentInfo> infos = new ArrayList<>();

        String[] selectionArgs = {studentid[0]};
        Cursor cur = mDB.query(TABLE_NAME, null, "studentid = ?", selectionArgs, null, null, null);
        if (cur != null) {
            try {
                // An empty result leaves the cursor after the last row, so an empty list is
                // returned.
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    StudentInfo info = new StudentInfo();
                    info.setClassId(cur.getString(cur.getColumnIndex("classid")));
                    info.setId(cur.getString(cur.getColumnIndex("studentid")));
                    info.setName(cur.getString(cur.getColumnIndex("studentname")));
                    // The photo column feeds the avator field, and insert writes it back from the
                    // same field.
                    info.setAvator(cur.getString(cur.getColumnIndex("photo")));
                    info.setClassName(cur.getString(cur.getColumnIndex("classname")));
                    infos.add(info);
                    cur.moveToNext();
                }
            } catch (Exception ex) {
                // Logs the failure and returns the rows read before it.
                Logging.writeLog("----StudentDAO-----findAll failed," + (ex == null ? "ex:null" : ex.getMessage()));
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        return infos;
    }

    @Override
    public StudentInfo find(String studentid) {
        return null;
    }

    @Override
    public int deleteById(String studentid) {
        String where = "studentid=?";
        String[] whereValue = {studentid};
        // Removes every row with this student id and returns how many were removed.
        return mDB.delete(TABLE_NAME, where, whereValue);
    }

    @Override
    public long insert(StudentInfo info) {
        ContentValues values = new ContentValues();
        values.put("studentid", info.getId());
        values.put("classid", info.getClassId());
        values.put("studentname", info.getName());
        values.put("photo", info.getAvator());
        values.put("classname", info.getClassName());

        // Inserts without checking for an existing row with the same studentid.
        return mDB.insert(TABLE_NAME, null, values);
    }

    @Override
    public int update(StudentInfo info) {
        ContentValues values = new ContentValues();
        values.put("studentid", info.getId());
        values.put("classid", info.getClassId());
        values.put("studentname", info.getName());
        values.put("photo", info.getAvator());
        values.put("classname", info.getClassName());

        String where = "studentid = ?";
        String[] whereValue = {info.getId()};
        // Rewrites all five columns, classid included, on every row with this studentid and
        // returns the count changed.
        return mDB.update(TABLE_NAME, values, where, whereValue);
    }

}
