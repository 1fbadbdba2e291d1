/*
 * A text span that keeps its link target, draws in a fixed link color and registers its area as
 * clickable while it renders.
 */
package com.vallenix.android.common.ubb.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.vallenix.android.common.ubb.view.FUbbParagraphView;

public class FUrlSpan extends FTextSpan {
    private static final int URL_COLOR = Color.parseColor("#3399ff");

    private String url;
    /**
     * The same Paint object the superclass holds, kept here so render can change its color and
     * then restore it.
     */
    private Paint paint;

    public FUrlSpan(String url, CharArray text, Paint paint) {
        super(text, paint);
        this.url = url;
        this.paint = paint;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void render(Canvas canvas, float dx, float dy, FUbbParagraphView.RenderDelegate delegate) {
        // The paint may be shared with other spans cut from the same text, so the old color is
        // restored in finally even if drawing or registration throws.
        int oldColor = paint.getColor();
        paint.setColor(URL_COLOR);
        try {
            super.render(canvas, dx, dy, delegate);
            registerClickableArea(dx, dy, delegate);
        } finally {
            paint.setColor(oldColor);
        }
    }
}
