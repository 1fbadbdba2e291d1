/*
 * Common base for requests about one question in one course. It builds the URL under that course
 * and keeps both ids, so getCourseId and getQuestionId can report them.
 */
package com.vallenix.android.gaokao.api.question;

import com.vallenix.android.common.api.IQuestionApi;
import com.vallenix.android.common.network.api.AbstractApi;
import com.vallenix.android.gaokao.constant.CourseSetUrl;

import java.util.Map;

/**
 * 针对课程里一道题的请求；地址为课程前缀加 path
 */
public abstract class BaseQuestionApi<R> extends AbstractApi<R> implements IQuestionApi {
    private final int courseId;
    private final int questionId;

    protected BaseQuestionApi(String method, int courseId, int questionId, String path,
            Map<String, String> params) {
        // path is appended after the course segment: courseId 7 with "/collects/42" gives prefix +
        // "/courses/7/collects/42".
        super(method, CourseSetUrl.getPrefix() + "/courses/" + courseId + path, params);
        this.courseId = courseId;
        this.questionId = questionId;
    }

    @Override
    protected int getCourseId() {
        return courseId;
    }

    @Override
    public int getQuestionId() {
        return questionId;
    }
}
