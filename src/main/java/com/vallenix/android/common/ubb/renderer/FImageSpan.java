package com.vallenix.android.common.ubb.renderer;

import android.content.Context;
import android.graphics.Paint;

import com.vallenix.android.common.ubb.view.FUbbParagraphView;

/**
 * An [img]: the URL comes from the delegate for the display size (dp of the markup in pixels), the
 * bitmap from the bitmap cache. Without a size in the markup it is laid out again once loaded.
 */
public class FImageSpan extends FIconSpan {
    public FImageSpan(FImage image, float width, FUbbParagraphView.TypesetDelegate delegate, Paint paint, Context context) {
        super(null, paint);
        float density = context.getResources().getDisplayMetrics().density;
        float w = image.getWidth() * density;
        float h = image.getHeight() * density;
        boolean sized = w > 0 && h > 0;
        load(delegate.getImageUrl(image.getImageId(), (int) w, (int) h), delegate, !sized);
        setSize(w, h, width);
    }
}
