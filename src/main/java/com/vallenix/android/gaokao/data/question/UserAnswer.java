/*
 * Records one answer to a question: the question id, the answer string and the time spent, all set
 * once by the constructor; the no-argument form leaves the answer null and both numbers zero.
 */
package com.vallenix.android.gaokao.data.question;

/**
 * 用户对一道题的作答。answer 与 QuestionWithSolution.correctAnswer 同一写法：
 * 选项下标，多选时按升序以逗号分隔，如 "0,2"；time 为用时（秒）。
 */
public class UserAnswer {
    private int questionId;
    private String answer;
    private int time;

    public UserAnswer() {
    }

    public UserAnswer(int questionId, String answer, int time) {
        this.questionId = questionId;
        this.answer = answer;
        this.time = time;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getAnswer() {
        return answer;
    }

    public int getTime() {
        return time;
    }
}
