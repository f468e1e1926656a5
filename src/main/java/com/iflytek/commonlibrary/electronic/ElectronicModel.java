package com.iflytek.commonlibrary.electronic;

import java.io.Serializable;

/**
 * A school book (teaching aid) on the shelf or in a store: its id, subject, cover, title, whether
 * the teacher has added it (isAdd 1) and whether it is new.
 */
public class ElectronicModel implements Serializable {

    private String id;
    private String bankName;
    private String pageUrl;
    private String title;
    private int isAdd;
    private boolean isNew;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(int isAdd) {
        this.isAdd = isAdd;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
