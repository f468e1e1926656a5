/*
 * Wraps a list of comments under the JSON key data. Each CommentItem holds its author's id, name
 * and photo url, the comment text, a creation time as a long, and, under relist, the replies as
 * CommentFadeback objects, so one parse yields the whole two-level thread. Everything outside data
 * comes from BaseModel.
 */
package com.iflytek.commonlibrary.courseware.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

/**
 * One page of a courseware's comments, parsed by gson: each comment with the replies to it.
 */
public class CommentModel extends BaseModel {

    /**
     * Left null when the response has no data key, so check it before looping.
     */
    private List<CommentItem> data;

    public List<CommentItem> getData() {
        return data;
    }

    public void setData(List<CommentItem> data) {
        this.data = data;
    }

    public static class CommentItem {
        private String id;
        private String userid;
        private String displayname;
        private String photo;
        private String comment;
        /**
         * Kept as the raw long from the JSON, and 0 when the key is absent.
         */
        private long datecreated;
        /**
         * Null, not an empty list, when the comment has no relist key.
         */
        private List<CommentFadeback> relist;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getDisplayname() {
            return displayname;
        }

        public void setDisplayname(String displayname) {
            this.displayname = displayname;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public long getDatecreated() {
            return datecreated;
        }

        public void setDatecreated(long datecreated) {
            this.datecreated = datecreated;
        }

        public List<CommentFadeback> getRelist() {
            return relist;
        }

        public void setRelist(List<CommentFadeback> relist) {
            this.relist = relist;
        }
    }
}
