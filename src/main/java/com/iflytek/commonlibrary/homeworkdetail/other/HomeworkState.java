/*
 * Describes how a homework detail screen should behave: four boolean flags for teacher role,
 * correction, published answers and revision, plus a header type and a voice type chosen from int
 * codes. It travels between Android components as a Parcelable, and the constructor that takes a
 * Parcel must read the bytes in the same order writeToParcel writes them.
 */
package com.iflytek.commonlibrary.homeworkdetail.other;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeworkState implements Parcelable {
    public static final Parcelable.Creator<HomeworkState> CREATOR = new Parcelable.Creator<HomeworkState>() {
        @Override
        public HomeworkState createFromParcel(Parcel in) {
            return new HomeworkState(in);
        }

        @Override
        public HomeworkState[] newArray(int size) {
            return new HomeworkState[size];
        }
    };

    // 作业类型 (注意：老师身份下此选项无效)
    public boolean isTeacher = false; // 是否为教师身份
    public boolean isCorrect = false; // 是否可纠错
    public boolean isPublic = false; // 答案是否公开
    public boolean isRevise = false;  // 是否可以订正

    /**
     * 定义作业标题类型
     */
    public Type type = Type.NORMAL;

    /**
     * 定义作业标题语音类型
     */
    public VoiceType voiceType = VoiceType.NO;


    public HomeworkState() {
    }

    /**
     * Only the four flags are read; type and voiceType are never written to the parcel, so a copy
     * rebuilt here starts with NORMAL and NO whatever the sender held.
     */
    protected HomeworkState(Parcel in) {
        isTeacher = in.readByte() != 0;
        isCorrect = in.readByte() != 0;
        isPublic = in.readByte() != 0;
        isRevise = in.readByte() !=0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isTeacher ? 1 : 0));
        dest.writeByte((byte) (isCorrect ? 1 : 0));
        dest.writeByte((byte) (isPublic ? 1 : 0));
        dest.writeByte((byte) (isRevise ? 1 :0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Type：头部信息类型
     */
    public enum Type {
        NORMAL, // 普通
        BANK, // 题库
        ELECTRONIC, // 电子工作档案===>前端叫成长档案
        VOLUME // 试卷
    }

    public void setType(int type) {
        // Any code not listed, such as 2 or -1, hits default and keeps the current type, so a
        // fresh object stays NORMAL.
        switch (type) {
            case 0:
            case 3: // 普通作业、语音作业
                this.type = Type.NORMAL;
                break;
            case 1: // 题库
                this.type = Type.BANK;
                break;
            case 4: // 电子工作档案
            case 5: // 电子工作档案===>前端叫成长档案
                this.type = Type.ELECTRONIC;
                break;
            case 6: // 试卷
            case 7: // 试卷
                this.type = Type.VOLUME;
                break;
            default:
                break;
        }
    }

    /**
     * VoiceType：语音类型
     */
    public enum VoiceType {
        NO,
        EN_TEXT,
        EN_NOTEXT,
        CN

    }

    public void setVoiceType(int type) {
        // Codes 0 to 3 map in declaration order to NO, EN_TEXT, EN_NOTEXT and CN; any other value
        // leaves voiceType as it was.
        if (type == 0) {
            this.voiceType = VoiceType.NO;
        } else if (type == 1) {
            this.voiceType = VoiceType.EN_TEXT;
        } else if (type == 2) {
            this.voiceType = VoiceType.EN_NOTEXT;
        } else if (type == 3) {
            this.voiceType = VoiceType.CN;
        }
    }

    // 是否特殊作业类型
    public boolean isSpecialType() {
        // True for BANK, ELECTRONIC and VOLUME, that is, for every type except NORMAL.
        return (type == Type.BANK || type == Type.ELECTRONIC || type == Type.VOLUME) ? true : false;
    }
    // 是否试卷类型
    public boolean isVolumeType() {
        return (type == Type.VOLUME) ? true : false;
    }
}
