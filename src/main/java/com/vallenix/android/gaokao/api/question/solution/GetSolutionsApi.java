/*
 * Sends a GET for questions with their solutions in a course, decoded into a QuestionWithSolution
 * array. Because entries can be missing or reordered, results must be matched by id.
 */
package com.vallenix.android.gaokao.api.question.solution;

import com.vallenix.android.common.network.api.AbstractApi;
import com.vallenix.android.gaokao.constant.CourseSetUrl;
import com.vallenix.android.gaokao.data.question.solution.QuestionWithSolution;
import com.vallenix.android.json.JsonMapper;

import java.util.Arrays;
import java.util.Collections;

/**
 * 取一组题目连同答案和解析；服务器没有的题目不在结果里，顺序也不保证
 */
public class GetSolutionsApi extends AbstractApi<QuestionWithSolution[]> {

    public GetSolutionsApi(int courseId, int[] questionIds) {
        // The ids go as one comma list, so {10, 11} becomes "10,11".
        super("GET", CourseSetUrl.getPrefix() + "/courses/" + courseId + "/solutions",
                Collections.singletonMap("ids", Arrays.toString(questionIds).replaceAll("[\\[\\] ]", "")));
    }

    @Override
    protected QuestionWithSolution[] decodeResponse(String body) throws Exception {
        return JsonMapper.readValue(body, QuestionWithSolution[].class);
    }
}
