/*
 * Static, mutable account, password and target-account strings, shared by whatever code assigns or
 * reads them.
 */
package com.iflytek.nimsdk;

/**
 * 测试登录时使用的账号
 */
public class XrxConstants {
    public static String account;
    public static String password;
    public static String toAccount;
}
