/*
 * Wraps an exercise and filters its sheet's question ids through isQuestionValid, keeping sheet
 * order. A subclass can override that check, which also receives each id's position in the sheet.
 */
package com.vallenix.android.gaokao.logic;

import com.vallenix.android.gaokao.data.question.Exercise;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习数据包装类，只保留有效的题目
 */
public class ExerciseWrapper {
    private Exercise exercise;

    public ExerciseWrapper(Exercise exercise) {
        this.exercise = exercise;
    }

    public Exercise getExercise() {
        return exercise;
    }

    /** 有效题目的 id，按题目单中的顺序 */
    public List<Integer> getValidQuestionIds() {
        List<Integer> ids = new ArrayList<Integer>();
        int[] questionIds = exercise.getSheet().getQuestionIds();
        for (int i = 0; i < questionIds.length; i++) {
            if (isQuestionValid(questionIds[i], i)) {
                ids.add(questionIds[i]);
            }
        }
        return ids;
    }

    /**
     * The base rule keeps only positive ids, so 0 or negative entries in the sheet are dropped;
     * index is not used here.
     */
    protected boolean isQuestionValid(int qid, int index) {
        return qid > 0;
    }
}
