/*
 * Sends a GET for the course set's feature switches. A JSON object is decoded into a map from
 * switch name to on/off.
 */
package com.vallenix.android.gaokao.api.portal;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.common.network.api.AbstractApi;
import com.vallenix.android.gaokao.constant.CourseSetUrl;
import com.vallenix.android.json.JsonMapper;

import java.util.Map;

/**
 * 课程集合的功能开关（开关名 → 是否打开）
 */
public class GetCourseSetSwitchApi extends AbstractApi<Map<String, Boolean>> {

    public GetCourseSetSwitchApi() {
        super("GET", CourseSetUrl.getPrefix() + "/switch", null);
    }

    @Override
    protected Map<String, Boolean> decodeResponse(String body) throws Exception {
        // The TypeToken keeps the generic Map<String, Boolean> type, which a plain class literal
        // would lose to erasure.
        return JsonMapper.readValue(body, new TypeToken<Map<String, Boolean>>() {}.getType());
    }
}
