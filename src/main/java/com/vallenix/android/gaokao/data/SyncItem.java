/*
 * Holds one data category's sync outcome, read through two getters: a whole-category discard flag
 * and an array of ids.
 */
package com.vallenix.android.gaokao.data;

/**
 * 一类数据的同步结果：discard 表示本地整类作废；diff 为有变化的 id
 */
public class SyncItem {
    private boolean discard;
    private int[] diff;

    public boolean isDiscard() {
        return discard;
    }

    public int[] getDiff() {
        return diff;
    }
}
