/*
 * Keeps the praise and collection flags as ints, 1 for set and 0 for not, behind boolean
 * accessors, and stores understandtype as given.
 */
package com.iflytek.mcv.model;

public class PraiseCollect {

    private int isPraise;
    private int isCollection;

    private int understandtype;

    public int getUnderstandtype() {
        return understandtype;
    }

    public void setUnderstandtype(int understandtype) {
        this.understandtype = understandtype;
    }

    /**
     * Any stored value other than exactly 1 reads as false, so 2 or -1 count as not praised;
     * isCollection follows the same rule.
     */
    public boolean isPraise() {
        if (isPraise == 1) {
            return true;
        } else {
            return false;
        }

    }

    public void setPraise(boolean praise) {
        if (praise) {
            isPraise = 1;
        } else {
            isPraise = 0;
        }

    }

    public boolean isCollection() {
        if (isCollection == 1) {
            return true;
        } else {
            return false;
        }

    }
    public void setCollection(boolean collection) {
        if (collection) {
            isCollection = 1;
        } else {
            isCollection = 0;
        }
    }
}
