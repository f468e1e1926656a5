package com.iflytek.mcv.app;

import com.iflytek.elpmobile.framework.ui.entity.BaseActivity;

/**
 * 课件列表界面的基类：课件下载完成后由下载器通知它刷新数据库中的列表。
 */
public abstract class BaseGridActivity extends BaseActivity {

	/** type 为下载的课件类型（是否为 H5） */
	public abstract void updateCoursewareDatabase(int type);
}
