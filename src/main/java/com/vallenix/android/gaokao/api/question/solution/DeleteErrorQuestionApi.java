/*
 * Sends a DELETE on the course's errors/{questionId} path; the base class keeps the question id
 * for getQuestionId.
 */
package com.vallenix.android.gaokao.api.question.solution;

import com.vallenix.android.gaokao.api.question.BaseQuestionApi;

/**
 * 从错题里移除一道题
 */
public class DeleteErrorQuestionApi extends BaseQuestionApi<Void> {

    public DeleteErrorQuestionApi(int courseId, int questionId) {
        super("DELETE", courseId, questionId, "/errors/" + questionId, null);
    }
}
