/*
 * Carries one event: an int type, an int add-or-subtract flag and an arbitrary object, each with a
 * getter and setter, plus string keys and a type code defined as constants. The two-argument
 * constructor sets the type and the flag; the empty one leaves both at 0 and object null.
 */
package com.iflytek.mcv.model;

public class EventBusHelper {

    public static final int CHANGE_AVATOR = 2;
    public static final String MCV_RECORDER_SELECT_CHAPTER = "mcv_recorder_select";
    /**
     * 查询界面关闭
     */
    public static final String MCV_SEARCH_CLOSE_LAYER = "mcv_search_close_layer";
    private int type ;
    private int isShouldAddOrSub ;

    private Object object;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsShouldAddOrSub() {
        return isShouldAddOrSub;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setIsShouldAddOrSub(int isShouldAddOrSub) {
        this.isShouldAddOrSub = isShouldAddOrSub;
    }

    public EventBusHelper(int type, int isShouldAddOrSub) {
        this.type = type;
        this.isShouldAddOrSub = isShouldAddOrSub;
    }

    public EventBusHelper() {

    }
}
