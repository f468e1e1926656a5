/*
 * Mutable state shared across the question list: work id, LAN-homework flag, class homework infos,
 * the current class and its index, and an upload key map. The constructor makes every collection
 * and the current class non-null, so adapters can read them immediately.
 */
package com.iflytek.homework.checkhomework.studentlist_byque;

import com.iflytek.homework.model.ClassHomeworkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuesListInfoManager {
    public String mWorkId = null;
    public boolean mIsLanHw = false;
    public List<ClassHomeworkInfo> mClassWorkinfos = null;
    public ClassHomeworkInfo mCurrentClassWorkinfo = null;
    public int mCurrentClassIndex = -1;
    public HashMap<String, Integer> mUpLoadKeys = null;

    public QuesListInfoManager(){
        if(mClassWorkinfos == null){
            mClassWorkinfos = new ArrayList<ClassHomeworkInfo>();
        }

        if(mCurrentClassWorkinfo == null){
            mCurrentClassWorkinfo = new ClassHomeworkInfo();
        }
        if(mUpLoadKeys == null){
            mUpLoadKeys = new HashMap<String, Integer>();
        }
    }

}
