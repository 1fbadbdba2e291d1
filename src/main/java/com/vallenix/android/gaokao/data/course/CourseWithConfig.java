/*
 * Pairs a course id with its CourseConfig, which holds that course's home-page display name and
 * hidden flag.
 */
package com.vallenix.android.gaokao.data.course;

import com.vallenix.android.common.data.BaseData;

/**
 * 用户题库里的一门课程及其配置
 */
public class CourseWithConfig extends BaseData {
    private int id;
    private CourseConfig config;

    public int getId() {
        return id;
    }

    public CourseConfig getConfig() {
        return config;
    }
}
