/*
 * Bitmap cache with an in-memory LRU sized in bytes and, for remote URLs, a disk layer.
 * getBitmapFromRemoteUrl checks memory, then disk, then downloads over HttpURLConnection; it saves
 * downloads to disk and puts every result into memory. Local URIs and drawable resources use
 * memory only, under derived keys. Download failures surface as ApiException, or as
 * RequestAbortedException when the thread was interrupted.
 */
package com.vallenix.android.common.misc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.vallenix.android.common.FbApplication;
import com.vallenix.android.common.dataSource.localcache.FbImageLocalCache;
import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.common.exception.RequestAbortedException;
import com.vallenix.android.common.util.IOUtils;
import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.common.util.L;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片缓存：内存（LRU，按字节数，最多占可用内存的 1/8），远程图片再加一层磁盘缓存 FbImageLocalCache。
 */
public class FbBitmapCache {

    private final LruCache<String, Bitmap> memCache;
    private final FbImageLocalCache localCache = new FbImageLocalCache();

    public FbBitmapCache() {
        // Capacity is one eighth of the max heap in bytes, clamped to int range. For example, a 64
        // MB heap gives 8 MB, which fits two 1000x1000 ARGB_8888 bitmaps at 4,000,000 bytes each.
        memCache = new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // At least 1, so even an empty bitmap counts toward the limit.
                return Math.max(1, value.getByteCount());
            }
        };
    }

    /** 只查内存 */
    public Bitmap getBitmapIfExist(String key) {
        return key == null ? null : memCache.get(key);
    }

    /** 内存、磁盘、下载依次尝试；在后台线程调用 */
    public Bitmap getBitmapFromRemoteUrl(String url) throws ApiException, RequestAbortedException {
        Bitmap bitmap = getBitmapIfExist(url);
        if (bitmap != null) {
            return bitmap;
        }
        if (localCache.isImageExist(url)) {
            DisplayMetrics dm = FbApplication.getInstance().getResources().getDisplayMetrics();
            // Decoding is bounded by the longer screen side, e.g. 1280 on a 720x1280 display.
            bitmap = localCache.getImage(url, Math.max(dm.widthPixels, dm.heightPixels));
        }
        if (bitmap == null) {
            bitmap = download(url);
            try {
                // A failed disk save is only logged; the downloaded bitmap is still cached in
                // memory and returned.
                localCache.saveImage(url, bitmap);
                localCache.clearImageCache();
            } catch (IOException e) {
                L.e(this, e);
            }
        }
        memCache.put(url, bitmap);
        return bitmap;
    }

    private Bitmap download(String url) throws ApiException, RequestAbortedException {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int status = conn.getResponseCode();
            // Integer division keeps only 2xx: 304 gives 3 and throws HttpStatusException, while
            // any 2xx goes on to decoding.
            if (status / 100 != 2) {
                throw new HttpStatusException(status);
            }
            in = conn.getInputStream();
            byte[] data = IOUtils.toByteArray(in);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                throw new ApiException("not an image: " + url);
            }
            return bitmap;
        } catch (IOException e) {
            // AsyncTask.cancel(true) 打断线程时按取消处理
            if (Thread.currentThread().isInterrupted()) {
                throw new RequestAbortedException(url);
            }
            throw new ApiException(e);
        } finally {
            // Runs on every path, including thrown exceptions, so the stream is closed and the
            // connection released.
            IOUtils.closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public Bitmap getBitmapFromUri(Uri uri, int width, int height, boolean desiredFullSize) throws IOException {
        // Memory is checked under the key ImageUtils derives from the same four arguments; a null
        // decode is not cached, so the next call retries.
        String key = ImageUtils.getImageUrlFromLocalUri(uri, width, height, desiredFullSize);
        Bitmap bitmap = getBitmapIfExist(key);
        if (bitmap == null) {
            bitmap = ImageUtils.getBitmapFromUri(uri, width, height, desiredFullSize);
            if (bitmap != null) {
                memCache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    /** 非位图资源（如 xml shape）返回 null */
    public Bitmap getBitmapFromDrawableId(int drawableResId) {
        String key = "drawable://" + drawableResId;
        Bitmap bitmap = getBitmapIfExist(key);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(FbApplication.getInstance().getResources(), drawableResId);
            if (bitmap != null) {
                memCache.put(key, bitmap);
            }
        }
        return bitmap;
    }
}
