/*
 * One page of courseware items plus the total count; data is null until set and may hold fewer
 * items than total.
 */
package com.iflytek.homework.courseware.model;

import java.util.List;

/**
 * Description: 我的课件列表（返回 data 部分），total 为总数
 */
public class MaterialListModel {
	private int total;
	private List<MaterialModel> data;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<MaterialModel> getData() {
		return data;
	}

	public void setData(List<MaterialModel> data) {
		this.data = data;
	}
}
