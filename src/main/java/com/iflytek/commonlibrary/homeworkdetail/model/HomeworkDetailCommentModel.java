/*
 * Carries the teacher's feedback on a homework: a written comment, a voice-comment reference with
 * its length, and tags split into good and bad lists. The constructor lets a HomeworkDetailParser
 * fill the object and then marks it initialised. The text and audio fields start as empty strings
 * and the length as 0, so unfilled values read as empty rather than null.
 */
package com.iflytek.commonlibrary.homeworkdetail.model;

import com.google.gson.annotations.SerializedName;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkDetailParser;

import java.io.Serializable;
import java.util.List;

/**
 * 作业点评对话
 */
public class HomeworkDetailCommentModel extends HomeworkBaseModel implements Serializable {

    private String teaComment = ""; //老师点评
    private String teaCommentAudio = ""; //老师语音评论
    private long teaCommentAudioTime = 0;       //老师语音点评时间长度
    //老师评分标签
    private TeaCommentLabel mTeaCommentLabel;

    public HomeworkDetailCommentModel(HomeworkDetailParser parser){
        parser.parse(this);
        setInit(true);
    }

    public long getTeaCommentAudioTime() {
        return teaCommentAudioTime;
    }

    public void setTeaCommentAudioTime(long teaCommentAudioTime) {
        this.teaCommentAudioTime = teaCommentAudioTime;
    }

    public String getTeaComment() {
        return teaComment;
    }

    public void setTeaComment(String teaComment) {
        this.teaComment = teaComment;
    }

    public String getTeaCommentAudio() {
        return teaCommentAudio;
    }

    public void setTeaCommentAudio(String teaCommentAudio) {
        this.teaCommentAudio = teaCommentAudio;
    }

    public TeaCommentLabel getTeaCommentLabel() {
        return mTeaCommentLabel;
    }

    public void setTeaCommentLabel(TeaCommentLabel teaCommentLabel) {
        mTeaCommentLabel = teaCommentLabel;
    }

    /**
     * 老师评分标签
     */
    public static class TeaCommentLabel implements Serializable {
        /**
         * Gson fills these lists from the JSON keys good and bad; a missing key leaves the list
         * null, not empty.
         */
        @SerializedName("good")
        private List<Item> mGood;
        @SerializedName("bad")
        private List<Item> mBad;

        public List<Item> getGood() {
            return mGood;
        }

        public List<Item> getBad() {
            return mBad;
        }

        /**
         * One tag with its id, title and url, read from the same-named JSON keys; there are only
         * getters, so values come from Gson or the constructor.
         */
        public static class Item implements Serializable {
            @SerializedName("id")
            private String id;
            @SerializedName("title")
            private String title;
            @SerializedName("url")
            private String url;

            public Item(String id, String title, String url) {
                this.id = id;
                this.title = title;
                this.url = url;
            }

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
}
