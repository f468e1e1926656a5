/*
 * Plain holder for one class or group: its id, name, school id, a selection flag, and a type of
 * TYPE_CLASS (0, the default) or TYPE_GROUP (1).
 */
package com.iflytek.homework.model;

/**
 * 班级信息数据
 * 
 */
public class ClassInfo {
	private String mClassId;
	private String mClassName;
	private String mSchoolId;
	private boolean mIsSelected = false;

	public static int TYPE_CLASS = 0;
	public static int TYPE_GROUP = 1;
	private int type = TYPE_CLASS;//行政班和分组，默认是行政班

	/**
	 * Equality is by class id only, which removeClass in the assignment model relies on; the
	 * argument must be a ClassInfo and mClassId must be non-null, or a cast or null-pointer
	 * exception is thrown.
	 */
	@Override
	public boolean equals(Object o) {
		return mClassId.equals(((ClassInfo) o).getClassId());
	}

	public void setClassId(String classid) {
		mClassId = classid;
	}

	public String getClassId() {
		return mClassId;
	}

	public void setClassName(String classname) {
		mClassName = classname;
	}

	public String getClassName() {
		return mClassName;
	}

	public void setSchoolId(String id) {
		mSchoolId = id;
	}

	public String getSchoolId() {
		return mSchoolId;
	}

	public void setSelected(boolean b) {
		mIsSelected = b;
	}

	public boolean getIsSelected() {
		return mIsSelected;
	}

	/**
	 * 获取班级类型，行政班还是分组
	 *
	 * @return 0-行政班 1-分组
	 */
	public int getType() {
		return type;
	}

	/**
	 * 设置班级类型，行政班还是分组
	 * @param type 0-行政班 1-分组
     */
	public void setType(int type) {
		this.type = type;
	}
}
