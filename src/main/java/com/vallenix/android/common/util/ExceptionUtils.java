/*
 * Reads the HTTP status code from a status exception, mapping a missing exception to 0.
 */
package com.vallenix.android.common.util;

import com.vallenix.android.common.exception.HttpStatusException;

public class ExceptionUtils {

    /** 状态码；exception 为 null 时返回 0 */
    public static int getHttpStatusCode(HttpStatusException exception) {
        return exception == null ? 0 : exception.getStatusCode();
    }
}
