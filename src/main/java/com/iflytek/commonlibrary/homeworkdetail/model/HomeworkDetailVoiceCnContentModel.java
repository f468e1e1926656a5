/*
 * Holds a Chinese voice homework's detail entries and report entries, both lists starting empty,
 * filled by handing the new object to a HomeworkDetailParser before the init flag is set.
 */
package com.iflytek.commonlibrary.homeworkdetail.model;

import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkDetailParser;
import com.iflytek.commonlibrary.homeworkdetail.vo.CnReportBean;
import com.iflytek.commonlibrary.homeworkdetail.vo.EnTextDetaliVo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 中文语音作业
 */
public class HomeworkDetailVoiceCnContentModel extends HomeworkBaseModel implements Serializable {

    /**
     * 作业详情数据
     */
    private ArrayList<EnTextDetaliVo> datas = new ArrayList<>();
    /**
     * 报告
     */
    private ArrayList<CnReportBean> reportVos = new ArrayList<>();


    /**
     * parse runs before setInit(true), so the flag is raised only after parsing returns without an
     * exception.
     */
    public HomeworkDetailVoiceCnContentModel(HomeworkDetailParser parser) {
        parser.parse(this);
        setInit(true);
    }

    public ArrayList<CnReportBean> getReportVos() {
        return reportVos;
    }

    public void setReportVos(ArrayList<CnReportBean> reportVos) {
        this.reportVos = reportVos;
    }

    public ArrayList<EnTextDetaliVo> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<EnTextDetaliVo> datas) {
        this.datas = datas;
    }
}
