package com.iflytek.commonlibrary.homeworkdetail.vo;

import java.util.ArrayList;

/**
 * Groups report rows under one title.
 */
public class CnReportBean {

    private String titleName;
    /**
     * Starts empty only for the no-arg constructor. The other constructor and the setter store the
     * list as given, null included.
     */
    private ArrayList<CnReportVo> reportVos = new ArrayList<>();

    public CnReportBean(){

    }

    public CnReportBean(String titleName, ArrayList<CnReportVo> reportVos) {
        this.titleName = titleName;
        this.reportVos = reportVos;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public ArrayList<CnReportVo> getReportVos() {
        return reportVos;
    }

    public void setReportVos(ArrayList<CnReportVo> reportVos) {
        this.reportVos = reportVos;
    }
}
