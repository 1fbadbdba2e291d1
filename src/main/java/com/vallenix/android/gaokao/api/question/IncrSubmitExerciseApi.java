/*
 * Sends a POST of one answer to an exercise's submit path. The answer fields are built by params,
 * which IncrUpdateExerciseApi also uses.
 */
package com.vallenix.android.gaokao.api.question;

import com.vallenix.android.gaokao.data.question.UserAnswer;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交练习里一道题的作答，由服务器判分（答错的进错题）
 */
public class IncrSubmitExerciseApi extends BaseQuestionApi<Void> {

    public IncrSubmitExerciseApi(int courseId, int exerciseId, UserAnswer answer) {
        super("POST", courseId, answer.getQuestionId(), "/exercises/" + exerciseId + "/submit", params(answer));
    }

    static Map<String, String> params(UserAnswer answer) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("questionId", String.valueOf(answer.getQuestionId()));
        // A null answer is sent as an empty string, so the key is present in every request. time
        // is sent as its decimal string.
        params.put("answer", answer.getAnswer() == null ? "" : answer.getAnswer());
        params.put("time", String.valueOf(answer.getTime()));
        return params;
    }
}
