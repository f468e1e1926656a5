/*
 * Serializable record of one student's rank in a piece of homework, holding ids, the rank, a date,
 * the total student count and the work title.
 */
package com.iflytek.commonlibrary.homeworkdetail.vo;

import java.io.Serializable;
import java.util.Date;

public class StuScoRankVo implements Serializable{

     private String shwId;
     private String workId;
     /**
      * Both int fields default to 0 when unset, so a rank of 0 can also mean no value was given.
      */
     private int rank;
     /**
      * Null until set.
      */
     private Date date;
     private int totalstuCount;
     private String workTitle;


    public String getShwId() {
        return shwId;
    }

    public void setShwId(String shwId) {
        this.shwId = shwId;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }


    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }




    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Returns the stored count of students, which is 0 when unset.
     */
    public int getTotalstuCount() {
        return totalstuCount;
    }

    public void setTotalstuCount(int totalstuCount) {
        this.totalstuCount = totalstuCount;
    }

    public String getWorkTitle() {
        return workTitle;
    }

    public void setWorkTitle(String workTitle) {
        this.workTitle = workTitle;
    }
}
