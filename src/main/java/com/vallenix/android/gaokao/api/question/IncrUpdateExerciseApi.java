/*
 * Sends a PUT of one answer to the exercise's incr path, with the same questionId, answer and time
 * parameters as the submit request.
 */
package com.vallenix.android.gaokao.api.question;

import com.vallenix.android.gaokao.data.question.UserAnswer;

/**
 * 保存练习里一道题的作答（不判分）
 */
public class IncrUpdateExerciseApi extends BaseQuestionApi<Void> {

    public IncrUpdateExerciseApi(int courseId, int exerciseId, UserAnswer answer) {
        super("PUT", courseId, answer.getQuestionId(), "/exercises/" + exerciseId + "/incr",
                IncrSubmitExerciseApi.params(answer));
    }
}
