/*
 * Logs a statistics event and its values under the tag "GL"; a null or empty map logs the event
 * name alone, otherwise the map's toString is appended.
 */
package com.vallenix.android.common.util;

import java.util.Map;

/**
 * 统计事件：这里不接统计平台，每个事件连同它的值通过 L 记入日志。
 */
public class GL {

    public static void i(String event, Map<String, Object> addition) {
        L.i("GL", addition == null || addition.isEmpty() ? event : event + " " + addition);
    }
}
