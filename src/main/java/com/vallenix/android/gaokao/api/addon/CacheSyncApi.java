/*
 * Sends a GET for a course's sync data since a given global version. The body is decoded into a
 * SyncData.
 */
package com.vallenix.android.gaokao.api.addon;

import com.vallenix.android.common.network.api.AbstractApi;
import com.vallenix.android.gaokao.constant.CourseSetUrl;
import com.vallenix.android.gaokao.data.SyncData;
import com.vallenix.android.json.JsonMapper;

import java.util.Collections;

/**
 * 课程自给定全局版本以来的数据变化
 */
public class CacheSyncApi extends AbstractApi<SyncData> {
    /**
     * Stored so that getCourseId can report which course this request belongs to; the course-set
     * level requests do not override it.
     */
    private final int courseId;

    /**
     * The global version goes as a decimal string under "version", so 1024 is sent as "1024".
     */
    public CacheSyncApi(int courseId, long globalVersion) {
        super("GET", CourseSetUrl.getPrefix() + "/courses/" + courseId + "/sync",
                Collections.singletonMap("version", String.valueOf(globalVersion)));
        this.courseId = courseId;
    }

    @Override
    protected int getCourseId() {
        return courseId;
    }

    @Override
    protected SyncData decodeResponse(String body) throws Exception {
        return JsonMapper.readValue(body, SyncData.class);
    }
}
