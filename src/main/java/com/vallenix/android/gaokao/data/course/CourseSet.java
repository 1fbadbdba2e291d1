/*
 * Carries only a course set's numeric id, exposed through a single getter.
 */
package com.vallenix.android.gaokao.data.course;

import com.vallenix.android.common.data.BaseData;

/**
 * 课程集合（高考、高中、初中……），见 CourseSetConst
 */
public class CourseSet extends BaseData {
    private int id;

    public int getId() {
        return id;
    }
}
