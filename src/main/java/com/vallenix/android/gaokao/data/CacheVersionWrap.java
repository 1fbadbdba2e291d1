/*
 * Shape of the cache-versions response: course-set versions as a key-to-string map, plus
 * per-course maps keyed by course id. Its values are strings, unlike the long values of
 * CacheVersion.
 */
package com.vallenix.android.gaokao.data;

import java.util.Map;

/**
 * GetCacheVersionsApi 的结果：课程集合级别的版本，以及各课程（课程 id → 键 → 版本）的版本
 */
public class CacheVersionWrap {
    private Map<String, String> courseSetVersions;
    private Map<Integer, Map<String, String>> courseVersions;

    public Map<String, String> getCourseSetVersions() {
        return courseSetVersions;
    }

    public Map<Integer, Map<String, String>> getCourseVersions() {
        return courseVersions;
    }
}
