package com.vallenix.android.common.ubb.renderer;

import android.graphics.Canvas;

import com.vallenix.android.common.ubb.view.FUbbParagraphView;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of glyphs, laid out left to right on a common baseline. Its bounds start at (0, 0):
 * the width counts the indents and the ellipsis, the height is the highest ascent plus the deepest
 * descent of its glyphs (0 for an empty line).
 */
public class FLine implements IRenderable {
    private List<FGlyph> glyphs = new ArrayList<FGlyph>();
    /** Drawn after the glyphs; not one of getGlyphs(). */
    private FTextSpan ellipsis;
    private float indentBefore;
    private float indentAfter;

    public FLine() {
    }

    /**
     * The last line that maxLines allows: it ends with the ellipsis, whose width is kept free.
     */
    public FLine(FTextSpan ellipsis) {
        this.ellipsis = ellipsis;
    }

    public void setIndentBefore(float indentBefore) {
        this.indentBefore = indentBefore;
    }

    public void setIndentAfter(float indentAfter) {
        this.indentAfter = indentAfter;
    }

    public List<FGlyph> getGlyphs() {
        return glyphs;
    }

    public void add(FGlyph glyph) {
        glyphs.add(glyph);
    }

    private List<FGlyph> all() {
        List<FGlyph> all = new ArrayList<FGlyph>(glyphs);
        if (ellipsis != null) {
            all.add(ellipsis);
        }
        return all;
    }

    private float ascent() {
        float ascent = 0;
        for (FGlyph glyph : all()) {
            ascent = Math.max(ascent, -glyph.getBounds().getY());
        }
        return ascent;
    }

    @Override
    public FRect getBounds() {
        float width = indentBefore + indentAfter;
        float descent = 0;
        for (FGlyph glyph : all()) {
            FRect r = glyph.getBounds();
            width += r.getWidth();
            descent = Math.max(descent, r.getY() + r.getHeight());
        }
        return new FRect(0, 0, width, ascent() + descent);
    }

    /**
     * dy is the top of the line.
     */
    @Override
    public void render(Canvas canvas, float dx, float dy, FUbbParagraphView.RenderDelegate delegate) {
        float baseline = dy + ascent();
        float x = dx + indentBefore;
        for (FGlyph glyph : all()) {
            glyph.render(canvas, x, baseline, delegate);
            x += glyph.getBounds().getWidth();
        }
    }
}
