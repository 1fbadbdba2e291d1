/*
 * Checked failure of an API call, constructed from a message or wrapping an underlying cause.
 */
package com.vallenix.android.common.exception;

/** 请求 API 失败（网络、解析等） */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }

    public ApiException(Throwable cause) {
        super(cause);
    }
}
