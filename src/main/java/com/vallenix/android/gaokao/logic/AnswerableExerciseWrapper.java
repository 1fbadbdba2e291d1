/*
 * Narrows the exercise wrapper so a question counts as valid only when the base check passes and
 * the question type at the same index in the given array is answerable according to QuestionUtils.
 */
package com.vallenix.android.gaokao.logic;

import com.vallenix.android.gaokao.data.question.Exercise;
import com.vallenix.android.gaokao.util.QuestionUtils;

/**
 * 可答题的练习数据包装类
 * 只有题型可作答的题目才视为有效
 *
 */
public class AnswerableExerciseWrapper extends ExerciseWrapper {
    private int[] questionTypes;

    public AnswerableExerciseWrapper(Exercise exercise, int[] questionTypes) {
        super(exercise);
        this.questionTypes = questionTypes;
    }

    @Override
    protected boolean isQuestionValid(int qid, int index) {
        // The array is indexed by question position, so it needs an entry for every index the base
        // class checks.
        return super.isQuestionValid(qid, index) && QuestionUtils.isAnswerable(questionTypes[index]);
    }
}
