package com.iflytek.mcv.data;

/**
 * 当前用户的微课设置（保存在 MircoGlobalVariables 中）。
 */
public class UserSettingInfo {
}
