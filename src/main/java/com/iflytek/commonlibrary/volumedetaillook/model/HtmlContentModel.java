package com.iflytek.commonlibrary.volumedetaillook.model;

import com.iflytek.commonlibrary.common.BaseModel;

/**
 * A server answer passed on whole (an html page or a json body) rather than parsed.
 */
public class HtmlContentModel extends BaseModel {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
