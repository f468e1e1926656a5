/*
 * Holds a class name and the list of chosen students in that class. The list is stored and
 * returned by reference and stays null until set.
 */
package com.iflytek.commonlibrary.models;

import java.util.List;

/**班级信息
*@category com.iflytek.commonlibrary.models
*/
public class McvClassInfo {

    /**
     * 班级名称
     */
    private String className;
    /**
     * 当前班级下的已选学生信息
     */
    private List<McvStudInfo> studInfoList;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public List<McvStudInfo> getStudInfoList() {
        return studInfoList;
    }

    public void setStudInfoList(List<McvStudInfo> studInfoList) {
        this.studInfoList = studInfoList;
    }
}
