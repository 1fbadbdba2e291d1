package com.vallenix.android.common.ubb.renderer;

import com.vallenix.android.common.ubb.view.ClickableElement;
import com.vallenix.android.common.ubb.view.FUbbParagraphView;

/**
 * A piece of a line. render's dy is the baseline, and getBounds is relative to the baseline too:
 * its y is the (negative) top.
 */
public abstract class FGlyph implements IRenderable {
    /**
     * Registers this glyph as drawn at (dx, dy) for taps. A link hands on an FUrl of its URL.
     */
    protected void registerClickableArea(float dx, float dy, FUbbParagraphView.RenderDelegate delegate) {
        FRect b = getBounds();
        FElement element = null;
        if (this instanceof FUrlSpan) {
            String url = ((FUrlSpan) this).getUrl();
            element = new FUrl(url, false, null, url);
        }
        delegate.registerClickableElement(new ClickableElement(
                new FRect(dx + b.getX(), dy + b.getY(), b.getWidth(), b.getHeight()), element));
    }
}
