/*
 * Holds one section of a Chinese reading report: a heading name and its list of rows.
 * CnReportShell turns each bean into one title row followed by one row per entry.
 */
package com.iflytek.homework.module.readanalysis.en_report;

import java.io.Serializable;
import java.util.ArrayList;

public class CnReportBean implements Serializable{
    private String titleName;
    /**
     * Starts as an empty list, so a bean made with the no-arg constructor can be iterated safely;
     * the other constructor and the setter replace it with the caller's list, which may be null.
     */
    private ArrayList<ReportCnDataVo> reportVos=new ArrayList<>();

    public CnReportBean() {
    }

    public CnReportBean(String titleName, ArrayList<ReportCnDataVo> reportVos) {
        this.titleName = titleName;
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
