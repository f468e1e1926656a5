/*
 * A data holder for one page of comments nested under a BaseModel. The outer data wraps a list of
 * comments, and each comment may hold a single reply. Most fields have getters only. On both
 * comments and replies, liked and likeCount also have setters, so callers can change the like
 * state and count in place without rebuilding the object.
 */
package com.iflytek.commonlibrary.utils.newbanner.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

/**
 * 资讯的评论列表（一页）；每条评论可带一条回复
 */
public class BannerCommentModel extends BaseModel {

    /**
     * Null until set, so callers must check it before reading the list.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    /**
     * The page's comments are reached through getData().getData().
     */
    public static class DataBeanX {
        /**
         * May be null or empty for a page with no comments.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * 一条评论
         */
        public static class DataBean {
            private long id;
            private String userId;
            private String userName;
            private String avator;
            private String content;
            private long createTime;
            /**
             * liked is an int here, not a boolean; this class gives its values no meaning.
             */
            private int liked;
            private int likeCount;
            private boolean sticked;
            /**
             * At most one reply per comment; null when there is none.
             */
            private ResponseBean response;

            public long getId() {
                return id;
            }

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public String getAvator() {
                return avator;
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

            /**
             * Changes only this object; nothing here sends the change anywhere.
             */
            public void setLiked(int liked) {
                this.liked = liked;
            }

            public int getLikeCount() {
                return likeCount;
            }

            public void setLikeCount(int likeCount) {
                this.likeCount = likeCount;
            }

            public boolean isSticked() {
                return sticked;
            }

            public ResponseBean getResponse() {
                return response;
            }

            /**
             * 对评论的回复
             */
            public static class ResponseBean {
                private long id;
                private String content;
                private long createTime;
                private int liked;
                private int likeCount;

                public long getId() {
                    return id;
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

                public void setLiked(int liked) {
                    this.liked = liked;
                }

                public int getLikeCount() {
                    return likeCount;
                }
            }
        }
    }
}
