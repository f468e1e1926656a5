package com.iflytek.homework.utils;

/**
 * 作业模块的Toast提示，与框架的ToastUtil共用同一个Toast
 */
public class ToastUtil extends com.iflytek.elpmobile.utils.ToastUtil {
}
