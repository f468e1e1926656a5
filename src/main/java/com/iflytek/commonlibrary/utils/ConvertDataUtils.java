/*
 * Maps module type codes to Chinese display names and shortens question-bank names to a single
 * subject character. Both are static and stateless.
 */
package com.iflytek.commonlibrary.utils;

import com.iflytek.elpmobile.utils.StringUtils;

public class ConvertDataUtils {

	/**
	 * 师生互动模块配置
	 */
	public static final int MODULE_FORBIDDEN = -100;// 模块禁用
	public static final int MODULE_OVER_COMMENT = -10;// 超过多少条微课评论则禁用微课批改
	public static final int TEA_STU_COMMENT = 1;// 师生互动
	public static final int MCV_COMMENT = 2;// 微课改错评论
	public static final int COURSE_WARE_COMMENT = 3;// 学案评论
	public static final int AFTER_CLASS_COMMENT = 4;// 课间十分钟
	public static final int XIAO_CHANG_RISK = 5;// AI·学习
	public static final int ERROR_TAKE_PHOTO = 6;// 拍照上传错题
	public static final int EXPERIENCT_RANKING = 7;// 体验排名
	public static final int PAY_MODULE = 8;// 收费模块
	
	/**
	 * 将相应的模块type 转换成中文描述
	 */
	public static String convertModuleType(int type) {
		// The types from TEA_STU_COMMENT to ERROR_TAKE_PHOTO each map to a name ending in the
		// enumeration comma "、", so names can be joined directly. Any other code, such as
		// MODULE_FORBIDDEN, EXPERIENCT_RANKING or PAY_MODULE, returns an empty string.
		StringBuffer name = new StringBuffer();
		switch (type) {
		case TEA_STU_COMMENT:
			name.append("师生互动、");
			break;
		case MCV_COMMENT:
			name.append("微课评论、");
			break;
		case COURSE_WARE_COMMENT:
			name.append("学案评论、");
			break;
		case AFTER_CLASS_COMMENT:
			name.append("课间十分钟、");
			break;
		case XIAO_CHANG_RISK:
			name.append("AI·学习、");
			break;
		case ERROR_TAKE_PHOTO:
			name.append("拍照上传错题、");
			break;
		}
		return name.toString();
	}

	/**
	 * 根据题库名截取
	 */
	public static String cutBankName(String bankName) {
		// A null or empty name returns an empty string.
		String name = "";
		if(StringUtils.isEmpty(bankName)) {
			return name;
		}
		// Checks run in order and the first keyword found wins. For example, a bank name
		// containing both 物理 and 实验 yields "物", because 物理 is tested first.
		if (bankName.contains("数学")) {
			name = "数";
		} else if (bankName.contains("英语")) {
			name = "英";
		} else if (bankName.contains("语文")) {
			name = "语";
		} else if (bankName.contains("物理")) {
			name = "物";
		} else if (bankName.contains("化学")) {
			name = "化";
		} else if (bankName.contains("生物")) {
			name = "生";
		} else if (bankName.contains("体育")) {
			name = "体";
		} else if (bankName.contains("自然科学")) {
			name = "自";
		} else if (bankName.contains("思想品德")) {
			name = "德";
		} else if (bankName.contains("实验")) {
			name = "验";
		} else if (bankName.contains("地理")) {
			name = "地";
		} else if (bankName.contains("音乐")) {
			name = "音";
		} else if (bankName.contains("美术")) {
			name = "美";
		} else {
			// With no known subject keyword, the first UTF-16 char of the name is used.
			name = (String) bankName.subSequence(0, 1);// 截取第一个字
		}
		return name;
	}
}
