/*
 * Logs an image cache clean-up as old and new size, tagged with the runtime class name so a
 * subclass logs under its own name.
 */
package com.vallenix.android.common.util;

/**
 * 框架的统计：不接统计平台，事件记入日志。gaokao 的 Statistics 继承它。
 */
public class FbStatistics {

    public void logClearImageSize(long oldSize, long newSize) {
        L.i(this, "clear image cache: " + oldSize + " -> " + newSize);
    }
}
