/*
 * Integer codes for exercise sheet types; only codes 2 and 3 count as paper types, so keypoint
 * sheets and unknown codes do not.
 */
package com.vallenix.android.gaokao.util;

/**
 * 练习题目单的类型
 */
public class ExerciseUtils {
    public static final int SHEET_TYPE_KEYPOINT = 1;
    public static final int SHEET_TYPE_PAPER = 2;
    public static final int SHEET_TYPE_PAPER_SIMULATION = 3;

    /** 试卷类的题目单按章节显示标题 */
    public static boolean isPaperType(int sheetType) {
        return sheetType == SHEET_TYPE_PAPER || sheetType == SHEET_TYPE_PAPER_SIMULATION;
    }
}
