/*
 * Mutable holder for the signed-in user's profile: school, subject bank, user type and roles,
 * class, device-lock flag and account fields. It only stores what its setters are given; nothing
 * here parses, validates or links the fields, and strings stay null until set.
 */
package com.iflytek.commonlibrary.models;

/**
 * 用户详细信息
 */
public class UserInfoBean {

    /**
     * The user id is a String, as in ExcellentWriter and GeTuiInfo.
     */
    private String userid;
    private String schoolid;
    private String schoolname;
    private String schooltype;
    /**
     * opensubjectleader and hascommunity are ints rather than booleans, so callers compare them
     * against codes, and both read 0 when never set.
     */
    private int opensubjectleader;
    private String bankname;
    private String bankid;
    /**
     * usertype and studySection are int codes whose values are not defined in this class.
     */
    private int usertype;
    private int studySection;
    /**
     * All roles are held in one string; any splitting happens outside this class.
     */
    private String userroles;
    private String cycoreid;
    private String txurl;
    /**
     * Its getter is isdevicelock() and its setter setIsdevicelock, so code looking for the usual
     * getter or setter names of a boolean field called isdevicelock will not find them.
     */
    private boolean isdevicelock;
    private String accid;
    /**
     * The accessors for this field are getAccToke and setAccToke, named exactly as the field.
     */
    private String accToke;
    private int hascommunity;
    private String classname;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public String getSchooltype() {
        return schooltype;
    }

    public void setSchooltype(String schooltype) {
        this.schooltype = schooltype;
    }

    public int getOpensubjectleader() {
        return opensubjectleader;
    }

    public void setOpensubjectleader(int opensubjectleader) {
        this.opensubjectleader = opensubjectleader;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getBankid() {
        return bankid;
    }

    public void setBankid(String bankid) {
        this.bankid = bankid;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public int getStudySection() {
        return studySection;
    }

    public void setStudySection(int studySection) {
        this.studySection = studySection;
    }

    public String getUserroles() {
        return userroles;
    }

    public void setUserroles(String userroles) {
        this.userroles = userroles;
    }

    public String getCycoreid() {
        return cycoreid;
    }

    public void setCycoreid(String cycoreid) {
        this.cycoreid = cycoreid;
    }

    public String getTxurl() {
        return txurl;
    }

    public void setTxurl(String txurl) {
        this.txurl = txurl;
    }

    public boolean isdevicelock() {
        return isdevicelock;
    }

    public void setIsdevicelock(boolean isdevicelock) {
        this.isdevicelock = isdevicelock;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getAccToke() {
        return accToke;
    }

    public void setAccToke(String accToke) {
        this.accToke = accToke;
    }

    public int getHascommunity() {
        return hascommunity;
    }

    public void setHascommunity(int hascommunity) {
        this.hascommunity = hascommunity;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }
}
