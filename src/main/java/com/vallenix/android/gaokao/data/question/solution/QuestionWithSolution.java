/*
 * Read-only holder for a question's id, content, option array, correct answer and solution.
 * getOptions returns the stored array itself, so changes made through it alter this object.
 */
package com.vallenix.android.gaokao.data.question.solution;

/**
 * 题目连同答案和解析；content、options、solution 是 UBB 文本。
 * correctAnswer 的写法见 UserAnswer。
 */
public class QuestionWithSolution {
    private int id;
    private String content;
    private String[] options;
    private String correctAnswer;
    private String solution;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String[] getOptions() {
        return options;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public String getSolution() {
        return solution;
    }
}
