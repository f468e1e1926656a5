/*
 * Gives the base courseware fragment its list URL from UrlFactoryEx.
 */
package com.iflytek.homework.courseware;

import com.iflytek.homework.director.UrlFactoryEx;

public class MyCoursewareFragment extends CommonCoursewareFragment {
    @Override
    protected void setUrl() {
        mUrl = UrlFactoryEx.getCoursewareList();
    }
}
