/*
 * The detail of a single item nested under a BaseModel. Only the outer data has a setter; every
 * field inside DataBean is read-only through getters, so values arrive through whatever fills the
 * object.
 */
package com.iflytek.commonlibrary.utils.newbanner.model;

import com.iflytek.commonlibrary.common.BaseModel;

/**
 * 资讯详情：标题、类型、正文、点赞与评论数
 */
public class BannerModel extends BaseModel {

    /**
     * Null until set, so callers should check it before use.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String title;
        private String typeName;
        private String content;
        private long createTime;
        /**
         * liked is an int, as in the comment model; likeCount and checkCount are separate
         * counters.
         */
        private int liked;
        private int likeCount;
        private int checkCount;

        public String getTitle() {
            return title;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getLiked() {
            return liked;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public int getCheckCount() {
            return checkCount;
        }
    }
}
