/*
 * Holds an English voice homework's detail entries in a list that starts empty; the constructor
 * passes the new object to a HomeworkDetailParser and sets the init flag once parse returns.
 */
package com.iflytek.commonlibrary.homeworkdetail.model;

import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkDetailParser;
import com.iflytek.commonlibrary.homeworkdetail.vo.EnTextDetaliVo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 英语作业
 */
public class HomeworkDetailVoiceSentenceModel extends HomeworkBaseModel implements Serializable {

    /**
     * 作业详情数据
     */
    private ArrayList<EnTextDetaliVo> datas = new ArrayList<>();



    public HomeworkDetailVoiceSentenceModel(HomeworkDetailParser parser) {
        parser.parse(this);
        setInit(true);
    }

    public ArrayList<EnTextDetaliVo> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<EnTextDetaliVo> datas) {
        this.datas = datas;
    }
}
