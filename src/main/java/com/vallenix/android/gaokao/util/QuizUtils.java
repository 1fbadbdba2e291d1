/*
 * Counts the days to the next exam day, June 7, and compares that count with the one last stored
 * in preferences to decide whether to show it.
 */
package com.vallenix.android.gaokao.util;

import com.vallenix.android.gaokao.datasource.DataSource;

import java.util.Calendar;

/**
 * 考试倒计时
 */
public class QuizUtils {

    /** 高考在每年 6 月 7 日 */
    private static final int EXAM_MONTH = Calendar.JUNE;
    private static final int EXAM_DAY = 7;

    /**
     * 今天到下一次考试还有几天；考试当天为 0，考试过后算到明年的考试
     */
    public static int getExamCountDown() {
        // Calendar.getInstance uses the device's default time zone, so "today" is the local date.
        return daysToExam(Calendar.getInstance());
    }

    /** now 那天到下一次考试的天数 */
    public static int daysToExam(Calendar now) {
        Calendar today = (Calendar) now.clone();
        today.set(Calendar.HOUR_OF_DAY, 12);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar exam = (Calendar) today.clone();
        exam.set(Calendar.MONTH, EXAM_MONTH);
        exam.set(Calendar.DAY_OF_MONTH, EXAM_DAY);
        // On the exam day itself, exam is not before today and the result is 0; on June 8 it moves
        // to the next June 7, giving 364, or 365 when a February 29 lies between.
        if (exam.before(today)) {
            exam.add(Calendar.YEAR, 1);
        }
        // 都取中午，夏令时前后相差的一小时不影响取整
        return (int) Math.round((exam.getTimeInMillis() - today.getTimeInMillis()) / (24 * 3600 * 1000.0));
    }

    /**
     * 要显示的倒计时天数；今天已经显示过（与上次显示的天数相同）时为 -1，即不显示
     */
    public static int getShowCountDown() {
        int countDown = getExamCountDown();
        if (countDown == DataSource.getInstance().getPrefStore().getLastCountDown()) {
            return -1;
        }
        return countDown;
    }
}
