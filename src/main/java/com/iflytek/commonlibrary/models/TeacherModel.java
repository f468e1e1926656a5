/*
 * Parcelable model of a micro-lesson series' teacher, read from a JSON object through
 * LectureModel.opt, so each text field accepts a capitalized or camelCase key and defaults to an
 * empty string. Instances have no setters; the Parcel constructor and writeToParcel carry the
 * seven fields in one fixed order.
 */
package com.iflytek.commonlibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 微课专题的主讲教师
 */
public class TeacherModel implements Parcelable {

    private String teacherId;
    private String teacherName;
    private String avatar;
    private String schoolName;
    private String bankNames;
    private String teaPraise;
    private int lectureNum;

    /**
     * Leaves every string null and lectureNum 0, unlike the JSON constructor's empty strings.
     */
    public TeacherModel() {
    }

    /**
     * 从接口返回的teacher对象解析；obj为null时各项为默认值
     */
    public TeacherModel(JSONObject obj) {
        // With a null object the strings stay null and lectureNum stays 0.
        if (obj == null) {
            return;
        }
        // The capitalized key wins whenever it is present, even if the camelCase key also exists.
        teacherId = LectureModel.opt(obj, "TeacherId", "teacherId");
        teacherName = LectureModel.opt(obj, "TeacherName", "teacherName");
        avatar = LectureModel.opt(obj, "Avatar", "avatar");
        schoolName = LectureModel.opt(obj, "SchoolName", "schoolName");
        bankNames = LectureModel.opt(obj, "BankNames", "bankNames");
        teaPraise = LectureModel.opt(obj, "TeaPraise", "teaPraise");
        // Example: {"lectureNum": 3} gives 3 because the capitalized key is absent; a missing or
        // non-numeric value gives 0.
        lectureNum = obj.optInt(obj.has("LectureNum") ? "LectureNum" : "lectureNum", 0);
    }

    /**
     * Must read in exactly the order writeToParcel writes; changing one side without the other
     * shifts every later field.
     */
    protected TeacherModel(Parcel in) {
        teacherId = in.readString();
        teacherName = in.readString();
        avatar = in.readString();
        schoolName = in.readString();
        bankNames = in.readString();
        teaPraise = in.readString();
        lectureNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(teacherId);
        dest.writeString(teacherName);
        dest.writeString(avatar);
        dest.writeString(schoolName);
        dest.writeString(bankNames);
        dest.writeString(teaPraise);
        dest.writeInt(lectureNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<TeacherModel> CREATOR = new Creator<TeacherModel>() {
        @Override
        public TeacherModel createFromParcel(Parcel in) {
            return new TeacherModel(in);
        }

        @Override
        public TeacherModel[] newArray(int size) {
            return new TeacherModel[size];
        }
    };

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getBankNames() {
        return bankNames;
    }

    public String getTeaPraise() {
        return teaPraise;
    }

    public int getLectureNum() {
        return lectureNum;
    }
}
