/*
 * Callbacks for a student list: picking a student by name, closing the list, and replacing its
 * data.
 */
package com.iflytek.commonlibrary.interfaces;

import com.iflytek.commonlibrary.models.StudentsListInfo;

import java.util.List;

public interface StudentsListInterface {

    void checkStudent(String stuName);

    void dismiss();

    void refreshStudentList(List<StudentsListInfo>studentsList);
}
