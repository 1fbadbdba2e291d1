package com.vallenix.android.gaokao.api.question;

import com.vallenix.android.gaokao.data.question.UserAnswer;
import com.vallenix.android.json.JsonMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交练习里一道题的作答；结果是服务器判过对错的作答
 */
public class IncrSubmitExerciseApi extends BaseQuestionApi<UserAnswer> {

    public IncrSubmitExerciseApi(int courseId, int exerciseId, UserAnswer answer) {
        super("POST", courseId, answer.getQuestionId(), "/exercises/" + exerciseId + "/submit", params(answer));
    }

    static Map<String, String> params(UserAnswer answer) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("questionId", String.valueOf(answer.getQuestionId()));
        params.put("answer", answer.getAnswer() == null ? "" : answer.getAnswer());
        params.put("time", String.valueOf(answer.getTime()));
        return params;
    }

    @Override
    protected UserAnswer decodeResponse(String body) throws Exception {
        return JsonMapper.readValue(body, UserAnswer.class);
    }
}
