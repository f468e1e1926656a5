/*
 * Holds one grade's id, full and short names, owning school, order, table name and grade type,
 * plus a selection flag for the UI. Every member is a plain field with a getter and setter and no
 * checks, so any value, including null, is accepted.
 */
package com.iflytek.commonlibrary.models;

/**年级信息
*@category com.iflytek.commonlibrary.models
*/
public class GradeInfo {
	
	private String gradeId;
	private String gradeName;
	private String gradeSName;
	private String schoolId;
	private String gradeOrder;
	private String tableName;
    /**
     * Primitive int, so a grade type that is never set reads as 0.
     */
    private int gradeType;                //年级段
	
	public boolean getIsSelect() {
		return mIsSelect;
	}

	public void setIsSelect(boolean isSelect) {
		mIsSelect = isSelect;
	}

	/**
	 * Selection starts false for each new instance; although it is declared after its accessors,
	 * it is initialised before any constructor body runs.
	 */
	private boolean mIsSelect = false;

	public String getGradeId() {
		return gradeId;
	}
	
	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}
	
	public String getGradeName() {
		return gradeName;
	}
	
	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}
	
	public String getGradeSName() {
		return gradeSName;
	}
	
	public void setGradeSName(String gradeSName) {
		this.gradeSName = gradeSName;
	}
	
	public String getSchoolId() {
		return schoolId;
	}
	
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getGradeOrder() {
		return gradeOrder;
	}

	public void setGradeOrder(String gradeOrder) {
		this.gradeOrder = gradeOrder;
	}

    public int getGradeType() {
        return gradeType;
    }

    public void setGradeType(int gradeType) {
        this.gradeType = gradeType;
    }

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
}
