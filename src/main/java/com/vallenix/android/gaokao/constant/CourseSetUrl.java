/*
 * Builds course-set URLs from a cached prefix. Every URL method goes through getPrefix, and
 * resetPrefix clears the cache so the next call rebuilds it.
 */
package com.vallenix.android.gaokao.constant;

import com.vallenix.android.gaokao.AppConfig;

/**
 * 课程集合下的地址：前缀随主机和课程集合而定，主机改变时由 ApeUrl.setHost 清掉重算
 */
public class CourseSetUrl {

    /**
     * Null until getPrefix first builds it, and null again after resetPrefix.
     */
    private static String prefix;

    public static void resetPrefix() {
        prefix = null;
    }

    public static String getPrefix() {
        if (prefix == null) {
            // Joins ApeUrl's prefix with the course-set id read from AppConfig at this moment; id
            // 3 gives ApeUrl prefix + "/coursesets/3". A later change of course set is picked up
            // only after resetPrefix.
            prefix = ApeUrl.getPrefix() + "/coursesets/" + AppConfig.getInstance().getConfig().getCourseSet().getId();
        }
        return prefix;
    }

    /** 用户题库（quiz）里的课程列表 */
    public static String quizCoursesUrl(int quizId) {
        return getPrefix() + "/quizzes/" + quizId + "/courses";
    }

    /** 题霸榜 */
    public static String getTibaUrl() {
        return getPrefix() + "/rank/tiba";
    }

    /** 学霸榜 */
    public static String getXuebaUrl() {
        return getPrefix() + "/rank/xueba";
    }

    /** 最新客户端的版本 */
    public static String clientVersionUrl() {
        return getPrefix() + "/client/version";
    }

    /** 新版客户端的下载页 */
    public static String forceUpdateUrl() {
        return getPrefix() + "/client/download";
    }
}
