/*
 * Holds the course list in one process-wide instance. setAll replaces the list with an
 * unmodifiable copy, and getAll and isMultiCourse read it. clearQuizCourseLocalCache resets it to
 * empty, so the next home-screen load fetches it again. Every accessor is synchronized on the
 * instance, so a reader sees either the whole old list or the whole new one.
 */
package com.vallenix.android.gaokao.logic;

import com.vallenix.android.gaokao.data.course.CourseWithConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 用户题库的课程列表，取自服务器，缓存在内存里
 */
public class CourseLogic extends BaseLogic {

    private static CourseLogic instance;

    /**
     * Starts empty rather than null, so callers of getAll can test isEmpty without a null check.
     */
    private List<CourseWithConfig> courses = Collections.emptyList();

    private CourseLogic() {
    }

    public static CourseLogic getInstance() {
        if (instance == null) {
            synchronized (CourseLogic.class) {
                if (instance == null) {
                    instance = new CourseLogic();
                }
            }
        }
        return instance;
    }

    /** 缓存的课程，含隐藏的；没有加载过（或缓存被清掉）时为空 */
    public synchronized List<CourseWithConfig> getAll() {
        return courses;
    }

    public synchronized void setAll(CourseWithConfig[] all) {
        // The ArrayList copy detaches the cache from the caller's array, so later writes to that
        // array do not change the cached list.
        courses = Collections.unmodifiableList(new ArrayList<CourseWithConfig>(Arrays.asList(all)));
    }

    /** 课程（含隐藏的）多于一门；与首页按课程数选侧边栏的规则一致 */
    public synchronized boolean isMultiCourse() {
        return courses.size() > 1;
    }

    /** 课程有变（如知识点结构更新）时清掉缓存，下次进首页重新加载 */
    public synchronized void clearQuizCourseLocalCache() {
        courses = Collections.emptyList();
    }
}
