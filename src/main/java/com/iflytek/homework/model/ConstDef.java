/*
 * Holds one static final string constant, read through the class without creating an instance.
 */
package com.iflytek.homework.model;

/**
 * 常量定义
 *
 */
public class ConstDef {
	public static final String OSSAccessKeyId = "YOUR_OSS_ACCESS_KEY_ID";
}
