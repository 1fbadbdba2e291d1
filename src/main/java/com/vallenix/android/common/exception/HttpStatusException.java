/*
 * ApiException carrying a non-2xx status code; for example, 404 gives the message "http status
 * 404".
 */
package com.vallenix.android.common.exception;

/** 服务器返回非 2xx 状态码 */
public class HttpStatusException extends ApiException {
    private final int statusCode;

    public HttpStatusException(int statusCode) {
        super("http status " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
