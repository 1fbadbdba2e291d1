/*
 * Sends a GET for the user's answers to a set of questions in a course, decoded into a UserAnswer
 * array. Since entries can be absent or reordered, match them by question id, not by array
 * position.
 */
package com.vallenix.android.gaokao.api.question;

import com.vallenix.android.common.network.api.AbstractApi;
import com.vallenix.android.gaokao.constant.CourseSetUrl;
import com.vallenix.android.gaokao.data.question.UserAnswer;
import com.vallenix.android.json.JsonMapper;

import java.util.Arrays;
import java.util.Collections;

/**
 * 取当前用户对一组题目最近一次的作答；没作答过的题目不在结果里，顺序也不保证
 */
public class GetUserAnswersApi extends AbstractApi<UserAnswer[]> {

    public GetUserAnswersApi(int courseId, int[] questionIds) {
        // The ids are joined the same way as in GetQuestionStatesApi, so {5, 9} is sent as "5,9".
        super("GET", CourseSetUrl.getPrefix() + "/courses/" + courseId + "/answers",
                Collections.singletonMap("ids", Arrays.toString(questionIds).replaceAll("[\\[\\] ]", "")));
    }

    @Override
    protected UserAnswer[] decodeResponse(String body) throws Exception {
        return JsonMapper.readValue(body, UserAnswer[].class);
    }
}
