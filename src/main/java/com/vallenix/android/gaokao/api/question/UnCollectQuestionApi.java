/*
 * Sends a DELETE on the same collects/{questionId} path that CollectQuestionApi posts to, with no
 * parameters.
 */
package com.vallenix.android.gaokao.api.question;

/**
 * 取消收藏
 */
public class UnCollectQuestionApi extends BaseQuestionApi<Void> {

    public UnCollectQuestionApi(int courseId, int questionId) {
        super("DELETE", courseId, questionId, "/collects/" + questionId, null);
    }
}
