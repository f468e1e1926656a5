/*
 * Gson shape of the has-mail reply: a response time plus a data object holding a url and a show
 * flag.
 */
package com.iflytek.homework.modules.login.model;

import com.iflytek.commonlibrary.common.BaseModel;

public class HasMailModel extends BaseModel {
    public long responsetime;
    public DataBean data;

    public static class DataBean {
        public String url;//信件地址
        public boolean show;
    }

}
