package com.iflytek.mcv.app;

import com.iflytek.elpmobile.framework.ui.entity.BaseActivity;

/**
 * 显示导入课件的界面的基类；页面显示层据此计算可用高度（上下各留一栏）。
 */
public class BaseImportedCourse extends BaseActivity {
}
