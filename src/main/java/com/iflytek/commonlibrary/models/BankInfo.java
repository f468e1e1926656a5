/*
 * Mutable data holder for one subject entry: numeric id, title, related bank ids, type and
 * category codes, owning school, a sort position and a table name. It does no parsing or
 * validation of its own.
 */
package com.iflytek.commonlibrary.models;

/**
 * 学科
 */
public class BankInfo {

    private int id;
    private String title;
    /**
     * bankIds is kept as one string; any splitting into separate ids happens outside this class.
     */
    private String bankIds;
    private int bankType;
    private int cate;
    private String schoolId;
    /**
     * sortOrder is only stored and nothing here sorts by it; like the other int fields it reads 0
     * until set.
     */
    private int sortOrder;
    private String tableName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBankIds() {
        return bankIds;
    }

    public void setBankIds(String bankIds) {
        this.bankIds = bankIds;
    }

    public int getBankType() {
        return bankType;
    }

    public void setBankType(int bankType) {
        this.bankType = bankType;
    }

    public int getCate() {
        return cate;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
