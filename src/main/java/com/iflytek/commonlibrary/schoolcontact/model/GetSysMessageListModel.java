/*
 * Response model with nested paging: data holds the total count, page, page size and skip, and its
 * own data list holds the messages.
 */
package com.iflytek.commonlibrary.schoolcontact.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

//查询系统消息列表？
public class GetSysMessageListModel extends BaseModel {

    public DataBeanX data;
    public long responsetime;

    public static class DataBeanX {
        public int totalCount;
        public int page;
        public int pageSize;
        public int skip;
        public long responseTime;
        public List<DataBean> data;

        /**
         * Each item has an int id, sender name and photo, text, and a send time kept as a String.
         */
        public static class DataBean {
            public int id;
            public String sendername;
            public String senderphoto;
            public String text;
            public String sendtime;
        }
    }
}
