package com.vallenix.android.common.exception;

/** 服务器返回非 2xx 状态码 */
public class HttpStatusException extends ApiException {
    private final int statusCode;
    private final String body;

    public HttpStatusException(int statusCode, String body) {
        super("http status " + statusCode);
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }
}
