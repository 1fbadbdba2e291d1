/*
 * Numeric course set ids. UniConfig compares CourseSet.getId against four of them to answer
 * isGaokao, isGaozhong, isChuzhong and isSikao.
 */
package com.vallenix.android.gaokao.constant;

public class CourseSetConst {
    public static final int ID_SERVANT = 1; // 公务员
    public static final int ID_SIKAO = 3; // 司法考试
    public static final int ID_KYZZ = 4;
    public static final int ID_GAOKAO = 12;
	public static final int ID_GAOZHONG = 42;
    public static final int ID_CHUZHONG = 53; // 初中
}
