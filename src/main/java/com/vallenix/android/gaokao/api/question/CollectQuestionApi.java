/*
 * Sends a POST to the course's collects/{questionId} path with no parameters; the result is Void.
 */
package com.vallenix.android.gaokao.api.question;

/**
 * 收藏题目
 */
public class CollectQuestionApi extends BaseQuestionApi<Void> {

    public CollectQuestionApi(int courseId, int questionId) {
        super("POST", courseId, questionId, "/collects/" + questionId, null);
    }
}
