/*
 * Bean for one student's rank entry: id, name, photo, three scores, the rank and several int
 * counters, each with a plain getter and setter. The class does no sorting or limiting itself, so
 * the order and number of entries come from whoever fills the list.
 */
package com.iflytek.homework.model;

/**
 * 学生排名（前五名）
 */
public class StudentsRankTopfiveInfo {
	private String studentID;
	private String name;
	private String photo;
	/**
	 * The three scores are strings, so nothing here adds or compares them numerically.
	 */
	private String objScore;
	private String subjScore;
	private String score;
	/**
	 * Int fields default to 0 when unset, which cannot be told apart from a real zero.
	 */
	private int ranking;
	private int shwid;
	private int times;
	private int count;
	private int executeTime;

	public String getStudentID() {
		return studentID;
	}

	public void setStudentID(String studentID) {
		this.studentID = studentID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getObjScore() {
		return objScore;
	}

	public void setObjScore(String objScore) {
		this.objScore = objScore;
	}

	public String getSubjScore() {
		return subjScore;
	}

	public void setSubjScore(String subjScore) {
		this.subjScore = subjScore;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public int getShwid() {
		return shwid;
	}

	public void setShwid(int shwid) {
		this.shwid = shwid;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getExecuteTime() {
		return executeTime;
	}

	public void setExecuteTime(int executeTime) {
		this.executeTime = executeTime;
	}
}
