// Stand-in for the app's API server, which can't be had here: a small in-process HTTP server
// (JDK com.sun.net.httpserver on 127.0.0.1, ephemeral port) answering the paths ApeUrl and
// CourseSetUrl build. Each area installs its routes from its own XRoutes class.
package com.vallenix.android.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vallenix.android.common.util.IOUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private static final String PREFIX = "/android";

    /** "方法 路径" 的正则 → 处理者; 在构造时装好, 之后只读 */
    private final Map<Pattern, Handler> routes = new LinkedHashMap<Pattern, Handler>();
    private final State state = new State();
    final SyncRoutes sync;
    private HttpServer server;
    private ExecutorService executor;

    private StubServer() {
        RegisterRoutes.install(this);
        HomeRoutes.install(this);
        sync = SyncRoutes.install(this);
        MediaRoutes.install(this);
    }

    public static StubServer start() {
        StubServer s = new StubServer();
        try {
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.executor = Executors.newCachedThreadPool();
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::serve);
        s.server.start();
        return s;
    }

    /** 传给 ApeUrl.setHost 的 "127.0.0.1:PORT" */
    public String getHostSetting() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public State state() {
        return state;
    }

    /** pathRegex 匹配去掉 "/android" 前缀后的路径 (其他路径, 如 "/stub/...", 原样匹配); 先注册者优先 */
    public void route(String method, String pathRegex, Handler h) {
        routes.put(Pattern.compile(method + " " + pathRegex), h);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(PREFIX + "/")) {
                path = path.substring(PREFIX.length());
            }
            String body = new String(IOUtils.toByteArray(ex.getRequestBody()), StandardCharsets.UTF_8);
            Response res = Response.status(404);
            for (Map.Entry<Pattern, Handler> r : routes.entrySet()) {
                Matcher m = r.getKey().matcher(ex.getRequestMethod() + " " + path);
                if (m.matches()) {
                    res = r.getValue().handle(new Request(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body, m, state));
                    break;
                }
            }
            send(ex, res);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, Response.status(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, Response res) throws IOException {
        for (Map.Entry<String, String> h : res.headers.entrySet()) {
            ex.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", res.contentType);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        if (res.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(res.body);
            }
        }
    }
}
