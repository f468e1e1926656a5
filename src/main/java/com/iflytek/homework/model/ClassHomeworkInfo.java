/*
 * Holds one class's homework summary: its name and ID, submitted and unsubmitted counts, and the
 * big questions attached to it.
 */
package com.iflytek.homework.model;

import java.util.ArrayList;
import java.util.List;

public class ClassHomeworkInfo {
	private String mClassName;
	private String mClassId;
	public void setClassName(String s){
		mClassName = s;
	}
	public String getClassName(){
		return mClassName;
	}
	public void setClassId(String s){
		mClassId = s;
	}
	public String getClassId(){
		return mClassId;
	}
	private int submit;
	private int unsubmit;
	public int getSubmit(){
		return submit;
	}
	public void setSubmit(int s){
		submit = s;
	}
	public int getUnsubmit(){
		return unsubmit;
	}
	public void setUnsubmit(int s){
		unsubmit = s;
	}
	
	/**
	 * Created once and never replaced, since there is no setter; getQuestions hands out this live
	 * list, so edits by callers show up here.
	 */
	private List<BQuestionInfo> mBigQuestions = new ArrayList<BQuestionInfo>();
	
	public void addBigQuestion(BQuestionInfo question){
		mBigQuestions.add(question);
	}
	public List<BQuestionInfo> getQuestions(){
		return mBigQuestions;
	}
}
