/*
 * Holds a course's home-page display name and hidden flag; the flag's getter is named getHidden,
 * not isHidden.
 */
package com.vallenix.android.gaokao.data.course;

import com.vallenix.android.common.data.BaseData;

/**
 * 课程在首页的配置：显示名和是否隐藏
 */
public class CourseConfig extends BaseData {
    private String name;
    private boolean hidden;

    public String getName() {
        return name;
    }

    public boolean getHidden() {
        return hidden;
    }
}
