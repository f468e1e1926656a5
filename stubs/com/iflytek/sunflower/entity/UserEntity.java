/*
 * Stand-in for iFlytek's Sunflower analytics SDK (com.iflytek.sunflower), a service that can't be
 * reached here: the user that analytics reports are bound to.
 */
package com.iflytek.sunflower.entity;

public class UserEntity {

    private String uId;
    private String uName;

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getuId() {
        return uId;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    public String getuName() {
        return uName;
    }
}
