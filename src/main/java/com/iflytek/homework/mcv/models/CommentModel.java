/*
 * Carries a CommentsReturnType payload in its data field, on top of whatever BaseModel provides.
 */
package com.iflytek.homework.mcv.models;

import com.iflytek.commonlibrary.common.BaseModel;

public class CommentModel extends BaseModel{
	private CommentsReturnType data;

	public CommentsReturnType getData() {
		return data;
	}

	public void setData(CommentsReturnType data) {
		this.data = data;
	}

}
