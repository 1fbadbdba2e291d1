package com.vallenix.android.common.ubb.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.vallenix.android.common.dataSource.FbDataSource;
import com.vallenix.android.common.ubb.view.FUbbParagraphView;
import com.vallenix.android.common.util.L;

/**
 * A bitmap in a line, centred on the middle of the text of the paint. Also the base of the spans
 * whose bitmap is loaded from a URL.
 */
public class FIconSpan extends FGlyph {
    private Bitmap bitmap;
    private Paint paint;
    private FRect bounds = new FRect(0, 0, 0, 0);

    public FIconSpan(Bitmap bitmap, Paint paint) {
        this.bitmap = bitmap;
        this.paint = paint;
        if (bitmap != null) {
            setSize(bitmap.getWidth(), bitmap.getHeight(), Float.MAX_VALUE);
        }
    }

    /**
     * Sizes the span w x h, scaled down to maxWidth. Without a size it takes the bitmap's, and
     * without a bitmap a square as high as the text.
     */
    protected void setSize(float w, float h, float maxWidth) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        if (w <= 0 || h <= 0) {
            w = bitmap != null ? bitmap.getWidth() : metrics.descent - metrics.ascent;
            h = bitmap != null ? bitmap.getHeight() : w;
        }
        if (w > maxWidth && maxWidth > 0) {
            h = h * maxWidth / w;
            w = maxWidth;
        }
        bounds = new FRect(0, (metrics.ascent + metrics.descent - h) / 2, w, h);
    }

    /**
     * Takes the bitmap of url from the bitmap cache, or else fetches it in the background and then
     * asks for a redraw, with a new typeset when relayout is set and the cache now holds it.
     */
    protected void load(final String url, final FUbbParagraphView.TypesetDelegate delegate, final boolean relayout) {
        if (url == null) {
            return;
        }
        bitmap = FbDataSource.getInstance().bitmapCache().getBitmapIfExist(url);
        if (bitmap != null) {
            return;
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    return FbDataSource.getInstance().bitmapCache().getBitmapFromRemoteUrl(url);
                } catch (Exception e) {
                    L.e(FIconSpan.this, e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result != null) {
                    bitmap = result;
                    delegate.refresh(relayout && FbDataSource.getInstance().bitmapCache().getBitmapIfExist(url) != null);
                }
            }
        }.execute();
    }

    @Override
    public FRect getBounds() {
        return bounds;
    }

    @Override
    public void render(Canvas canvas, float dx, float dy, FUbbParagraphView.RenderDelegate delegate) {
        if (bitmap != null) {
            float top = dy + bounds.getY();
            canvas.drawBitmap(bitmap, null, new RectF(dx, top, dx + bounds.getWidth(), top + bounds.getHeight()), null);
        }
    }
}
