/*
 * A glyph that draws one slice of a CharArray with a given Paint, measures itself from the paint's
 * font metrics, and can re-apply a themed color from a color resource id. FParagraph.typeset uses
 * its trimmed width to decide line breaks.
 */
package com.vallenix.android.common.ubb.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vallenix.android.common.theme.ThemeUtils;
import com.vallenix.android.common.ubb.view.FUbbParagraphView;
import com.vallenix.android.common.util.CharUtils;

/**
 * Class FTextSpan represents a run of letters.
 */
public class FTextSpan extends FGlyph {
    private CharArray text;
    private Paint paint;
    private FRect bounds;
    private int colorResId = 0;

    public FTextSpan(CharArray text, Paint paint) {
        this.text = text;
        this.paint = paint;
    }

    public FTextSpan(CharArray text, Paint paint, int colorResId) {
        this(text, paint);
        this.colorResId = colorResId;
    }

    /**
     * Computed once on the first call and cached. y is the ascent, which is negative, so the box
     * starts above the baseline; ascent -30 and descent 8 give y -30 and height 38.
     */
    public FRect getBounds() {
        if (bounds == null) {
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float x = 0;
            float y = metrics.ascent;
            float w = paint.measureText(text.getData(), text.getStart(), text.size());
            float h = metrics.descent - metrics.ascent; // ascent is negative, and descent is positive
            bounds = new FRect(x, y, w, h);
        }
        return bounds;
    }

    /**
     * Scans back from the end past characters that CharUtils.isSpace accepts and measures what
     * remains; a span made only of spaces measures zero length.
     */
    public float getWidthWithoutEndSpaces() {
        char[] data = text.getData();
        int end = text.getEnd();
        while (end > text.getStart()) {
            if (!CharUtils.isSpace(data[end - 1])) {
                break;
            }
            --end;
        }
        return paint.measureText(text.getData(), text.getStart(), end - text.getStart());
    }

    /**
     * Draw this element
     *
     * @param canvas Target canvas
     * @param dx horizontal offset
     * @param dy vertical offset
     */
    public void render(Canvas canvas, float dx, float dy, FUbbParagraphView.RenderDelegate delegate) {
        // Canvas.drawText treats dy as the baseline y.
        canvas.drawText(text.getData(), text.getStart(), text.size(), dx, dy, paint);
    }

    public void resetPaintIfNeed(Context context) {
        // A value of 0 means no color resource was given, so the paint keeps its current color.
        if (colorResId != 0) {
            int color = ThemeUtils.processColor(context, colorResId);
            paint.setColor(color);
        }
    }
}
