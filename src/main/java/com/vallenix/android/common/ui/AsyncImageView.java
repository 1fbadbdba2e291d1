/*
 * Shows a preview drawable, then replaces it with a bitmap taken from the shared bitmap cache or
 * loaded by an AsyncTask from a local Uri or a remote URL. The view tracks one loader at a time in
 * imageLoader. A new load cancels the tracked remote loader, unless that loader has the same id
 * and is still running, in which case the new load is skipped. A finished loader applies its
 * bitmap only if it is still the tracked loader. The fields imageLoaded, mode and url decide what
 * applyTheme re-themes, and ImageLoadedCallback reports success or failure to the caller.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.vallenix.android.common.R;
import com.vallenix.android.common.dataSource.FbDataSource;
import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.RequestAbortedException;
import com.vallenix.android.common.misc.FbBitmapCache;
import com.vallenix.android.common.theme.IThemable;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.theme.ThemeUtils;
import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.common.util.L;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class AsyncImageView extends ImageView implements IThemable {

    /**
     * This drawable, along with both default images, is put into the cache by the static block
     * below.
     */
    private static final int BLANK_IMAGE_RESOURCE_ID = R.drawable.blank_image;

    private enum Mode {
        NONE, LOCAL, REMOTE;
    }

    public interface ImageLoadedCallback {
        public void onImageLoaded(boolean success);
    }

    public AsyncImageView(Context context) {
        super(context);
        init(context, LayoutInflater.from(context), null);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, LayoutInflater.from(context), attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, LayoutInflater.from(context), attrs);
    }

    /**
     * Empty hook for subclasses; it runs after the field initializers, so mode is already NONE
     * here.
     */
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {

    }

    private Mode mode = Mode.NONE;
    private boolean imageLoaded = false;
    private String url;
    private int previewDrawableId;
    private ImageLoader imageLoader;
    private boolean themeEnable;
    private boolean previewThemeEnable;
    private ImageLoadedCallback imageLoadedCallback;

    /**
     * Returns the cache key built from the Uri, size and crop flag, so the caller can refer to the
     * same cached bitmap later.
     */
    public String loadFromLocalStorage(Uri uri, int width, int height, boolean isCrop, int previewDrawableId) {
        setPreviewImage(previewDrawableId);
        // The local path never sets url, so after the image loads, applyTheme does not re-theme
        // it.
        mode = Mode.LOCAL;
        String urlHash = ImageUtils.getImageUrlFromLocalUri(uri, width, height, isCrop);

        Bitmap bitmap = bitmapCache().getBitmapIfExist(urlHash);

        // A cache hit sets the bitmap and fires the callback synchronously, without touching the
        // tracked loader.
        if (bitmap != null) {
            setImageBitmap(bitmap);
            onImageLoaded(true);
        } else {
            // isCrop is passed as the loader's desiredFullSize argument, and getLoaderId rebuilds
            // the same key from it.
            LocalImageLoader loader = new LocalImageLoader(this, uri, width, height, isCrop);
            execImageLoader(loader);
        }

        return urlHash;
    }

    public void loadFromRemoteUrl(String remoteUrl, int previewDrawableId) {
        setPreviewImage(previewDrawableId);
        loadFromRemoteUrl(remoteUrl);
    }

    /**
     * No preview is set on this path, so the current drawable stays until the bitmap arrives; the
     * URL itself is the cache key.
     */
    public void loadFromRemoteUrl(String url) {
        mode = Mode.REMOTE;
        this.url = url;
        Bitmap bitmap = bitmapCache().getBitmapIfExist(url);

        if (bitmap != null) {
            setImageBitmap(bitmap);
            onImageLoaded(true);
        } else {
            RemoteImageLoader loader = new RemoteImageLoader(this, url);
            execImageLoader(loader);
        }
    }

    private void setPreviewImage(int previewDrawableId) {
        this.previewDrawableId = previewDrawableId;
        ThemePlugin.getInstance().applyImageResource(getContext(), this, previewDrawableId);
    }

    /**
     * A failure does not clear imageLoaded; only a new loader start resets it. The callback hears
     * both outcomes.
     */
    private void onImageLoaded(boolean success) {
        if (success) {
            imageLoaded = true;
        }
        if (imageLoadedCallback != null) {
            imageLoadedCallback.onImageLoaded(success);
        }
    }

    private void execImageLoader(ImageLoader loader) {
        // A new load starts only if no remote load with the same id is still running. Otherwise the
        // existing one is kept and this loader is never executed.
        if (cancelImageLoader(loader.getLoaderId())) {
            imageLoaded = false;
            imageLoader = loader;
            imageLoader.execute();
        }
    }

    /**
     * Returns false only when the tracked loader is remote, has the same id and is not finished.
     * Requesting the same URL twice during a download keeps the first task. A tracked local loader
     * is never cancelled; it is only replaced, and its result is then dropped by the identity
     * check in onPostExecute.
     */
    private boolean cancelImageLoader(int loaderId) {
        if (imageLoader == null) {
            return true;
        }

        if (imageLoader instanceof RemoteImageLoader) {
            RemoteImageLoader remoteImageLoader = (RemoteImageLoader) imageLoader;
            int targetId = remoteImageLoader.getLoaderId();
            if (targetId == loaderId && remoteImageLoader.getStatus() != AsyncTask.Status.FINISHED) {
                return false;
            }

            // Interrupts the running download of a different or finished remote loader before the
            // new loader takes over.
            remoteImageLoader.cancel(true);

        }

        return true;
    }

    /**
     * This is an inner class, so onPostExecute, which AsyncTask runs on the UI thread, can read
     * the enclosing view's imageLoader and call its onImageLoaded.
     */
    private abstract class ImageLoader extends AsyncTask<Void, Void, Bitmap> {
        protected final WeakReference<AsyncImageView> imageViewReference;

        protected ImageLoader(AsyncImageView imageView) {
            imageViewReference = new WeakReference<AsyncImageView>(imageView);
        }

        public abstract int getLoaderId();

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewReference != null) {
                if (bitmap != null) {
                    final AsyncImageView imageView = imageViewReference.get();
                    final ImageLoader loader = imageLoader;
                    // The bitmap is applied only if the view still exists and this task is still
                    // the tracked loader; a superseded result is dropped without any callback.
                    if (imageView != null && this == loader) {
                        imageView.setImageBitmap(bitmap);
                        onImageLoaded(true);
                    }
                } else {
                    // A null bitmap reports failure even when this task has already been
                    // superseded by a newer loader.
                    onImageLoaded(false);
                }
            }
        }
    }

    private class RemoteImageLoader extends ImageLoader {
        private String imageUrl;

        public RemoteImageLoader(AsyncImageView imageView, String url) {
            super(imageView);
            imageUrl = url;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            final AsyncImageView imageView = imageViewReference.get();
            if (imageView != null) {
                try {
                    // ApiException is logged and RequestAbortedException is ignored; both leave
                    // bitmap null, so the load is reported as a failure.
                    bitmap = bitmapCache().getBitmapFromRemoteUrl(imageUrl);
                } catch (ApiException e) {
                    L.e(this, e);
                } catch (RequestAbortedException e) {
                    // expected
                }
            }
            return bitmap;
        }

        @Override
        public int getLoaderId() {
            // The id is the URL's hash, so two URLs with equal hashes count as the same load in
            // cancelImageLoader.
            return imageUrl.hashCode();
        }
    }

    private class LocalImageLoader extends ImageLoader {
        private Uri uri;
        private int width;
        private int height;
        private boolean desiredFullSize;

        public LocalImageLoader(AsyncImageView imageView, Uri uri, int width, int height, boolean desiredFullSize) {
            super(imageView);

            this.uri = uri;
            this.width = width;
            this.height = height;
            this.desiredFullSize = desiredFullSize;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            try {
                // An IOException is logged and yields null, which onPostExecute reports as a
                // failure.
                bitmap = bitmapCache().getBitmapFromUri(uri, width, height, desiredFullSize);
            } catch (IOException e) {
                L.e(this, e);
            }
            return bitmap;
        }

        @Override
        public int getLoaderId() {
            return ImageUtils.getImageUrlFromLocalUri(uri, width, height, desiredFullSize).hashCode();
        }
    }

    static {
        // Runs once when the class is first loaded, warming the cache with the blank image and
        // both default images; this needs FbDataSource to be available at that point.
        FbDataSource dataSource = FbDataSource.getInstance();
        dataSource.bitmapCache().getBitmapFromDrawableId(BLANK_IMAGE_RESOURCE_ID);
        dataSource.bitmapCache().getBitmapFromDrawableId(R.drawable.default_img);
        dataSource.bitmapCache().getBitmapFromDrawableId(R.drawable.default_img_night);
    }

    private static FbBitmapCache bitmapCache() {
        return FbDataSource.getInstance().bitmapCache();
    }

    public void setThemeEnable(boolean themeEnable, boolean previewThemeEnable) {
        this.themeEnable = themeEnable;
        this.previewThemeEnable = previewThemeEnable;
    }

    public boolean isImageThemeEnable() {
        // Unlike isThemeEnable, this ignores the preview flag and whether the image has loaded.
        return ThemeUtils.isThemeEnable(getContext()) && themeEnable;
    }

    public void setImageLoadedCallback(ImageLoadedCallback imageLoadedCallback) {
        this.imageLoadedCallback = imageLoadedCallback;
    }

    @Override
    public boolean isThemeEnable() {
        // Before a load completes, the preview's flag decides; after it completes, the image's
        // flag decides.
        return ThemeUtils.isThemeEnable(getContext()) && (imageLoaded ? themeEnable : previewThemeEnable);
    }

    @Override
    public void applyTheme() {
        // After a load, only a remote image with a URL is re-themed; otherwise the preview
        // drawable is re-applied.
        if (imageLoaded) {
            if (mode == Mode.REMOTE && !TextUtils.isEmpty(url)) {
                getThemePlugin().applyAsyncImageResource(this, url);
            }
        } else {
            getThemePlugin().applyImageResource(this, previewDrawableId);
        }
    }

    @Override
    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

}
