// Stand-in for the app's API server, which can't be had here: a small in-process HTTPS server
// (JDK com.sun.net.httpserver on 127.0.0.1, ephemeral port) answering the paths ApeUrl and
// CourseSetUrl build. Each area installs its routes from its own XRoutes class. Its certificate
// is its own (made once by the JDK's keytool); the test JVM trusts it as a device trusts the real
// server's, and the app's own certificate and host checks stay as they are.
package com.vallenix.android.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.vallenix.android.common.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StubServer {
    private static final String PREFIX = "/android";

    /** "方法 路径" 的正则 → 处理者; 在构造时装好, 之后只读 */
    private final Map<Pattern, Handler> routes = new LinkedHashMap<Pattern, Handler>();
    private final State state = new State();
    final SyncRoutes sync;
    private HttpsServer server;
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
            SSLContext tls = tls();
            s.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.server.setHttpsConfigurator(new HttpsConfigurator(tls));
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.executor = Executors.newCachedThreadPool();
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::serve);
        s.server.start();
        return s;
    }

    /** 替身的证书 (名字与 SAN 都是 127.0.0.1) 和对它的信任; 证书只在 target/ 里还没有时生成 */
    private static SSLContext tls() throws Exception {
        char[] pass = "stubpass".toCharArray();
        File store = new File("target", "stub-tls.p12");
        if (!store.exists()) {
            store.getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
                    "-storepass", new String(pass), "-keystore", store.getPath()).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, pass);
        }
        KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        km.init(keys, pass);
        TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tm.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
        return tls;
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
