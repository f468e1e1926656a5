/*
 * An empty Fragment subclass that adds no behaviour of its own.
 */
package com.iflytek.homework.courseware;

import android.support.v4.app.Fragment;

public class OtherCoursewareFragment extends Fragment {
}
