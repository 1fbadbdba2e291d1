/*
 * Holds the six kinds of change a sync response can carry, one getter each. Every getter's result
 * has to be null-checked, since an unchanged kind is left null.
 */
package com.vallenix.android.gaokao.data;

/**
 * CacheSyncApi 的结果：自给定全局版本以来各类数据的变化（没有变化的类为 null）
 */
public class SyncData {
    private SyncItem allData;
    private SyncItem questionData;
    private SyncItem keypointData;
    private SyncItem keypointTreeData;
    private SyncItem courseData;
    private SyncItem paperListData;

    public SyncItem getAllData() {
        return allData;
    }

    public SyncItem getQuestionData() {
        return questionData;
    }

    public SyncItem getKeypointData() {
        return keypointData;
    }

    public SyncItem getKeypointTreeData() {
        return keypointTreeData;
    }

    public SyncItem getCourseData() {
        return courseData;
    }

    public SyncItem getPaperListData() {
        return paperListData;
    }
}
