package com.iflytek.commonlibrary.picture_ui;

/**
 * 图片相关常量
 */
public class PictureConst {
	/**
	 * 当前选中图片数量发生变化
	 */
	public static final int PICTURE_COUNT_CHANGE = 1;
	/**
	 * 图片选择界面取消
	 */
	public static final int PICTURE_CANCEL = 2;
	/**
	 * 图片选择界面确定
	 */
	public static final int PICTURE_SURE = 3;
	/**
	 * 拍照
	 */
	public static final int TAKE_PICTURE = 4;
	/**
	 * 选择照片
	 */
	public static final int SELECT_PHOTO = 5;
	/**
	 * 操作图片
	 */
	public static final int OPERATE_PHOTO = 6;
	/**
	 * 
	 * 判断板后点击取消 图片回滚
	 */
	public static final int CANCEL_MVC = 7;
	/**
	 * 
	 * 判断板后点击确定 图片回滚
	 */
	public static final int SURE_MVC = 8;

	/**
	 * 答案类型
	 */
	public static final int UPLOAD_ANSWER_TYPE = 9;

	/**
	 * 题目类型
	 */
	public static final int UPLOAD_QUESTION_TYPE = 17;

	/**
	 * 位置参数的key
	 */
	public static final String EXTRA_IMAGE_LIST = "postion";
	/**
	 * imageNativeType对象的key
	 */
	public static final String OPERATE_OBJ = "operate_obj";
	/**
	 * imageObj对象的key
	 */
	public static final String IMAGE_OBJ = "image_obj";

}
