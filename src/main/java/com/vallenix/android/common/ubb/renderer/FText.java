package com.vallenix.android.common.ubb.renderer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.vallenix.android.common.theme.ThemeUtils;

public class FText extends FElement {
    private String content;
    private boolean bold;
    /** A colour resource name or a Color.parseColor string; null for the default colour. */
    private String color;
    private int colorResId = 0;

    public FText(String content, boolean bold, String color) {
        this.content = content;
        this.bold = bold;
        this.color = color;
    }

    public String getContent() {
        return content;
    }

    /**
     * The default paint when the text has no style of its own, else a copy with its weight and
     * colour. A colour that is neither a colour resource nor parseable keeps the default colour.
     */
    public Paint getPaint(Paint defaultPaint, Context context) {
        if (!bold && color == null) {
            return defaultPaint;
        }
        Paint paint = new Paint(defaultPaint);
        paint.setFakeBoldText(bold);
        if (color != null) {
            colorResId = context.getResources().getIdentifier(color, "color", context.getPackageName());
            if (colorResId != 0) {
                paint.setColor(ThemeUtils.processColor(context, colorResId));
            } else {
                try {
                    paint.setColor(Color.parseColor(color));
                } catch (IllegalArgumentException e) {
                    // not a colour: keep the default one
                }
            }
        }
        return paint;
    }

    /**
     * The colour resource the text was painted with, so theme changes can recolour it; 0 when none.
     * Known once getPaint has run.
     */
    public int getColorResId() {
        return colorResId;
    }
}
