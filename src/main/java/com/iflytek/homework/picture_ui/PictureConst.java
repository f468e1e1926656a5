/*
 * Shared intent keys and integer codes for the picture screens; PhotoGridActivity uses IMAGE_OBJ,
 * the "postion" key as a literal, and the upload types as intent flags.
 */
package com.iflytek.homework.picture_ui;

public class PictureConst {
	
	/*
	 * 手机相册中列表界面
	 */
	
	public static final String EXTRA_IMAGE_LIST = "postion";
	public static final String IMAGE_OBJ = "image_obj";
	
	//单击确定修改选择图片的数量
	public static final int PICTURE_COUNT_CHANGE = 1;
	//单击取消
	public static final int PICTURE_CANCEL = 2;
	//单击确定
	public static final int PICTURE_SURE = 3;
	
	
	/*
	 * 照相操作；已选图片展示操作
	 */
	
	public static final String OPERATE_OBJ = "operate_obj";
	
	public static final int TAKE_PICTURE = 4;
	public static final int SELECT_PHOTO = 5;
	public static final int OPERATE_PHOTO = 6;
	public static final int CANCEL_MVC = 7;
	public static final int SURE_MVC = 8;
	/**
	 * The two upload types are sent as intent flags and become the type argument of the broadcast.
	 */
	public static final int UPLOAD_ANSWER_TYPE = 9;
	public static final int UPLOAD_QUESTION_TYPE = 17;

}
