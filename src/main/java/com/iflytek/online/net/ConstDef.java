/*
 * Holds app-wide flags and the send-role strings; "all" is BatchUpload's default role.
 */
package com.iflytek.online.net;

public class ConstDef {
	public static final boolean IS_DEVELOP = false;

	public static boolean WS_CLOSEED = false;

	public static String USER_EMAIL = null;

	// 发送角色
	public static String SEND_ROLE_ALL = "all";

	public static String SEND_ROLE_WB = "wb";

	public static String SEND_ROLE_TEACHER = "teacher";
}
