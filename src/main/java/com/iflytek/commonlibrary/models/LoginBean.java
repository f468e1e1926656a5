/*
 * Mutable holder for the user returned by a login call: id, user name, password, token and display
 * name. It does no parsing or checks of its own, and every field stays null until set.
 */
package com.iflytek.commonlibrary.models;

/**
 * 登录返回的用户信息
 */
public class LoginBean {

    private String id;
    private String userName;
    private String password;
    /**
     * The token is only stored here; code that sends requests reads it through getToken.
     */
    private String token;
    private String displayName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
