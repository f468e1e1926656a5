/*
 * Carries one reply's own id, the replying user's id and display name, and the reply text. Gson
 * fills these plain string fields by matching JSON keys to the field names, and each getter and
 * setter only reads or writes its field.
 */
package com.iflytek.commonlibrary.courseware.model;

/**
 * A reply to a courseware comment (an entry of the comment's relist), parsed by gson.
 */
public class CommentFadeback {

    private String id;
    private String userid;
    private String displayname;
    private String comment;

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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
