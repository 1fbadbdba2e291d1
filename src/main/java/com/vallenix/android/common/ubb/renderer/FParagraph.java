/*
 * Lays out a list of child elements (text, URLs, images, formulas, labels and line breaks) into a
 * stack of FLine rows and draws them. typeset() must run first. It rebuilds lines from children,
 * cutting text with LineBreaker against the wrapping width and wrapping other spans when they do
 * not fit. It stops once maxLines rows exist, and the last allowed row is constructed with the
 * format's ellipsis span. render() then draws each line, offset by the alignment and separated by
 * lineSpace, and getBounds() reports the area that same loop covers. Width, line space and context
 * are set by the caller before typesetting.
 */
package com.vallenix.android.common.ubb.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Pair;

import com.vallenix.android.common.theme.ThemeUtils;
import com.vallenix.android.common.ubb.view.FUbbParagraphView;

import java.util.ArrayList;
import java.util.List;

/**
 * Class FParagraph is stack of FLines composing a paragraph.
 */
public class FParagraph extends FElement {
    /**
     * Values for align. render() shifts lines only for CENTER and RIGHT, so any other value draws
     * like LEFT.
     */
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    private Context context;
    private float width;
    /**
     * Rebuilt by each typeset() call from children; render() and getBounds() read it as the last
     * typeset left it.
     */
    private List<FLine> lines = new ArrayList<FLine>();
    private float lineSpace = UbbConst.DEFAULT_LINE_SPACE;
    private int align = ALIGN_LEFT;
    /**
     * Elements in the order addChild received them; typeset walks them once from first to last.
     */
    private List<FElement> children = new ArrayList<FElement>();

    public void setContext(Context context) {
        this.context = context;
    }

    public List<FElement> getChildren() {
        return this.children;
    }

    public void addChild(FElement element) {
        this.children.add(element);
    }

    public FElement getLastChild() {
        if (this.children == null || this.children.size() == 0) {
            return null;
        } else {
            return this.children.get(this.children.size() - 1);
        }
    }

    public List<FLine> getLines() {
        return lines;
    }

    public float getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(float lineSpace) {
        this.lineSpace = lineSpace;
    }

    public float getWrappingWidth() {
        return width;
    }

    public void setWrappingWidth(float width) {
        this.width = width;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    /**
     * Returns a fresh line for the next row, or null once maxLines rows are already closed. The
     * row at index maxLines - 1 starts with the format's ellipsis span and uses the last-line
     * after-indent instead of the normal indents. Example with maxLines 3: rows 0 and 1 are plain,
     * row 2 carries the ellipsis, and a fourth request returns null. With maxLines 1 the very
     * first line is the ellipsis line; with 0 or less no line is made.
     */
    private FLine newLine(Paint defaultPaint, int maxLines, FFormat format) {
        FLine line;
        if (lines.size() == maxLines - 1) {
            line = new FLine(new FTextSpan(new CharArray(format.getEllipsis()), defaultPaint));
            line.setIndentAfter(format.getLastLineIndentAfter());
        } else if (lines.size() >= maxLines) {
            line = null;
        } else {
            line = new FLine();
            line.setIndentBefore(format.getIndentBefore());
            line.setIndentAfter(format.getIndentAfter());
        }
        return line;
    }

    /**
     * Pieces of an FUrl become FUrlSpan so they keep the link target; other text becomes a plain
     * span carrying the element's color resource id.
     */
    private FTextSpan newTextSpan(FText element, CharArray word, Paint paint, int colorResId) {
        FTextSpan result;
        if (element instanceof FUrl) {
            FUrl ubb = (FUrl) element;
            result = new FUrlSpan(ubb.getUrl(), word, paint);
        } else {
            result = new FTextSpan(word, paint, colorResId);
        }
        return result;
    }

    /**
     * Break this paragraph as defined. It MUST be called before call to render().
     */
    public void typeset(Paint defaultPaint, FUbbParagraphView.TypesetDelegate delegate, int maxLines, FFormat format) {
        // Clears the previous layout so that calling typeset again, for example after a width
        // change, does not append to old lines.
        lines.clear();
        FLine currentLine = newLine(defaultPaint, maxLines, format);
        // A maxLines of zero or less leaves lines empty.
        if (currentLine == null) {
            return;
        }
        for (FElement element : getChildren()) {
            if (element instanceof FText) {
                FText text = (FText)element;
                // Every piece cut from this text shares this one Paint object.
                Paint paint = text.getPaint(defaultPaint, this.context);
                int colorResId = text.getColorResId();

                int wholeLength = text.getContent().length();
                float wrappingWidth = width;
                // Space left on the current line, which may already hold spans from earlier
                // children; the breaker uses it to size the first piece.
                float restWidth = restWidth(wrappingWidth, currentLine);
                CharArray contentArray = new CharArray(text.getContent().toCharArray());
                LineBreaker breaker = new LineBreaker(contentArray, paint);
                Pair<Integer, CharArray> nextResult = breaker.nextLayout(wrappingWidth, restWidth);
                // The loop runs while the returned index is below the text length. The piece
                // returned with an index at or past the end is the text's tail; it is appended
                // after the loop without closing the line, so the next child can continue on it.
                while (nextResult.first < wholeLength) {
                    FTextSpan word = newTextSpan(text, nextResult.second, paint, colorResId);
                    // The fit test uses the width without trailing spaces, so a piece ending in
                    // spaces may overhang the wrapping width. An empty line always takes the
                    // piece.
                    if (currentLine.getGlyphs().size() > 0
                            && currentLine.getBounds().getWidth() + word.getWidthWithoutEndSpaces() > wrappingWidth) {
                        // The word does not fit: close the current line and start the next one with it.
                        lines.add(currentLine);
                        // If no further line is allowed, control falls through to the return below
                        // the if/else, ending typesetting.
                        currentLine = newLine(defaultPaint, maxLines, format);
                        if (currentLine != null) {
                            currentLine.add(word);
                            restWidth = restWidth(wrappingWidth, currentLine);
                            nextResult = breaker.nextLayout(wrappingWidth, restWidth);
                            continue;
                        }
                    } else {
                        // The piece fits, so it is added and the line is closed: every non-final
                        // piece from the breaker ends a row.
                        currentLine.add(newTextSpan(text, nextResult.second, paint, colorResId));
                        lines.add(currentLine);
                        currentLine = newLine(defaultPaint, maxLines, format);
                        if (currentLine == null) {
                            return;
                        }
                        restWidth = restWidth(wrappingWidth, currentLine);
                        nextResult = breaker.nextLayout(wrappingWidth, restWidth);
                        continue;
                    }
                    return;
                }
                // currentLine is non-null here because every null case above returned.
                currentLine.add(newTextSpan(text, nextResult.second, paint, colorResId));
            } else if (element instanceof FImage) {
                FImage image = (FImage)element;
                FImageSpan imageSpan = new FImageSpan(image, width, delegate, defaultPaint, this.context);
                // An image wraps only when the line already has content and too little room
                // remains; on an empty line it is added even if it is wider than the wrapping
                // width.
                if (currentLine.getGlyphs().size() > 0 && restWidth(width, currentLine) < imageSpan.getBounds().getWidth()) {
                    lines.add(currentLine);
                    currentLine = newLine(defaultPaint, maxLines, format);
                    if (currentLine == null) {
                        return;
                    }
                }
                currentLine.add(imageSpan);
            } else if (element instanceof FFormula) {
                FFormula formula = (FFormula)element;
                FFormulaSpan formulaSpan = new FFormulaSpan(formula, width, delegate, defaultPaint);
                // Same wrapping rule as for images.
                if (currentLine.getGlyphs().size() > 0 && restWidth(width, currentLine) < formulaSpan.getBounds().getWidth()) {
                    lines.add(currentLine);
                    currentLine = newLine(defaultPaint, maxLines, format);
                    if (currentLine == null) {
                        return;
                    }
                }
                currentLine.add(formulaSpan);
            } else if (element instanceof FLabel) {
                FLabel label = (FLabel)element;
                FIconSpan iconSpan = new FIconSpan(delegate.drawLabel(label), defaultPaint);
                // Same wrapping rule as for images.
                if (currentLine.getGlyphs().size() > 0 && restWidth(width, currentLine) < iconSpan.getBounds().getWidth()) {
                    lines.add(currentLine);
                    currentLine = newLine(defaultPaint, maxLines, format);
                    if (currentLine == null) {
                        return;
                    }
                }
                currentLine.add(iconSpan);
            } else if (element instanceof FLineBreak) {
                // An explicit break closes the line even when it is empty, so consecutive breaks
                // produce blank rows.
                lines.add(currentLine);
                currentLine = newLine(defaultPaint, maxLines, format);
                if (currentLine == null) {
                    return;
                }
            }
        }
        // A trailing empty line, such as one opened by a final line break, is not kept.
        if (currentLine.getGlyphs().size() > 0) {
            lines.add(currentLine);
        }
    }

    /**
     * Room left on the line, clamped at zero: a width of 300 with a 320-wide line gives 0, not
     * -20.
     */
    private float restWidth(float wrappingWidth, FLine currentLine) {
        float restWidth = wrappingWidth - currentLine.getBounds().getWidth();
        if (restWidth < 0) {
            restWidth = 0;
        }
        return restWidth;
    }

    /**
     * Render this paragraph at (0, 0).
     */
    public void render(Canvas canvas, FUbbParagraphView.RenderDelegate delegate) {
        float dy = 0;
        // dy advances by each line's height plus lineSpace, and dx centers or right-aligns the
        // line within the wrapping width. Example: width 300 and line width 200 give dx 50 for
        // CENTER and 100 for RIGHT.
        for (FLine line : lines) {
            FRect bounds = line.getBounds();
            float dx = 0;
            if (align == ALIGN_CENTER) {
                dx = (width - bounds.getWidth()) / 2;
            } else if (align == ALIGN_RIGHT) {
                dx = width - bounds .getWidth();
            }
            line.render(canvas, dx, dy, delegate);
            dy += bounds.getHeight() + lineSpace;
        }
    }

    /**
     * Runs only when a context is set and theming is enabled. It re-applies theme colors to every
     * text span of the current layout, URL spans included; images, formulas and labels are left
     * alone.
     */
    public void resetFontColorIfNeed() {
        if (context != null && ThemeUtils.isThemeEnable(context)) {
            for (FLine line : lines) {
                for (FGlyph glyph : line.getGlyphs()) {
                    if (glyph instanceof FTextSpan) {
                        ((FTextSpan) glyph).resetPaintIfNeed(context);
                    }
                }
            }
        }
    }

    /**
     * Return the bounds of the paragraph at (0, 0).
     */
    public FRect getBounds() {
        float x = 0;
        float y = 0; // NOTE: this always 0
        float w = 0;
        float h = 0;
        for (FLine line : lines) {
            FRect r = line.getBounds();
            w = Math.max(w, r.getWidth());
            // Height sums each line's height plus lineSpace, and the extra space after the last
            // line is removed below. Example: three 40-high lines with lineSpace 6 give 120 + 18 =
            // 138.
            h += r.getHeight() + lineSpace;
        }
        if (lines.size() > 0) {
            h -= lineSpace;
        }
        // Centered and right-aligned lines are offset within the full wrapping width, so the bounds
        // must span it.
        if (align == ALIGN_CENTER || align == ALIGN_RIGHT) {
            w = width;
        }
        return new FRect(x, y, w, h);
    }

    @Override
    public String toString() {
        // Joins the content of text children only; images, formulas, labels and breaks add
        // nothing.
        StringBuilder sb = new StringBuilder();
        for (FElement e : this.children) {
            if (e instanceof FText) {
                sb.append(((FText)e).getContent());
            }
        }
        return sb.toString();
    }
}
