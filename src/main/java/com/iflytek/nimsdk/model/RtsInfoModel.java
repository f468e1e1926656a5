/*
 * Carries a session's student, teacher, class, bank and image details and converts them to and
 * from JSON text. model2String writes each field under a fixed key and string2Model reads the same
 * keys back into this instance, so the two must keep their key names in step; the keys differ from
 * the field names.
 */
package com.iflytek.nimsdk.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RtsInfoModel implements Serializable {
    private String stuName, className, teaName, bankName;
    private String stuAvatar, teaAvatar;
    private String imagePath;
    private String stuId, teaId;
    /**
     * isFree is stored under "inside" as 1 or 0, while isSchoolTeacher is stored as a JSON
     * boolean.
     */
    private boolean isFree, isSchoolTeacher;
    private float stuBalancesec;

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getStuAvatar() {
        return stuAvatar;
    }

    public void setStuAvatar(String stuAvatar) {
        this.stuAvatar = stuAvatar;
    }

    public String getTeaAvatar() {
        return teaAvatar;
    }

    public void setTeaAvatar(String teaAvatar) {
        this.teaAvatar = teaAvatar;
    }

    public String getTeaName() {
        return teaName;
    }

    public void setTeaName(String teaName) {
        this.teaName = teaName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public boolean isSchoolTeacher() {
        return isSchoolTeacher;
    }

    public void setSchoolTeacher(boolean schoolTeacher) {
        isSchoolTeacher = schoolTeacher;
    }

    public String getTeaId() {
        return teaId;
    }

    public void setTeaId(String teaId) {
        this.teaId = teaId;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public float getStubalancesec() {
        return stuBalancesec;
    }

    public void setStubalancesec(float stubalancesec) {
        this.stuBalancesec = stubalancesec;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * A null string field leaves its key out of the object, because org.json's put removes a key
     * whose value is null.
     */
    public String model2String() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("stupeerName", stuName);
            obj.put("stuclassName", className);
            obj.put("stuavatorUrl", stuAvatar);
            obj.put("avatorUrl", teaAvatar);
            obj.put("peerName", teaName);
            obj.put("bankName", bankName);
            obj.put("inside", isFree ? 1 : 0);
            obj.put("isSchoolTeacher", isSchoolTeacher);
            obj.put("teacherId", teaId);
            obj.put("studentId", stuId);
            // The float widens to a double; a NaN or infinite balance makes put throw, so
            // imagePath is skipped while the keys already written stay.
            obj.put("stubalancesec", stuBalancesec);
            obj.put("imagePath", imagePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Overwrites every field from the JSON text; if the text does not parse, the error is printed
     * and all fields keep their old values.
     */
    public void string2Model(String str) {
        try {
            JSONObject obj = new JSONObject(str);
            // optString gives an empty string for a missing key, so a null field written by
            // model2String comes back as an empty string, not null.
            stuName = obj.optString(
                    "stupeerName");
            className = obj.optString("stuclassName");
            stuAvatar = obj.optString("stuavatorUrl");
            teaAvatar = obj.optString("avatorUrl");
            teaName = obj.optString("peerName");
            bankName = obj.optString("bankName");
            // A missing or non-numeric "inside" reads as 0, so only exactly 1 makes isFree true.
            isFree = obj.optInt("inside") == 1 ? true : false;
            isSchoolTeacher = obj.optBoolean("isSchoolTeacher");
            teaId = obj.optString("teacherId");
            stuId = obj.optString("studentId");
            // optDouble gives NaN for a missing key, so an absent balance becomes Float.NaN rather
            // than 0.
            stuBalancesec = (float) obj.optDouble("stubalancesec");
            imagePath = obj.optString("imagePath");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
