package com.vallenix.android.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.*;
import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.common.logic.FbCacheLogic;
import com.vallenix.android.common.network.api.AbstractApi;
import com.vallenix.android.common.util.IOUtils;
import com.vallenix.android.json.JsonMapper;

import org.apache.http.HttpResponse;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApiTest.App.class)
public class CommonApiTest {

    public static class App extends FbApplication {
        final List<String> cacheChecks = new ArrayList<String>();

        @Override
        public FbCacheLogic getCacheLogic() {
            return new FbCacheLogic() {
                @Override
                public void checkCourseCacheAfterApi(int courseId, AbstractApi api, HttpResponse response, Object result) {
                    cacheChecks.add(courseId + ":" + response.getFirstHeader("X-Cache-Version").getValue() + ":" + result);
                }
            };
        }
    }

    private HttpServer server;
    private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String body = new String(IOUtils.toByteArray(ex.getRequestBody()), "UTF-8");
                seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body + " v="
                        + ex.getRequestHeaders().getFirst("X-App-Version") + " c=" + ex.getRequestHeaders().getFirst("Cookie"));
                String path = ex.getRequestURI().getPath();
                boolean conflict = path.equals("/conflict");
                if (path.equals("/slow")) {
                    try {
                        release.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException ignore) {
                    }
                }
                ex.getResponseHeaders().add("Set-Cookie", "sid=s1; Path=/");
                ex.getResponseHeaders().add("X-Cache-Version", "7");
                byte[] bytes = (conflict ? "taken" : "{\"name\":\"n1\"}").getBytes("UTF-8");
                ex.sendResponseHeaders(conflict ? 409 : 200, bytes.length);
                ex.getResponseBody().write(bytes);
                ex.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        release.countDown();
        server.stop(0);
    }

    static class Named {
        String name;
    }

    class Probe extends AbstractApi<String> {
        final List<String> events = new ArrayList<String>();
        boolean handleStatus;
        int courseId;

        Probe(String method, String path, Map<String, String> params) {
            super(method, "http://127.0.0.1:" + server.getAddress().getPort() + path, params);
        }

        @Override
        protected String decodeResponse(String body) {
            return JsonMapper.readValue(body, Named.class).name;
        }

        @Override
        protected int getCourseId() {
            return courseId;
        }

        @Override
        protected void onStart() {
            events.add("start");
        }

        @Override
        protected void onSuccess(String result) {
            events.add("success " + result);
        }

        @Override
        protected boolean onHttpStatusException(HttpStatusException e) {
            events.add("status " + e.getStatusCode() + " " + e.getBody());
            return handleStatus;
        }

        @Override
        protected void onFailed(ApiException e) {
            events.add("failed " + e.getClass().getSimpleName());
        }

        @Override
        protected void onFinish() {
            events.add("finish");
        }

        void await() throws InterruptedException {
            for (int i = 0; i < 500 && !events.contains("finish"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
    }

    @Test
    public void syncCallPostsFormSendsVersionAndKeepsSessionCookie() throws Exception {
        Probe api = new Probe("POST", "/login", Collections.singletonMap("email", "a@b.c"));
        assertEquals("n1", api.syncCall(null));
        new Probe("GET", "/me", Collections.singletonMap("x", "1 2")).syncCall(null);
        assertEquals("POST /login email=a%40b.c v=1.0.0 c=null", seen.get(0));
        assertEquals("GET /me?x=1+2  v=1.0.0 c=sid=s1", seen.get(1));
    }

    @Test
    public void asyncCallDeliversSuccessOnMainThreadAndHandsCourseIdToCacheLogic() throws Exception {
        Probe api = new Probe("GET", "/q", null);
        api.courseId = 3;
        api.call(null);
        api.await();
        assertEquals("[start, success n1, finish]", api.events.toString());
        assertEquals("[3:7:n1]", ((App) FbApplication.getInstance()).cacheChecks.toString());
    }

    @Test
    public void httpStatusGoesToOnFailedOnlyWhenNotHandled() throws Exception {
        Probe handled = new Probe("DELETE", "/conflict", null);
        handled.handleStatus = true;
        handled.call(null);
        handled.await();
        assertEquals("[start, status 409 taken, finish]", handled.events.toString());

        Probe unhandled = new Probe("PUT", "/conflict", null);
        unhandled.call(null);
        unhandled.await();
        assertEquals("[start, status 409 taken, failed HttpStatusException, finish]", unhandled.events.toString());
    }

    @Test
    public void cancelledCallOnlyFinishes() throws Exception {
        Probe api = new Probe("GET", "/slow", null);
        api.call(null);
        for (int i = 0; i < 500 && seen.isEmpty(); i++) {
            Thread.sleep(10);
        }
        api.cancel();
        api.await();
        assertEquals("[start, finish]", api.events.toString());
    }
}
