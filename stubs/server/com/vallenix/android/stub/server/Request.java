// Stand-in for the app's API server, which can't be had here: one incoming request as the routes see it.
package com.vallenix.android.stub.server;

import com.sun.net.httpserver.Headers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

public class Request {
    private final Headers headers;
    private final Matcher matcher;
    private final State state;
    private final Map<String, String> params = new HashMap<String, String>();

    Request(String query, Headers headers, String body, Matcher matcher, State state) {
        this.headers = headers;
        this.matcher = matcher;
        this.state = state;
        parse(query);
        parse(body); // 请求体都是 form-urlencoded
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
        return headers.getFirst(name);
    }

    public String group(int i) {
        return matcher.group(i);
    }

    /** 会话用户 ("sid" cookie), 未登录为 null */
    public State.User user() {
        String all = header("Cookie");
        if (all != null) {
            for (String c : all.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("sid")) {
                    return state.sessions.get(kv[1]);
                }
            }
        }
        return null;
    }
}
