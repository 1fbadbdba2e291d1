package com.vallenix.android.common.ubb.renderer;

import android.graphics.Canvas;

import com.vallenix.android.common.ubb.view.FUbbParagraphView;

/**
 * Layout uses getBounds and drawing uses the offsets, so both must share one origin.
 */
public interface IRenderable {
    /**
     * Draw this element
     *
     * @param canvas Target canvas
     * @param dx horizontal offset
     * @param dy vertical offset
     */
    void render(Canvas canvas, float dx, float dy, FUbbParagraphView.RenderDelegate delegate);

    /**
     * Return the bounds of the glyph.
     */
    FRect getBounds();
}
