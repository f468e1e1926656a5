/*
 * Submission tally for one student, with an id, a name and three counts: on time, late and not
 * submitted.
 */
package com.iflytek.homework.model;

public class SubmitHWInfo {
  private String mStudentId;
  private String mStudentName;
  /**
   * Each count is stored twice, as an int here and as a String below, with separate accessors. The
   * two forms are independent, so setOntimeCount(3) leaves getmOntimeCount unchanged, and callers
   * must set whichever form they later read.
   */
  private int ontimeCount;
  private int lateCount;
  private int notsubmitCount;
  /**
   * The m-prefixed string fields are reached through the getm and setm accessors, and the int
   * fields through the unprefixed ones.
   */
  private String mOntimeCount;
  private String mLateCount;
  private String mNotsubmitCount;
   
    public String getmStudentId() {
        return mStudentId;
    }
    public void setmStudentId(String mStudentId) {
        this.mStudentId = mStudentId;
    }
    public String getmStudentName() {
        return mStudentName;
    }
    public void setmStudentName(String mStudentName) {
        this.mStudentName = mStudentName;
    }
    public String getmOntimeCount() {
        return mOntimeCount;
    }
    public void setmOntimeCount(String mOntimeCount) {
        this.mOntimeCount = mOntimeCount;
    }
    public String getmLateCount() {
        return mLateCount;
    }
    public void setmLateCount(String mLateCount) {
        this.mLateCount = mLateCount;
    }
    public String getmNotsubmitCount() {
        return mNotsubmitCount;
    }
    public void setmNotsubmitCount(String mNotsubmitCount) {
        this.mNotsubmitCount = mNotsubmitCount;
    }
    public int getOntimeCount() {
        return ontimeCount;
    }
    public void setOntimeCount(int ontimeCount) {
        this.ontimeCount = ontimeCount;
    }
    public int getLateCount() {
        return lateCount;
    }
    public void setLateCount(int lateCount) {
        this.lateCount = lateCount;
    }
    public int getNotsubmitCount() {
        return notsubmitCount;
    }
    public void setNotsubmitCount(int notsubmitCount) {
        this.notsubmitCount = notsubmitCount;
    }

}
