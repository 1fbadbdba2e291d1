/*
 * Sends a GET for the cache versions under the current course-set prefix. The JSON body is decoded
 * into a CacheVersionWrap holding the course-set versions and the per-course versions.
 */
package com.vallenix.android.gaokao.api;

import com.vallenix.android.common.network.api.AbstractApi;
import com.vallenix.android.gaokao.constant.CourseSetUrl;
import com.vallenix.android.gaokao.data.CacheVersionWrap;
import com.vallenix.android.json.JsonMapper;

/**
 * 当前用户在课程集合及其各课程上的缓存版本
 */
public class GetCacheVersionsApi extends AbstractApi<CacheVersionWrap> {

    public GetCacheVersionsApi() {
        super("GET", CourseSetUrl.getPrefix() + "/cache/versions", null);
    }

    @Override
    protected CacheVersionWrap decodeResponse(String body) throws Exception {
        return JsonMapper.readValue(body, CacheVersionWrap.class);
    }
}
