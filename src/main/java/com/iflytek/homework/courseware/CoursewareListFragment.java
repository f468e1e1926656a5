package com.iflytek.homework.courseware;

import android.support.v4.app.Fragment;

/**
 * Parent of the courseware list pages. mCurrentTab is the tab being shown: child list pages read
 * it to decide whether unchecked courseware is listed (tab 0 hides it).
 */
public class CoursewareListFragment extends Fragment {

	/** 当前标签页 */
	public int mCurrentTab = 0;
}
