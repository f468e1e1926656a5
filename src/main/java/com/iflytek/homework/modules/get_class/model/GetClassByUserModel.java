/*
 * Gson target for the class-list reply: data holds the user's roles and a list of classes, each
 * with name, id, student count and type.
 */
package com.iflytek.homework.modules.get_class.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

/**
 * @description: 获取班级列表接口model层
 */

public class GetClassByUserModel extends BaseModel {

    public DataBean data;
    public long responsetime;

    public static class DataBean {

        public String userroles;
        public List<ClassesBean> classes;

        public static class ClassesBean {

            public String classname;
            public String classid;
            public int stucount;
            public String classtype;
        }
    }
}
