/*
 * Side menu for a single course: the base menu, with no course list and no extra behaviour.
 */
package com.vallenix.android.gaokao.ui.home;

import android.content.Context;

/**
 * 只有一门课程时的左侧菜单：只有菜单项
 */
public class SingleCourseHomeSlidingView extends HomeSlidingView {

    public SingleCourseHomeSlidingView(Context context, MultiCourseHomeSlidingView.MultiCourseSlidingViewDelegate delegate) {
        super(context, delegate);
    }
}
