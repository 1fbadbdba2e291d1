/*
 * Loads a bitmap from a file or content URI, either scaled to fit a box or scaled and
 * centre-cropped to fill it, and builds a cache key for such a load. A load takes two decode
 * passes: the first reads only the image size, and the second decodes with a power-of-two sample
 * size. A matrix then scales the result and crops it.
 */
package com.vallenix.android.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.vallenix.android.common.FbApplication;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /** 本地图片按 uri + 尺寸 + 是否裁剪 区分的缓存 key */
    public static String getImageUrlFromLocalUri(Uri uri, int width, int height, boolean isCrop) {
        return uri + "#" + width + "x" + height + (isCrop ? "c" : "");
    }

    /** 长边不超过 maxSize；读不到时返回 null */
    public static Bitmap getBitmapFromUri(Uri uri, int maxSize) {
        try {
            return getBitmapFromUri(uri, maxSize, maxSize, false);
        } catch (IOException e) {
            L.e(ImageUtils.class, e);
            return null;
        }
    }

    /**
     * crop 为 true 时缩放并居中裁剪成正好 width x height，否则等比缩小到放得进 width x height。
     */
    public static Bitmap getBitmapFromUri(Uri uri, int width, int height, boolean crop) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only pass fills outWidth and outHeight without creating a bitmap; the stream is
        // used up, so decode opens it again below.
        opts.inJustDecodeBounds = true;
        decode(uri, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            throw new IOException("not an image: " + uri);
        }
        int sample = 1;
        // Doubles the sample while the halved image still covers the box: 4000x3000 into 1000x1000
        // gives 2000x1500, which covers it, so sample 2; 1000x750 does not, so the decode yields
        // 2000x1500.
        while (width > 0 && height > 0 && opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap src = decode(uri, opts);
        // A box with a zero or negative side returns the sampled bitmap without scaling.
        if (src == null || width <= 0 || height <= 0) {
            return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        float scale;
        if (crop) {
            // Crop example from 2000x1500 into 1000x1000: scale is max(0.5, 0.667) = 0.667, the
            // kept area is 1500x1500 starting at x 250, and scaling it gives 1000x1000.
            scale = Math.max((float) width / w, (float) height / h);
            w = Math.min(w, Math.round(width / scale));
            h = Math.min(h, Math.round(height / scale));
        } else {
            // Fit example: min(1, 0.5, 0.667) = 0.5 turns 2000x1500 into 1000x750; the cap of 1
            // means a small image is never enlarged.
            scale = Math.min(1f, Math.min((float) width / w, (float) height / h));
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        return Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h, matrix, true);
    }

    private static Bitmap decode(Uri uri, BitmapFactory.Options opts) throws IOException {
        String scheme = uri.getScheme();
        InputStream in = scheme == null || "file".equals(scheme) ? new FileInputStream(uri.getPath())
                : FbApplication.getInstance().getContentResolver().openInputStream(uri);
        // openInputStream can return null instead of throwing, so that case becomes an IOException
        // too.
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            IOUtils.closeQuietly(in);
        }
    }
}
