/*
 * Turns cache version data into CacheVersion objects, either from maps already split by course or
 * from the X-Cache-Version header of an API response. Every public method goes through the private
 * parse, which keeps each value that reads as a long and quietly drops the rest. For a response,
 * parseCacheVersion first builds a key-to-string map from the header and parses it for the given
 * course. It then copies the course-set keys into a second version under
 * CacheLogic.COURSE_ID_SPECIAL.
 */
package com.vallenix.android.gaokao.util;

import android.util.Pair;

import com.vallenix.android.gaokao.data.CacheVersion;
import com.vallenix.android.gaokao.logic.CacheLogic;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheUtils {
    /** 课程 API 的响应头：本课程的各项版本，形如 "global=3;c=2;s=1" */
    public static final String HEADER_CACHE_VERSION = "X-Cache-Version";

    /** 课程集合级别的键（其余键属于课程） */
    private static final List<String> COURSE_SET_KEYS = Arrays.asList(
            CacheVersion.KEY_SWITCH, CacheVersion.KEY_QUIZ_SWITCH, CacheVersion.KEY_MESSAGE);

    public static CacheVersion parseCourseSetCacheVersion(Map<String, String> versions) {
        return parse(CacheLogic.COURSE_ID_SPECIAL, versions);
    }

    /**
     * The result has one entry per input course id, each parsed under that same id; null input
     * gives an empty map.
     */
    public static Map<Integer, CacheVersion> parseCourseCacheVersions(Map<Integer, Map<String, String>> versions) {
        Map<Integer, CacheVersion> ret = new HashMap<Integer, CacheVersion>();
        if (versions != null) {
            for (Map.Entry<Integer, Map<String, String>> e : versions.entrySet()) {
                ret.put(e.getKey(), parse(e.getKey(), e.getValue()));
            }
        }
        return ret;
    }

    /**
     * 读响应头里的版本：first 为其中课程集合级别的键，second 为本课程的全部键。没有响应头时两者为空版本。
     */
    public static Pair<CacheVersion, CacheVersion> parseCacheVersion(int courseId, HttpResponse response) {
        Map<String, String> values = new HashMap<String, String>();
        // With no response, or no header, the map stays empty, so both returned versions hold no
        // keys.
        Header header = response == null ? null : response.getFirstHeader(HEADER_CACHE_VERSION);
        if (header != null && header.getValue() != null) {
            for (String item : header.getValue().split(";")) {
                int i = item.indexOf('=');
                // i > 0 drops items with no '=' or with an empty key; for "global=3;c=2;s=1" the
                // map becomes global→"3", c→"2", s→"1", and a repeated key keeps its last value.
                if (i > 0) {
                    values.put(item.substring(0, i).trim(), item.substring(i + 1));
                }
            }
        }
        CacheVersion course = parse(courseId, values);
        CacheVersion courseSet = new CacheVersion(CacheLogic.COURSE_ID_SPECIAL);
        for (String key : course.keys()) {
            if (COURSE_SET_KEYS.contains(key)) {
                courseSet.setVersion(key, course.getVersion(key));
            }
        }
        return new Pair<CacheVersion, CacheVersion>(courseSet, course);
    }

    /** 不是数字的版本跳过 */
    private static CacheVersion parse(int courseId, Map<String, String> versions) {
        CacheVersion cacheVersion = new CacheVersion(courseId);
        if (versions != null) {
            for (Map.Entry<String, String> e : versions.entrySet()) {
                try {
                    // The value is trimmed here, while the key was trimmed when split; a
                    // non-numeric or null value throws, and that key is left out.
                    cacheVersion.setVersion(e.getKey(), Long.parseLong(e.getValue().trim()));
                } catch (RuntimeException ex) {
                    // 不是数字
                }
            }
        }
        return cacheVersion;
    }
}
