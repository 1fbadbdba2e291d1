/*
 * Sends a GET for one kind of per-question state in a course, with the ids as one comma list. The
 * result is decoded into a map from question id to state string.
 */
package com.vallenix.android.gaokao.api.question;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.common.network.api.AbstractApi;
import com.vallenix.android.gaokao.constant.CourseSetUrl;
import com.vallenix.android.json.JsonMapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * 当前用户在一批题目上的一类状态（kind：meta、collect、note）：题目 id → 状态
 */
public class GetQuestionStatesApi extends AbstractApi<Map<Integer, String>> {
    private final int courseId;

    public GetQuestionStatesApi(int courseId, String kind, int[] ids) {
        // Arrays.toString gives "[3, 15, 42]", and the regex strips the brackets and spaces to
        // leave "3,15,42". An empty array sends an empty string.
        super("GET", CourseSetUrl.getPrefix() + "/courses/" + courseId + "/questions/" + kind,
                Collections.singletonMap("ids", Arrays.toString(ids).replaceAll("[\\[\\] ]", "")));
        this.courseId = courseId;
    }

    @Override
    protected int getCourseId() {
        return courseId;
    }

    @Override
    protected Map<Integer, String> decodeResponse(String body) throws Exception {
        return JsonMapper.readValue(body, new TypeToken<Map<Integer, String>>() {}.getType());
    }
}
