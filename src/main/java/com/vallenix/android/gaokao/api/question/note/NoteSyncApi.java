/*
 * Sends a GET for the ids of a course's questions whose notes changed since a local note version.
 * The ids are decoded from a JSON array of integers.
 */
package com.vallenix.android.gaokao.api.question.note;

import com.vallenix.android.common.network.api.AbstractApi;
import com.vallenix.android.gaokao.constant.CourseSetUrl;
import com.vallenix.android.json.JsonMapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 自给定笔记版本以来笔记有变化的题目 id。不带课程 id，不交给 CacheLogic 检查：
 * 这个请求本身就在笔记版本的检查里发出，响应头里的新笔记版本会再触发一次同步
 */
public class NoteSyncApi extends AbstractApi<List<Integer>> {
    public NoteSyncApi(int courseId, long localVersion) {
        super("GET", CourseSetUrl.getPrefix() + "/courses/" + courseId + "/notes/sync",
                Collections.singletonMap("version", String.valueOf(localVersion)));
    }

    @Override
    protected List<Integer> decodeResponse(String body) throws Exception {
        // Arrays.asList returns a fixed-size list backed by the array, so adding or removing
        // elements throws UnsupportedOperationException.
        return Arrays.asList(JsonMapper.readValue(body, Integer[].class));
    }
}
