// Stand-in for the app's API server, which can't be had here: an HTTP answer (status, headers, body).
package com.vallenix.android.stub.server;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Response {
    private static final Gson GSON = new Gson();

    final int status;
    final String contentType;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<String, String>();

    private Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Response json(Object body) {
        return status(200, body);
    }

    public static Response status(int code) {
        return new Response(code, "text/plain; charset=utf-8", new byte[0]);
    }

    public static Response status(int code, Object jsonBody) {
        return new Response(code, "application/json; charset=utf-8",
                GSON.toJson(jsonBody).getBytes(StandardCharsets.UTF_8));
    }

    public static Response bytes(String contentType, byte[] body) {
        return new Response(200, contentType, body);
    }

    public Response header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** 登录态: Set-Cookie: sid=... */
    public Response cookie(String sid) {
        return header("Set-Cookie", "sid=" + sid + "; Path=/");
    }
}
