/*
 * Runs one HTTP request over HttpURLConnection and passes the decoded result to overridable hooks.
 * call() moves to the main thread, registers the request with the activity delegate, calls
 * onStart, may show a loading dialog, and runs execute() on a shared thread pool. It then posts
 * deliver() back to the main thread, which picks onSuccess, onHttpStatusException or onFailed, or
 * none of them after a cancel, and in every case dismisses the dialog, unregisters the request and
 * calls onFinish. syncCall() runs execute() on the calling thread and throws instead. cancel() may
 * come from any thread: it sets the volatile aborted flag and disconnects whatever connection
 * execute() has published.
 */
package com.vallenix.android.common.network.api;

import android.os.Handler;
import android.os.Looper;

import com.vallenix.android.common.FbApplication;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.dataSource.FbDataSource;
import com.vallenix.android.common.dataSource.FbPrefStore;
import com.vallenix.android.common.delegate.context.FbActivityDelegate;
import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.common.exception.RequestAbortedException;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.logic.FbCacheLogic;
import com.vallenix.android.common.util.HttpUtils;
import com.vallenix.android.common.util.IOUtils;
import com.vallenix.android.common.util.L;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 一次 HTTP API 请求。call() 在后台线程请求、在主线程回调；syncCall() 阻塞地请求。
 * 会话 cookie 存在 FbPrefStore，每个请求带 X-App-Version 头。
 */
public abstract class AbstractApi<R> {
    /**
     * A cached pool makes new threads as needed and reuses idle ones, so concurrent requests have
     * no upper bound.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String httpMethod;
    private final String requestUrl;
    private final Map<String, String> requestParams;
    /**
     * Only cancel() sets this and nothing resets it, so a cancelled instance fails every later
     * execute() with RequestAbortedException.
     */
    private volatile boolean aborted;
    /**
     * Non-null only from just before connect() until the finally block of execute(); cancel()
     * reads it from another thread.
     */
    private volatile HttpURLConnection connection;

    /**
     * For POST and PUT, params are form-encoded into the body; for any other method they are
     * appended to the URL.
     */
    protected AbstractApi(String method, String url, Map<String, String> params) {
        this.httpMethod = method;
        this.requestUrl = url;
        this.requestParams = params;
    }

    // **** hooks **** //
    /** 把响应体解析成结果；默认没有结果（Void） */
    protected R decodeResponse(String body) throws Exception {
        // Any exception thrown by an override is wrapped in ApiException by execute().
        return null;
    }

    /** 大于 0 时，请求成功后交给 FbCacheLogic 检查该课程的缓存 */
    protected int getCourseId() {
        // The default of 0 makes checkCourseCache return without touching the cache.
        return 0;
    }

    protected void onStart() {
    }

    protected void onSuccess(R result) {
    }

    /**
     * The default only logs the error.
     */
    protected void onFailed(ApiException exception) {
        L.e(this, exception);
    }

    /** 返回 true 表示已处理，不再调 onFailed */
    protected boolean onHttpStatusException(HttpStatusException exception) {
        // The default of false lets the status error fall through to onFailed.
        return false;
    }

    protected void onFinish() {
    }

    /** 请求期间显示的对话框（需要 call 时传入 activity） */
    protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
        // This is only consulted when call() gets an activity that has a delegate; syncCall()
        // never shows a dialog.
        return null;
    }

    // **** calls **** //
    public R syncCall(FbActivity activity) throws ApiException, RequestAbortedException {
        // The request is registered while it runs and removed in the finally block, even when
        // execute() throws.
        FbActivityDelegate delegate = activity == null ? null : activity.getContextDelegate();
        if (delegate != null) {
            delegate.addRequest(this);
        }
        try {
            return execute();
        } finally {
            if (delegate != null) {
                delegate.removeRequest(this);
            }
        }
    }

    /** 异步请求；可在任何线程调用，回调都在主线程 */
    public void call(final FbActivity activity) {
        // startCall runs hooks and shows the dialog, so it must run on the main thread.
        Runnable start = new Runnable() {
            @Override
            public void run() {
                startCall(activity);
            }
        };
        // On the main thread it runs at once, so onStart happens before call() returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            new Handler(Looper.getMainLooper()).post(start);
        }
    }

    /**
     * Disconnecting unblocks a connect or read in progress, which then throws IOException; because
     * aborted is already set, execute() reports that as RequestAbortedException.
     */
    public void cancel() {
        aborted = true;
        // A local copy is used because execute() may set the field to null between the check and
        // the disconnect.
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    private void startCall(FbActivity activity) {
        final FbActivityDelegate delegate = activity == null ? null : activity.getContextDelegate();
        if (delegate != null) {
            delegate.addRequest(this);
        }
        onStart();
        final Class<? extends FbProgressDialogFragment> dialogClass =
                delegate == null ? null : getLoadingDialogClass();
        if (dialogClass != null) {
            delegate.showDialog(dialogClass);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                R result = null;
                Exception error = null;
                try {
                    // Any Exception is caught here, runtime ones included, and carried to the main
                    // thread instead of being thrown on the pool thread.
                    result = execute();
                } catch (Exception e) {
                    error = e;
                }
                final R r = result;
                final Exception err = error;
                // Callbacks run on the main thread, like the start.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(delegate, dialogClass, r, err);
                    }
                });
            }
        });
    }

    private void deliver(FbActivityDelegate delegate, Class<? extends FbProgressDialogFragment> dialogClass,
            R result, Exception error) {
        try {
            // After a cancel neither onSuccess nor onFailed runs, even when the result arrived
            // before cancel() was called.
            if (aborted || error instanceof RequestAbortedException) {
                // 已取消：只调 onFinish
            } else if (error == null) {
                onSuccess(result);
            } else if (!(error instanceof HttpStatusException) || !onHttpStatusException((HttpStatusException) error)) {
                onFailed(error instanceof ApiException ? (ApiException) error : new ApiException(error));
            }
        } finally {
            // Cleanup and onFinish run even when a hook throws.
            if (delegate != null) {
                if (dialogClass != null) {
                    delegate.dismissDialog(dialogClass);
                }
                delegate.removeRequest(this);
            }
            onFinish();
        }
    }

    // **** http **** //
    private R execute() throws ApiException, RequestAbortedException {
        // A request cancelled before it starts never opens a connection.
        checkAborted();
        HttpURLConnection c = null;
        try {
            // The method is matched exactly in upper case. With "GET" and {a=1}, a goes into the
            // URL; with "POST", the URL is unchanged and a goes into the body.
            boolean hasBody = "POST".equals(httpMethod) || "PUT".equals(httpMethod);
            String url = hasBody ? requestUrl : HttpUtils.appendParams(requestUrl, requestParams);
            c = (HttpURLConnection) new URL(url).openConnection();
            // Timeouts are in milliseconds: 15 s to connect and 30 s between reads.
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setUseCaches(false);
            c.setRequestMethod(httpMethod);
            c.setRequestProperty("X-App-Version", FbApplication.getInstance().getVersionName());
            FbPrefStore prefStore = FbDataSource.getInstance().getPrefStore();
            // This sends the session cookie kept from earlier responses.
            if (prefStore.getCookie() != null) {
                c.setRequestProperty("Cookie", prefStore.getCookie());
            }
            byte[] bytes = null;
            if (hasBody) {
                // Fixed-length streaming sets Content-Length to the byte count, so exactly these
                // bytes must be written.
                bytes = HttpUtils.encodeParams(requestParams).getBytes("UTF-8");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                c.setFixedLengthStreamingMode(bytes.length);
            }
            // 先登记再连：TLS 握手中 cancel() 的 disconnect 也能中断它；连上后再检查一次取消
            connection = c;
            c.connect();
            checkAborted();
            if (bytes != null) {
                OutputStream out = c.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    IOUtils.closeQuietly(out);
                }
            }
            // Reading the status sends the request and reads the response headers.
            int status = c.getResponseCode();
            // For a repeated header HttpURLConnection returns one value, the last. The cookie is
            // saved even when the status is an error.
            String cookie = c.getHeaderField("Set-Cookie");
            if (cookie != null) {
                // Only the name=value part is kept: "sid=x; Path=/" is stored as "sid=x".
                prefStore.setCookie(cookie.split(";", 2)[0]);
            }
            // Any status outside 200 to 299, such as 304 or 404, throws before the body is read.
            if (status < 200 || status >= 300) {
                throw new HttpStatusException(status);
            }
            InputStream in = c.getInputStream();
            String body;
            try {
                // The body is always decoded as UTF-8, whatever charset the response declares.
                body = new String(IOUtils.toByteArray(in), "UTF-8");
            } finally {
                IOUtils.closeQuietly(in);
            }
            // This catches a cancel that came during the read without causing an IOException.
            checkAborted();
            R result;
            try {
                result = decodeResponse(body);
            } catch (Exception e) {
                throw new ApiException(e);
            }
            checkCourseCache(c, status, result);
            return result;
        } catch (IOException e) {
            // An IOException after a cancel is reported as an abort; others, such as timeouts,
            // become ApiException.
            if (aborted) {
                throw new RequestAbortedException(e.getMessage());
            }
            throw new ApiException(e);
        } finally {
            // The field is cleared so a late cancel() no longer sees this connection; disconnect
            // then runs on every path.
            connection = null;
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private void checkAborted() throws RequestAbortedException {
        if (aborted) {
            throw new RequestAbortedException("request cancelled");
        }
    }

    private void checkCourseCache(HttpURLConnection c, int status, R result) {
        int courseId = getCourseId();
        FbCacheLogic cacheLogic = FbApplication.getInstance().getCacheLogic();
        if (courseId <= 0 || cacheLogic == null) {
            return;
        }
        // The status and headers are rebuilt as an Apache HttpResponse with no body and a null
        // reason phrase, because that is what the cache logic takes.
        HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, null);
        for (Map.Entry<String, List<String>> header : c.getHeaderFields().entrySet()) {
            // HttpURLConnection lists the status line under a null key, so it is skipped.
            if (header.getKey() != null) {
                for (String value : header.getValue()) {
                    response.addHeader(header.getKey(), value);
                }
            }
        }
        try {
            // A runtime failure here is logged, and the decoded result is still returned.
            cacheLogic.checkCourseCacheAfterApi(courseId, this, response, result);
        } catch (RuntimeException e) {
            // 缓存检查失败不影响这次请求的结果
            L.e(this, e);
        }
    }

}
