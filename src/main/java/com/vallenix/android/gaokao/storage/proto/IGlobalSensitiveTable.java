/*
 * Callback for tables holding course-wide data, given the course whose global data is stale.
 */
package com.vallenix.android.gaokao.storage.proto;

/**
 * 课程的全局数据作废时要清掉该课程数据的表
 */
public interface IGlobalSensitiveTable {
    void onGlobalUpdate(int courseId);
}
