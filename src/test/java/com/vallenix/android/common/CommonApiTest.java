/*
 * Tests AbstractApi against a local JDK HTTP server on a free port. The tests cover synchronous
 * calls, form and query encoding, the app version header and the session cookie. They also cover
 * the callback order of asynchronous calls, the course id and response handed to the application's
 * cache logic, HTTP status handling, and cancellation from a screen. Every response carries a
 * session cookie, X-Cache-Version 7 and the body "n1".
 */
package com.vallenix.android.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.common.logic.FbCacheLogic;
import com.vallenix.android.common.network.api.AbstractApi;
import com.vallenix.android.common.util.IOUtils;

import org.apache.http.HttpResponse;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApiTest.App.class)
public class CommonApiTest {

    /**
     * Application whose cache logic records each check as "courseId:X-Cache-Version:result", so
     * tests can see what AbstractApi passed in.
     */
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
    /**
     * Synchronized, because the server handler adds to it from its own threads while the test
     * reads it.
     */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Holds /slow requests until it is counted down in stopServer, or for at most 10 seconds.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Each request is recorded as method, URI, body, X-App-Version and Cookie; the last
            // two print "null" when absent.
            seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + new String(IOUtils.toByteArray(ex.getRequestBody()), "UTF-8")
                    + " v=" + ex.getRequestHeaders().getFirst("X-App-Version") + " c=" + ex.getRequestHeaders().getFirst("Cookie"));
            String path = ex.getRequestURI().getPath();
            if (path.equals("/slow")) {
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignore) {
                }
            }
            ex.getResponseHeaders().add("Set-Cookie", "sid=s1; Path=/");
            ex.getResponseHeaders().add("X-Cache-Version", "7");
            // Only /conflict answers 409; every other path answers 200, and every response has the
            // same 2-byte body.
            ex.sendResponseHeaders(path.equals("/conflict") ? 409 : 200, 2);
            ex.getResponseBody().write("n1".getBytes());
            ex.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Releasing the latch first lets a blocked /slow handler return before the server stops.
        release.countDown();
        server.stop(0);
    }

    /**
     * Api under test whose callbacks append to events; courseId, and whether status errors count
     * as handled, are set per test.
     */
    class Probe extends AbstractApi<String> {
        final List<String> events = new ArrayList<String>();
        boolean handleStatus;
        int courseId;

        Probe(String method, String path, Map<String, String> params) {
            super(method, "http://127.0.0.1:" + server.getAddress().getPort() + path, params);
        }

        @Override protected String decodeResponse(String body) { return body; }
        @Override protected int getCourseId() { return courseId; }
        @Override protected void onStart() { events.add("start"); }
        @Override protected void onSuccess(String result) { events.add("success " + result); }
        @Override protected void onFailed(ApiException e) { events.add("failed " + e.getClass().getSimpleName()); }
        @Override protected void onFinish() { events.add("finish"); }

        @Override
        protected boolean onHttpStatusException(HttpStatusException e) {
            events.add("status " + e.getStatusCode());
            return handleStatus;
        }

        String run(FbActivity activity) throws InterruptedException {
            call(activity);
            return await();
        }

        /**
         * Pumps the main looper every 10 ms for at most 500 rounds, about 5 seconds, until
         * "finish" appears, then returns the events either way.
         */
        String await() throws InterruptedException {
            for (int i = 0; i < 500 && !events.contains("finish"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return events.toString();
        }
    }

    @Test
    public void syncCallPostsFormSendsVersionAndKeepsSessionCookie() throws Exception {
        // The first request has no cookie, and its form body encodes '@' as %40.
        assertEquals("n1", new Probe("POST", "/login", Collections.singletonMap("email", "a@b.c")).syncCall(null));
        new Probe("GET", "/me", Collections.singletonMap("x", "1 2")).syncCall(null);
        // The second request sends back sid=s1 from the first response; its GET parameters go into
        // the query, with a space as '+', and its body is empty.
        assertEquals("[POST /login email=a%40b.c v=1.0.0 c=null, GET /me?x=1+2  v=1.0.0 c=sid=s1]", seen.toString());
    }

    @Test
    public void asyncCallDeliversSuccessOnMainThreadAndHandsCourseIdToCacheLogic() throws Exception {
        Probe api = new Probe("GET", "/q", null);
        api.courseId = 3;
        assertEquals("[start, success n1, finish]", api.run(null));
        // The cache logic received course id 3, header value 7 and result n1.
        assertEquals("[3:7:n1]", ((App) FbApplication.getInstance()).cacheChecks.toString());
    }

    @Test
    public void httpStatusGoesToOnFailedOnlyWhenNotHandled() throws Exception {
        Probe handled = new Probe("DELETE", "/conflict", null);
        handled.handleStatus = true;
        // When onHttpStatusException returns true, the 409 ends without onFailed; when it returns
        // false, onFailed gets the HttpStatusException.
        assertEquals("[start, status 409, finish]", handled.run(null));
        assertEquals("[start, status 409, failed HttpStatusException, finish]", new Probe("PUT", "/conflict", null).run(null));
    }

    @Test
    public void screenCancelsItsCallsWhichOnlyFinish() throws Exception {
        FbActivity activity = Robolectric.buildActivity(CommonActivityFlowTest.HostActivity.class).setup().get();
        Probe api = new Probe("GET", "/slow", null);
        api.call(activity);
        // Waits until the server has seen the request, so that cancelRequests hits a call in
        // flight.
        for (int i = 0; i < 500 && seen.isEmpty(); i++) {
            Thread.sleep(10);
        }
        activity.getContextDelegate().cancelRequests();
        // A cancelled call still gets start and finish, but neither success nor failure.
        assertEquals("[start, finish]", api.await());
    }
}
