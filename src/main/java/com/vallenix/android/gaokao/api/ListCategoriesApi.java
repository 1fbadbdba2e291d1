/*
 * Sends a GET for a course's categories, narrowed by one question kind. The body decodes to an
 * array of Keypoint.
 */
package com.vallenix.android.gaokao.api;

import com.vallenix.android.common.network.api.AbstractApi;
import com.vallenix.android.gaokao.constant.CourseSetUrl;
import com.vallenix.android.gaokao.data.keypoint.Keypoint;
import com.vallenix.android.json.JsonMapper;

import java.util.Collections;

/**
 * 列出课程里有某类题目（错题、收藏、笔记）的知识点，每个知识点带上这类题目的 id
 */
public class ListCategoriesApi extends AbstractApi<Keypoint[]> {

    public ListCategoriesApi(int courseId, Filter filter) {
        // The filter parameter is the enum name lower-cased, so COLLECT is sent as "collect". This
        // toLowerCase uses the device's default locale.
        super("GET", CourseSetUrl.getPrefix() + "/courses/" + courseId + "/categories",
                Collections.singletonMap("filter", filter.name().toLowerCase()));
    }

    @Override
    protected Keypoint[] decodeResponse(String body) throws Exception {
        return JsonMapper.readValue(body, Keypoint[].class);
    }

    /** 题目分类：错题、收藏、笔记 */
    public enum Filter {
        ERROR, COLLECT, NOTES
    }
}
