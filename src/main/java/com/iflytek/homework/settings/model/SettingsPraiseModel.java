/*
 * Holds one rating record read from a JSON object: the rater's name and avatar, the comment, an
 * integer level, a creation time and six tag strings. Missing string keys become empty strings and
 * a missing level becomes 0, as org.json's opt methods do. The time is reformatted once, in the
 * constructor.
 */
package com.iflytek.homework.settings.model;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 老师收到的一条评价，键名与PraiseModel相同，另有最多六个评价标签Tag1~Tag6
 */
public class SettingsPraiseModel {
    private String userName;
    private String avatar;
    private String commentContent;
    private int praiseLevel;
    private String createTime;
    private String tag1;
    private String tag2;
    private String tag3;
    private String tag4;
    private String tag5;
    private String tag6;

    public SettingsPraiseModel(JSONObject jsonInfo) {
        userName = jsonInfo.optString("UserName");
        avatar = jsonInfo.optString("Avatar");
        commentContent = jsonInfo.optString("CommentContent");
        praiseLevel = jsonInfo.optInt("PraiseLevel");
        createTime = formatTime(jsonInfo.optString("CreateTime"));
        tag1 = jsonInfo.optString("Tag1");
        tag2 = jsonInfo.optString("Tag2");
        tag3 = jsonInfo.optString("Tag3");
        tag4 = jsonInfo.optString("Tag4");
        tag5 = jsonInfo.optString("Tag5");
        tag6 = jsonInfo.optString("Tag6");
    }

    // "/Date(毫秒)/"格式的时间转为"yyyy-MM-dd HH:mm"，无法解析时原样返回
    private static String formatTime(String str) {
        try {
            // Stripping the wrapper turns "/Date(0)/" into "0", formatted as the epoch in the
            // device's time zone. An empty string or leftover characters such as a zone offset
            // make parseLong throw.
            long time = Long.parseLong(str.replace("/Date(", "").replace(")/", ""));
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
        } catch (Exception e) {
            return str;
        }
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public int getPraiseLevel() {
        return praiseLevel;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTag1() {
        return tag1;
    }

    public String getTag2() {
        return tag2;
    }

    public String getTag3() {
        return tag3;
    }

    public String getTag4() {
        return tag4;
    }

    public String getTag5() {
        return tag5;
    }

    public String getTag6() {
        return tag6;
    }
}
