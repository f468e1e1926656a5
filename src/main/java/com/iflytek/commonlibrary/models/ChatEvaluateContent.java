/*
 * Models an evaluation summary that Gson fills from JSON, matching each field to the key named in
 * its @SerializedName. Apart from isget, every field is read-only here, so its value comes only
 * from parsing; the nested Label holds the tag's id, title and image URL.
 */
package com.iflytek.commonlibrary.models;

import com.google.gson.annotations.SerializedName;

/**
 * @ClassName: ChatEvaluateContent
 * @PackageName: com.iflytek.commonlibrary.models
 * @Description: 评价内容小结实体类
 */
public class ChatEvaluateContent {

    /**
     * Named codes for the two label types; nothing in this class compares labeltype with them.
     */
    public static final int LABEL_TYPE_ENCOURAGE = 0;
    public static final int LABEL_TYPE_CRITICIZE = 1;

    /**
     * labeltype : 0
     * teachername : 测试老师
     * worktitle : yyyyhhh
     * isget : true
     * label : {"id":"0","title":"进步很多1","url":"..."}
     */

    @SerializedName ("labeltype")
    private int labeltype;
    @SerializedName ("teachername")
    private String teachername;
    @SerializedName ("worktitle")
    private String worktitle;
    @SerializedName ("isget")
    private boolean isget;
    @SerializedName ("label")
    private Label label;

    public int getLabeltype() {
        return labeltype;
    }

    public String getTeachername() {
        return teachername;
    }

    public String getWorktitle() {
        return worktitle;
    }

    public boolean isget() {
        return isget;
    }

    /**
     * The only setter, so the received flag can be changed after parsing.
     */
    public void setIsget(boolean isget) {
        this.isget = isget;
    }

    public Label getLabel() {
        return label;
    }

    /**
     * Static, so Gson can create it without an enclosing instance.
     */
    public static class Label {
        /**
         * id : 0
         * title : 进步很多1
         * url : 标签图片地址
         */

        @SerializedName ("id")
        private String id;
        @SerializedName ("title")
        private String title;
        @SerializedName ("url")
        private String url;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
