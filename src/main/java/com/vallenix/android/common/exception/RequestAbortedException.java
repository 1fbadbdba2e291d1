/*
 * Checked signal of cancellation; FbBitmapCache passes the aborted URL as the message.
 */
package com.vallenix.android.common.exception;

/** 请求被取消 */
public class RequestAbortedException extends Exception {

    public RequestAbortedException(String message) {
        super(message);
    }
}
