/*
 * Holds one attachment entry as plain fields with getters and setters and no logic. It is
 * Serializable, so it can travel together with the HomeworkDetailAttachModel that lists it.
 */
package com.iflytek.commonlibrary.homeworkdetail.vo;

import java.io.Serializable;

/**
 * One teacher explanation attached to a question (an entry of attachmentResource): picture,
 * video or micro-lesson, with its source path, thumbnail, length and play type.
 */
public class HomeworkDetailAttachVo implements Serializable {

    private String id;
    /**
     * type, playtype and sourcetype are raw integer codes stored as given. This class gives them
     * no meaning and checks no range.
     */
    private int type;
    private String sourcepath;
    private String thumbnail;
    /**
     * The length is kept as text exactly as received, and nothing here parses it as a number.
     */
    private String timelength;
    private String html5path;
    private int playtype;
    private int sourcetype;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSourcepath() {
        return sourcepath;
    }

    public void setSourcepath(String sourcepath) {
        this.sourcepath = sourcepath;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTimelength() {
        return timelength;
    }

    public void setTimelength(String timelength) {
        this.timelength = timelength;
    }

    public String getHtml5path() {
        return html5path;
    }

    public void setHtml5path(String html5path) {
        this.html5path = html5path;
    }

    public int getPlaytype() {
        return playtype;
    }

    public void setPlaytype(int playtype) {
        this.playtype = playtype;
    }

    public int getSourcetype() {
        return sourcetype;
    }

    public void setSourcetype(int sourcetype) {
        this.sourcetype = sourcetype;
    }
}
