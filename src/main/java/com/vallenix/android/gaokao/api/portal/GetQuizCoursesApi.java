/*
 * Sends a GET for the courses of one quiz; CourseSetUrl.quizCoursesUrl puts the quiz id in the
 * path. The body decodes to a CourseWithConfig array, kept in the order received.
 */
package com.vallenix.android.gaokao.api.portal;

import com.vallenix.android.common.network.api.AbstractApi;
import com.vallenix.android.gaokao.constant.CourseSetUrl;
import com.vallenix.android.gaokao.data.course.CourseWithConfig;
import com.vallenix.android.json.JsonMapper;

/**
 * 用户题库里的课程（含配置），按题库给出的顺序
 */
public class GetQuizCoursesApi extends AbstractApi<CourseWithConfig[]> {

    public GetQuizCoursesApi(int quizId) {
        super("GET", CourseSetUrl.quizCoursesUrl(quizId), null);
    }

    @Override
    protected CourseWithConfig[] decodeResponse(String body) throws Exception {
        return JsonMapper.readValue(body, CourseWithConfig[].class);
    }
}
