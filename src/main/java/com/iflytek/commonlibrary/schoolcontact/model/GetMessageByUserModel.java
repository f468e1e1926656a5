/*
 * Response model whose list holds message records. Each ListBean can carry a voice file with its
 * length, a single picture, a picture list and a nested Lesson.
 */
package com.iflytek.commonlibrary.schoolcontact.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

//查询老师与某一家长所有消息模型
public class GetMessageByUserModel extends BaseModel {


    public List<ListBean> list;

    public static class ListBean {
        /**
         * type : 1 消息类型(0文字，1图片，2语音，3微课)
         * content : 578678
         * time : 1507105038736
         */

        public String id;
        public String userid;
        public String displayname;
        public String content;
        public long time;
        /**
         * As the note above says, 0 is text, 1 picture, 2 voice and 3 micro course, the same
         * numbers as ChatModel's MSG_TYPE_TEXT to MSG_TYPE_MICRO_COURSE.
         */
        public int type;  //消息类型  即MSG_TYPE_PIC
        public int msgtype;//消息类型 老师和学生细分的type
        public String sound;
        public int totalTime;
        public String reuserid;
        public String redisplayname;
        public List<String> piclist;
        public String pic;

        public Lesson lesson;

    }

    public static class Lesson {
        public String id;
        public String filename;
        public String thumbpath;
        public String title;
        public String duration;
        public String html5Path;
        public int lessonid;
        public int sourcetype;
    }

}
