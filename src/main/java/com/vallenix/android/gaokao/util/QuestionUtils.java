/*
 * Integer codes for question types; only codes 1 and 2 count as answerable, so blank-filling,
 * essay and unknown codes give false.
 */
package com.vallenix.android.gaokao.util;

/**
 * 题型
 */
public class QuestionUtils {
    public static final int TYPE_SINGLE_CHOICE = 1;
    public static final int TYPE_MULTI_CHOICE = 2;
    public static final int TYPE_BLANK_FILLING = 3;
    public static final int TYPE_ESSAY = 4;

    /** 选择题可以在客户端作答，填空和解答题不可 */
    public static boolean isAnswerable(int questionType) {
        return questionType == TYPE_SINGLE_CHOICE || questionType == TYPE_MULTI_CHOICE;
    }
}
