/*
 * Gson shape of the check-update response: a data block describing the newest release plus the
 * server response time, with helpers that classify the release by its forceType.
 */
package com.iflytek.commonlibrary.module.update.model;

import com.google.gson.annotations.SerializedName;
import com.iflytek.commonlibrary.common.BaseModel;

/**
 * <p>Description: 检查更新实体</p>
 */
public class CheckUpdateModel extends BaseModel {


    /**
     * data : {"code":"7","info":"强制更新由此展开....","version":"7","md5":"988410b3b5d134d476f077dea6f5823b","isforce":true,"forceType":1}
     * responsetime : 1516358830735
     */

    public DataBean data;
    public long responsetime;

    public static class DataBean {
        /**
         * code : 7
         * info : 强制更新由此展开....
         * version : 7
         * md5 : 988410b3b5d134d476f077dea6f5823b
         * isforce : true
         * forceType : 1
         */
        @SerializedName("code")
        public String codeX;
        public String info;
        public String version;
        public String md5;
        public String path;
        public boolean isforce;
        public int forceType;

        /**
         * 是否是强制更新（可忽略）
         */
        public boolean isForceUpdate(){
            // forceType 1 is force update, 2 force install and 0 optional; any other value matches
            // none of the three helpers, and isforce is not consulted by any of them.
            return forceType == 1;
        }

        /**
         * 是否强制更新安装
         */
        public boolean isForceInstall(){
            return forceType == 2;
        }

        /**
         * 是否可选更新
         */
        public boolean isOptionalUpdate(){
            return forceType == 0;
        }
    }
}
