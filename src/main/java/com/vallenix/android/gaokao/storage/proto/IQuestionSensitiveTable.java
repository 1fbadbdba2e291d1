/*
 * Callback for tables caching per-question data, given the course and the changed question ids.
 */
package com.vallenix.android.gaokao.storage.proto;

/**
 * 题目有变化时要清掉这些题目数据的表
 */
public interface IQuestionSensitiveTable {
    void onQuestionUpdate(int courseId, int[] questionIds);
}
