/*
 * String keys for Intent extras passed between activities: selection options, the selected result,
 * a tapped image's position, orientation and edit mode, plus an integer result code.
 */
package com.iflytek.commonlibrary.photoviews.emulatewechat.constant;

public interface Constants {
    /**
     * 相册界面是否是确定
     */
    String IS_CONFIRM="is_confirm";
    /**
     * 相册界面最大选择图片数量
     */
    String MAX_SELECT_COUNT="max_select_count";
    /**
     * 相册界面是单选还是多选
     */
    String IS_SINGLE="is_single";
    /**
     * 相册界面选中的图片集合的key
     */
    String RESULT_KEY="resultKey";
    /**
     * 图片缩放编辑页面点击的图片在图片集合中下标
     */
    String POSITION = "position";
    /**
     * 读取方向信息
     */
    String ORIENTATION_KEY = "OrientationKey";

    /**
     * 是否是可编辑的图片集合
     */
    String IS_EDIT = "is_edit";

    /**
     * Activity之间的返回码
     */
    int RESULT_CODE = 18;
}
