/*
 * Groups three lists of StudentsRankTopfiveInfo: a top group, a bottom group and a full ranking.
 */
package com.iflytek.homework.model;

import java.util.ArrayList;
import java.util.List;

public class StudentsRankInfo {
    /**
     * Each list starts empty and grows only through its add method, which appends in call order
     * with no size check. Nothing here limits the top or bottom list to five entries, and the
     * getters return the live lists.
     */
    private List<StudentsRankTopfiveInfo> mTopFive=new ArrayList<StudentsRankTopfiveInfo>();
    private List<StudentsRankTopfiveInfo> mBottomfive=new ArrayList<StudentsRankTopfiveInfo>();
    private List<StudentsRankTopfiveInfo> mStudentsRank=new ArrayList<StudentsRankTopfiveInfo>();
    public List<StudentsRankTopfiveInfo> getTopFive() {
        return mTopFive;
    }
    public void addTopFive(StudentsRankTopfiveInfo info) {
        mTopFive.add(info);
    }
    public List<StudentsRankTopfiveInfo> getStudentsRank() {
        return mStudentsRank;
    }
    public void addStudentsRank(StudentsRankTopfiveInfo info) {
        mStudentsRank.add(info);
    }
    public List<StudentsRankTopfiveInfo> getBottomfive() {
        return mBottomfive;
    }
    public void addBottomfive(StudentsRankTopfiveInfo info) {
        mBottomfive.add(info);
    }
    
}
