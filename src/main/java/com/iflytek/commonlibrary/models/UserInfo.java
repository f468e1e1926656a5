/*
 * User profile bean: role and type codes, ids, names, school and class data, avatar, bank and
 * account fields. Most members are plain accessors; the logic is in a few: getStudySection maps
 * unset values to "0", setClassId and setStuIds split comma-separated strings and append into
 * lists, getAvator rewrites relative storage paths into absolute URLs and stores the result, and
 * getUniqueRole picks one role out of the comma-separated userroles string. isTeacher and
 * isStudent compare the user type against the TEACHER and STUDENT codes.
 */
package com.iflytek.commonlibrary.models;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * HEAD is the role getUniqueRole prefers when it appears in userroles.
     */
    public static String HEAD = "head";
    public static String GRADE = "grade";
    public static String RECTOR = "rector";//校长角色
    /**
     * User type codes compared against mUserType by checkIsTeacher and checkIsStudent.
     */
    public final static String TEACHER = "0";
    public final static String STUDENT = "1";

    /**
     * The section codes are ints, while mStudySection is held as a String, so callers compare
     * against the string form, e.g. "1".
     */
    public final static int STUDY_SECTION_PRIMARY = 1;   //小学

    public final static int STUDY_SECTION_JUNIOR = 2;   //初中

    public final static int STUDY_SECTION_SENIOR = 3;   //高中

    private String mUserType;

    private String safeToke;

    private boolean isdevicelock;
    private String mUserId;


    private String mNickName;
    /**
     * Both lists start empty and are only ever appended to by their setters, so ids accumulate
     * across calls instead of being replaced.
     */
    private List<String> mClassId = new ArrayList<>();
    private List<String> mStuIds = new ArrayList<>();

    private String mStudySection;
    private String mCycoreId;

    private String mUserName;
    private String mClassName;
    private String mAvator;
    private String mBankType;
    private String mBank;
    private String mCategoryName;
    private String mLedgeId;
    private String mLastModifyData;
    private String mPassword;
    private String mSchoolId;
    private boolean mIsShowCommunity = false; // 班级圈是否开启
    private String mobile;
    private int isreg = 0;
    private int opensubjectleader;
    private String userroles;
    private String mSchoolName;//学校名称
    private String mAccid = "";
    private String mToken = "";

    public String getSafeToke() {
        return safeToke;
    }

    public void setSafeToke(String safeToke) {
        this.safeToke = safeToke;
    }

    public boolean isdevicelock() {
        return isdevicelock;
    }

    public void setIsdevicelock(boolean isdevicelock) {
        this.isdevicelock = isdevicelock;
    }


    public String getStudySection() {
        // Null, "" and the literal text "null" all come back as "0"; e.g. after
        // setStudySection(null) this returns "0", after setStudySection("2") it returns "2".
        if (TextUtils.isEmpty(mStudySection) || TextUtils.equals("null", mStudySection))
            return "0";
        return mStudySection;
    }

    public void setStudySection(String section) {
        this.mStudySection = section;
    }

    public String getCycoreId() {
        return mCycoreId;
    }

    public void setCycoreId(String cycoreid) {
        this.mCycoreId = cycoreid;
    }

    public String getAccid() {
        return mAccid;
    }

    public void setAccid(String mAccid) {
        this.mAccid = mAccid;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

    public boolean isTeacher() {
        // A null type matches neither code, so isTeacher() and isStudent() are both false until
        // setmUserType is called.
        return checkIsTeacher(mUserType);
    }

    public boolean isStudent() {
        return checkIsStudent(mUserType);
    }

    public static boolean checkIsTeacher(String utype) {
        // TextUtils.equals is null-tolerant, and because TEACHER is never null, a null utype
        // simply yields false.
        return TextUtils.equals(TEACHER, utype);
    }

    public static boolean checkIsStudent(String utype) {
        return TextUtils.equals(STUDENT, utype);
    }

    public String getmUserType() {
        return mUserType;
    }

    public void setmUserType(String mUserType) {
        this.mUserType = mUserType;
    }

    public void setUserId(String id) {
        this.mUserId = id;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setNickName(String nickname) {
        this.mNickName = nickname;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setClassId(String classids) {
        // A null argument throws here. "".split(",") gives one empty element, so an empty string
        // adds "" to the list.
        String[] classidArray = classids.split(",");

        for (String classid : classidArray) {
            // Skips ids already held, also across earlier calls: "a,b,a" gives [a,b], and a later
            // "b,c" makes it [a,b,c].
            if (!mClassId.contains(classid)) {
                mClassId.add(classid);
            }
        }
    }

    public List<String> getClassIds() {
        // Returns the live list, so changes the caller makes show up in this object.
        return mClassId;
    }

    public void setStuIds(String userids) {
        String[] useridArray = userids.split(",");

        for (String userid : useridArray) {
            // Unlike setClassId there is no duplicate check: "x,x" adds x twice, and a null
            // argument throws at the split above.
            mStuIds.add(userid);
        }
    }

    public List<String> getStuIds() {
        return mStuIds;
    }

    public void setAvator(String url) {
        this.mAvator = url;
    }

    public String getAvator() {
        if (mAvator == null)
            return mAvator;

        // relative storage paths are turned into absolute URLs
        if (mAvator.startsWith("/aliba")) {
            // Example: "/aliba/p.jpg" becomes the host plus "/aliba/p.jpg". The rewritten value is
            // stored back in the field, so later calls see an absolute URL that matches neither
            // prefix and return it unchanged.
            mAvator = "http://fs.example" + mAvator;
        } else if (mAvator.startsWith("aliba")) {
            // A path without the leading slash needs one inserted: "aliba/p.jpg" becomes host +
            // "/" + "aliba/p.jpg".
            mAvator = "http://fs.example/" + mAvator;
        }

        return mAvator;
    }

    public void setUserName(String name) {
        this.mUserName = name;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setClassName(String name) {
        this.mClassName = name;
    }

    public String getClassName() {
        return mClassName;
    }

    public void setBankType(String type) {
        this.mBankType = type;
    }

    public String getBankType() {
        return mBankType;
    }

    public String getBank() {
        return mBank;
    }

    public void setBank(String mBank) {
        this.mBank = mBank;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String mCategoryName) {
        this.mCategoryName = mCategoryName;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public String getSchoolId() {
        return mSchoolId;
    }

    public void setSchoolId(String mSchoolId) {
        this.mSchoolId = mSchoolId;
    }

    public String getLastModifyData() {
        return mLastModifyData;
    }

    public void setLastModifyData(String mLastModifyData) {
        this.mLastModifyData = mLastModifyData;
    }

    public String getLedgeId() {
        return mLedgeId;
    }

    public void setLedgeId(String mLedgeId) {
        this.mLedgeId = mLedgeId;
    }

    public boolean getIsShowCommunity() {
        return mIsShowCommunity;
    }

    public void setIsShowCommunity(boolean mIsShowCommunity) {
        this.mIsShowCommunity = mIsShowCommunity;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getIsreg() {
        return isreg;
    }

    public void setIsreg(int isreg) {
        this.isreg = isreg;
    }

    public int getOpensubjectleader() {
        return opensubjectleader;
    }

    public void setOpensubjectleader(int opensubjectleader) {
        this.opensubjectleader = opensubjectleader;
    }

    public String getUserroles() {
        return userroles;
    }

    public void setUserroles(String userroles) {
        this.userroles = userroles;
    }

    public String getSchoolName() {
        return mSchoolName;
    }

    public void setSchoolName(String mSchoolName) {
        this.mSchoolName = mSchoolName;
    }

    public String getUniqueRole() {

        try {
            String[] reles;
            String dRole = "";
            // A null userroles throws here and the catch returns "".
            reles = userroles.split(",");
            // The length check covers input such as ",", which splits to an empty array and so
            // returns "".
            if (reles.length > 0) {
                for (String rele : reles) {
                    if (TextUtils.equals(HEAD, rele)) {
                        dRole = rele;
                        break;
                    }
                }
                if (TextUtils.isEmpty(dRole)) {
                    // Without "head", the first listed role wins: "grade,head" gives "head",
                    // "rector,grade" gives "rector", and "" gives "".
                    dRole = reles[0];
                }
            }
            return dRole;
        }catch (Exception e){
            return "";
        }
    }


}
