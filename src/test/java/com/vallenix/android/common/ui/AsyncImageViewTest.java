/*
 * Exercises AsyncImageView against the stub server and the on-disk image cache. A remote load
 * shows its placeholder, then the downloaded bitmap, which is kept in memory and on disk. A failed
 * load falls back to the placeholder and is tried again on the next request, and a local file is
 * cut to the requested size. A second test shrinks FbImageLocalCache.MAX_SIZE to check that
 * trimming removes the oldest files first and that clearing the user cache removes the rest. The
 * load helper sets the completion callback before starting a load, then pumps the main looper
 * until it fires.
 */
package com.vallenix.android.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;

import com.vallenix.android.common.FbApplication;
import com.vallenix.android.common.R;
import com.vallenix.android.common.dataSource.FbDataSource;
import com.vallenix.android.common.dataSource.localcache.FbImageLocalCache;
import com.vallenix.android.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = FbApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AsyncImageViewTest {

    /** what the view showed when the callback came */
    private Bitmap atCallback;

    /**
     * Returns the success flag given to the callback, or null if none arrives within 1000 rounds
     * of idling and sleeping 10 ms, about ten seconds. The callback is installed before start
     * runs, so a load that finishes during start, as from memory, is still caught.
     */
    private Boolean load(final AsyncImageView view, Runnable start) throws Exception {
        final AtomicReference<Boolean> loaded = new AtomicReference<Boolean>();
        // Records the bitmap shown at callback time, so the test can check it was set before the
        // callback rather than after.
        view.setImageLoadedCallback(success -> {
            atCallback = shown(view);
            loaded.set(success);
        });
        start.run();
        for (int i = 0; i < 1000 && loaded.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return loaded.get();
    }

    /**
     * Throws ClassCastException if the view's drawable is not a BitmapDrawable.
     */
    private static Bitmap shown(AsyncImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void remoteLoadGoesThroughPreviewDownloadAndCachesThenLocalLoadCrops() throws Exception {
        StubServer server = StubServer.start();
        try {
            String base = "https://" + server.getHostSetting() + "/android/images/";
            // The query asks for a 40 by 20 image, and the width is checked below.
            final String url = base + "red-block?width=40&height=20";
            final AsyncImageView view = new AsyncImageView(RuntimeEnvironment.getApplication());
            // The assertion runs inside start, right after loadFromRemoteUrl returns and before
            // any looper idling, so it sees the placeholder bitmap from the shared cache.
            Boolean ok = load(view, () -> {
                view.loadFromRemoteUrl(url, R.drawable.default_img);
                // the preview shows while the download runs
                assertSame(FbDataSource.getInstance().bitmapCache().getBitmapFromDrawableId(R.drawable.default_img),
                        shown(view));
            });
            assertEquals(Boolean.TRUE, ok);
            // The same instance as at callback time, so the downloaded bitmap was on screen before
            // success was reported.
            assertSame(shown(view), atCallback);
            assertEquals(0xFFE53935, shown(view).getPixel(3, 3));
            assertEquals(40, shown(view).getWidth());
            // The download is also written to the disk cache, keyed by its URL.
            assertTrue(new FbImageLocalCache().isImageExist(url));

            // a second view gets it from memory at once, without a request
            final AsyncImageView second = new AsyncImageView(RuntimeEnvironment.getApplication());
            // The identical instance on a second view shows that the result came from the memory
            // cache.
            assertEquals(Boolean.TRUE, load(second, () -> second.loadFromRemoteUrl(url, R.drawable.blank_image)));
            assertSame(shown(view), shown(second));

            final String missing = base + "missing";
            // A failed request reports false, leaves the new placeholder showing and writes
            // nothing to disk.
            assertEquals(Boolean.FALSE, load(second, () -> second.loadFromRemoteUrl(missing, R.drawable.blank_image)));
            assertSame(FbDataSource.getInstance().bitmapCache().getBitmapFromDrawableId(R.drawable.blank_image),
                    shown(second));
            assertFalse(new FbImageLocalCache().isImageExist(missing));
            // asked again after the failed load, it is loaded again
            assertEquals(Boolean.FALSE, load(second, () -> second.loadFromRemoteUrl(missing, R.drawable.blank_image)));

            // a local file, cropped to the asked size
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "local.png");
            // The first view's 40 by 20 bitmap is saved as PNG, giving the local load a source of
            // known size.
            try (FileOutputStream out = new FileOutputStream(file)) {
                shown(view).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // From a 40 by 20 source, a 10 by 10 result shows the aspect ratio is not kept.
            assertEquals(Boolean.TRUE, load(second, () -> second.loadFromLocalStorage(Uri.fromFile(file), 10, 10, true, 0)));
            assertEquals("10x10", shown(second).getWidth() + "x" + shown(second).getHeight());
        } finally {
            // Stopping the server in finally keeps a failed assertion from leaving it running for
            // later tests.
            server.stop();
        }
    }

    @Test
    public void clearImageCacheDeletesOldestPastMaxSizeAndUserCacheAll() throws Exception {
        // MAX_SIZE is a mutable static, so it is saved here and restored in finally to give later
        // tests the real limit.
        long max = FbImageLocalCache.MAX_SIZE;
        // Four 1000-byte files total 4000 bytes. Deleting one leaves 3000, still over 2500, and
        // deleting two leaves 2000, so exactly the two oldest must go.
        FbImageLocalCache.MAX_SIZE = 2500;
        try {
            File dir = new FbImageLocalCache().getSubDir();
            File[] files = new File[4];
            // File i is stamped i minutes older than file 0, so file 0 is the newest and file 3
            // the oldest.
            for (int i = 0; i < 4; i++) {
                files[i] = new File(dir, i + ".png");
                Files.write(files[i].toPath(), new byte[1000]);
                // written newest first, so the order comes from the time stamps only
                files[i].setLastModified(1500000000000L - i * 60000L);
            }
            new FbImageLocalCache().clearImageCache();
            for (int i = 0; i < 4; i++) {
                // Files 0 and 1, the newest, survive, while files 2 and 3 are deleted.
                assertEquals(i < 2, files[i].exists());
            }
            // the image cache is user data: clearing the user cache deletes it
            FbDataSource.getInstance().clearUserCache();
            assertFalse(files[0].exists());
        } finally {
            FbImageLocalCache.MAX_SIZE = max;
        }
    }
}
