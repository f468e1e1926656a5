/*
 * Holds the breakdown for one answer option in an error analysis: how many students chose it out
 * of the total, whether it is the right answer, and which students chose it.
 */
package com.iflytek.homework.model;

import java.util.ArrayList;
import java.util.List;

public class ErrorAnalyParticularsInfo {
	/**
	 * These counts are kept as strings, so any arithmetic such as a percentage needs parsing
	 * first, and their getters return null until set.
	 */
	private String mTotal;//总学生数
	
	private String mStudentcount;//选择某个选项的人数
	
	private String mOption;//哪个选项
	
	private List<StudentInfo> mStudentList = new ArrayList<StudentInfo>();
	private int mIsRight = 0;//此选项是否正确答案
	
	public List<StudentInfo> getStudentList(){
		return mStudentList;
	}
	public void addStudentList(StudentInfo info){
		mStudentList.add(info);
	}
	public String getStudentcount() {
		return mStudentcount;
	}
	public void setStudentcount(String studentcount) {
		this.mStudentcount = studentcount;
	}
	public String getTotal() {
		return mTotal;
	}
	public void setTotal(String total) {
		this.mTotal = total;
	}
	public String getOption() {
		return mOption;
	}
	public void setOption(String option) {
		this.mOption = option;
	}
	public int getIsRight() {
		return mIsRight;
	}
	public void setIsRight(int mIsRight) {
		this.mIsRight = mIsRight;
	}

}
