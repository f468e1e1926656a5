/*
 * Models a logged-in user on top of BaseModel, with profile fields, a session, and a user type
 * from which the teacher or student role is derived. isTeacher and isStudent check the user type
 * codes 0 and 1, and getRole turns them into the words teacher, student or all, which
 * checkRoleIsTeacher and checkRoleIsStudent test in turn.
 */
package com.iflytek.mcv.data;

import com.iflytek.elpmobile.data.BaseModel;
import com.iflytek.elpmobile.data.rom.WebProp;
import com.iflytek.online.net.SessionManager;

import java.io.Serializable;

public class UserInfo extends BaseModel<UserInfo> implements Serializable {

	/**
	 * Fixed version id, so serialized users stay readable as long as the field layout remains
	 * compatible.
	 */
	private static final long serialVersionUID = 1001L;

	/**
	 * Annotated with the web property name username, and mAvator below with photo; the remaining
	 * fields carry no such name.
	 */
	@WebProp(name = "username")
	private String mDisplayName;

	@WebProp(name = "photo")
	private String mAvator;

	private String bankid;

	private String ledgeId;

	private String bankname;

	private String schoolid;

	private String uid;

	private String userType;

	private String categoryName;
	
	private String mUserName;
	
	private String mLastModifyData;
	
	private String mPassword;
	
	public static final String TEACHER = "0";
	
	public static final String STUDENT = "1";
	
	private SessionManager.SessionInfo mSessionInfo;

	public final SessionManager.SessionInfo getSessionInfo() {
		return mSessionInfo;
	}

	public final void setSessionInfo(SessionManager.SessionInfo mSessionInfo) {
		this.mSessionInfo = mSessionInfo;
	}

	public String getBankid() {
		return bankid;
	}

	public void setBankid(String bankid) {
		this.bankid = bankid;
	}
	
	public boolean isTeacher() {
		return checkIsTeacher(userType);
	}
	
	/**
	 * Any user type other than 0 or 1, including null, yields all; for example, type 1 gives
	 * student.
	 */
	public String getRole() {
		return isTeacher() ? "teacher" : (isStudent() ? "student" : "all");
	}
	
	public boolean isStudent() {
		return checkIsStudent(userType);
	}
	
	/**
	 * Compares a role word from getRole, not a user type code; passing 0 here returns false.
	 */
	public static boolean checkRoleIsTeacher(String role) {
		return "teacher".equals(role);
	}
	
	public static boolean checkRoleIsStudent(String role) {
		return "student".equals(role);
	}
	
	/**
	 * Accepts null because the constant is the receiver of equals.
	 */
	public static boolean checkIsTeacher(String userType) {
		return TEACHER.equals(userType);
	}
	
	public static boolean checkIsStudent(String userType) {
		return STUDENT.equals(userType);
	}

	public final String getUserName() {
		return mUserName;
	}

	public final void setUserName(String userName) {
		this.mUserName = userName;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setLedgeId(String ledgeId) {
		this.ledgeId = ledgeId;
	}

	public String getLedgeId() {
		return ledgeId;
	}

	public void setLastModifyData(String data) {
		mLastModifyData = data;
	}
	
	public String getLastModifyData() {
		return mLastModifyData;
	}
	
	public String getAvator() {
		return mAvator;
	}

	public String getBank() {
		return bankname;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public String getPassword() {
		return mPassword;
	}

	public String getSchoolId() {
		return schoolid;
	}

	public String getUid() {
		return uid;
	}

	public void setAvator(String avator) {
		mAvator = avator;
	}

	public void setBank(String bank) {
		bankname = bank;
	}

	public void setCategoryName(String categoryname) {
		categoryName = categoryname;
	}

	public void setDisplayName(String name) {
		mDisplayName = name;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public void setSchoolId(String id) {
		schoolid = id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
