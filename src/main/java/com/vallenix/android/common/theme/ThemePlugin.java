/*
 * Applies theme resources to views: drawables come through the shared bitmap cache with a resource
 * fallback, remote images come from the cache only, and background colours are resolved by
 * ThemeUtils. A single instance, created on first use, serves all callers and keeps no state of
 * its own.
 */
package com.vallenix.android.common.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.vallenix.android.common.dataSource.FbDataSource;
import com.vallenix.android.common.ui.AsyncImageView;

/**
 * 按当前主题给 view 设图片、背景色。
 */
public class ThemePlugin {

    private static ThemePlugin instance;

    private ThemePlugin() {

    }

    public static ThemePlugin getInstance() {
        if (instance == null) {
            synchronized (ThemePlugin.class) {
                if (instance == null) {
                    instance = new ThemePlugin();
                }
            }
        }
        return instance;
    }

    /** 位图资源走共享的 FbBitmapCache；0 表示清空图片 */
    public void applyImageResource(Context context, ImageView imageView, int drawableResId) {
        // A resource id of 0 is not looked up; the view's drawable is cleared instead.
        if (drawableResId == 0) {
            imageView.setImageDrawable(null);
            return;
        }
        // When the cache gives null for this id, the drawable is loaded directly from resources.
        Bitmap bitmap = FbDataSource.getInstance().bitmapCache().getBitmapFromDrawableId(drawableResId);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageDrawable(context.getResources().getDrawable(drawableResId));
        }
    }

    /**
     * The context is taken from the view.
     */
    public void applyImageResource(ImageView imageView, int drawableResId) {
        applyImageResource(imageView.getContext(), imageView, drawableResId);
    }

    /** 已加载过的远程图片重新从缓存设上 */
    public void applyAsyncImageResource(AsyncImageView imageView, String url) {
        // Nothing is fetched here: if the URL is not cached, the view keeps whatever it already
        // shows.
        Bitmap bitmap = FbDataSource.getInstance().bitmapCache().getBitmapIfExist(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public void applyBackgroundColor(Context context, View view, int colorResId) {
        // Only this overload accepts a null view; the two-argument one calls view.getContext()
        // first.
        if (view != null) {
            view.setBackgroundColor(ThemeUtils.processColor(context, colorResId));
        }
    }

    public void applyBackgroundColor(View view, int colorResId) {
        applyBackgroundColor(view.getContext(), view, colorResId);
    }
}
