// Stand-in for the app's API server, which can't be had here: one incoming request as the routes see it.
package com.vallenix.android.stub.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class Request {
    private final String method;
    private final String path;
    private final Map<String, List<String>> headers;
    private final String body;
    private final Matcher matcher;
    private final State state;
    private final Map<String, String> params = new HashMap<String, String>();

    Request(String method, String path, String query, Map<String, List<String>> headers, String body,
            Matcher matcher, State state) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.body = body;
        this.matcher = matcher;
        this.state = state;
        parse(query);
        String type = header("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(body);
        }
    }

    private void parse(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = decode(i < 0 ? pair : pair.substring(0, i));
            if (!k.isEmpty() && !params.containsKey(k)) {
                params.put(k, i < 0 ? "" : decode(pair.substring(i + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String method() {
        return method;
    }

    /** 去掉 "/android" 前缀后的路径 */
    public String path() {
        return path;
    }

    public String body() {
        return body;
    }

    public String param(String name) {
        return params.get(name);
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (RuntimeException e) {
            return def;
        }
    }

    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    public String group(int i) {
        return matcher.group(i);
    }

    public String cookie(String name) {
        String all = header("Cookie");
        if (all != null) {
            for (String c : all.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    /** 会话用户 ("sid" cookie), 未登录为 null */
    public State.User user() {
        return state.userForSession(cookie("sid"));
    }
}
