/*
 * Holds a title together with a list of ReportCnDataVo entries.
 */
package com.iflytek.commonlibrary.homeworkdetail.vo;

import com.iflytek.homework.module.readanalysis.en_report.ReportCnDataVo;

import java.util.ArrayList;

public class CnReportBean {

    private String titleName;
    /**
     * Starts as an empty list, so an instance made with the no-arg constructor returns an empty
     * list rather than null.
     */
    private ArrayList<ReportCnDataVo> reportVos = new ArrayList<>();

    public CnReportBean(){

    }

    public CnReportBean(String titleName, ArrayList<ReportCnDataVo> reportVos) {
        this.titleName = titleName;
        // Stores the given list reference as it is, so passing null replaces the empty default.
        this.reportVos = reportVos;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public ArrayList<ReportCnDataVo> getReportVos() {
        return reportVos;
    }

    public void setReportVos(ArrayList<ReportCnDataVo> reportVos) {
        this.reportVos = reportVos;
    }
}
