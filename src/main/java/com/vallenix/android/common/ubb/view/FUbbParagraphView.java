/*
 * A View that shows one FParagraph. onMeasure typesets the paragraph for the offered width and for
 * the line budget the UbbParagraphDelegate returns for this view's index. It caches the resulting
 * bounds, reports the line count back, and sets its height to exactly the paragraph height. onDraw
 * renders the paragraph and, through renderDelegate, collects clickable elements that onTouchEvent
 * hit-tests to forward clicks to the delegate. The paragraph, delegate and format must be set
 * before any measure with a nonzero width, since onMeasure uses them without null checks.
 */
package com.vallenix.android.common.ubb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.vallenix.android.common.ubb.renderer.FElement;
import com.vallenix.android.common.ubb.renderer.FFormat;
import com.vallenix.android.common.ubb.renderer.FLabel;
import com.vallenix.android.common.ubb.renderer.FParagraph;
import com.vallenix.android.common.ubb.renderer.FRect;

import java.util.ArrayList;
import java.util.List;

public class FUbbParagraphView extends View {
    /**
     * Handed to the paragraph's typeset so spans can get label bitmaps and image or formula URLs
     * and can ask the view to redraw or relayout. The view's implementation forwards to
     * UbbParagraphDelegate.
     */
    public interface TypesetDelegate {
        Bitmap drawLabel(FLabel ubbLabel);

        void refresh(boolean force);

        String getImageUrl(String imageId, int displayWidth, int displayHeight);

        String getFormulaUrl(String latex, int fontSize);
    }

    /**
     * Receives the clickable regions found while rendering; the view stores them for touch
     * handling.
     */
    public static interface RenderDelegate {
        void registerClickableElement(ClickableElement element);
    }

    /**
     * Supplied by the container. Besides handling clicks and URL lookups, it hands out a line
     * budget per paragraph index and receives the line count actually used.
     */
    public static interface UbbParagraphDelegate {
        void onClick(FElement element);

        /**
         * Called before typesetting, so that this view know how many lines it should take at most.
         *
         * @param index paragraph index.
         * @return max lines.
         */
        int getRemainingLineCount(int index);

        /**
         * Called after typesetting, so that the container know how many lines this paragraph takes.
         *
         * @param index index of the paragraph.
         * @param lineCount number of lines this paragraph takes.
         */
        void registerLineCount(int index, int lineCount);

        Bitmap drawLabel(FLabel ubbLabel);

        String getImageUrl(String imageId, int displayWidth, int displayHeight);

        String getFormulaUrl(String latex, int fontSize);
    }

    private FParagraph paragraph;
    private UbbParagraphDelegate delegate;

    private float textSize;
    private float lineSpace;
    private int textColor;
    private FFormat format;
    /**
     * Paragraph bounds cached from the last typeset; null forces onMeasure to typeset again. The
     * setters for paragraph, text size and line space clear it only when the value changes; the
     * text color and format setters do not.
     */
    private FRect bounds;
    /**
     * The width used for the cached layout; a different measured width also forces a new typeset.
     */
    private int lastWidth;
    /**
     * Rebuilt on every onDraw.
     */
    private List<ClickableElement> clickableElements = new ArrayList<ClickableElement>();
    private int index;

    public FUbbParagraphView(Context context) {
        super(context);
    }

    public FParagraph getParagraph() {
        return this.paragraph;
    }

    public void setParagraph(FParagraph paragraph) {
        if (this.paragraph != paragraph) {
            bounds = null;
        }
        this.paragraph = paragraph;
    }

    public UbbParagraphDelegate getDelegate() {
        return this.delegate;
    }

    public void setDelegate(UbbParagraphDelegate delegate) {
        this.delegate = delegate;
    }

    public float getTextSize() {
        return this.textSize;
    }

    public void setTextSize(float textSize) {
        if (this.textSize != textSize) {
            bounds = null;
        }
        this.textSize = textSize;
    }

    public float getLineSpace() {
        return this.lineSpace;
    }

    public void setLineSpace(float lineSpace) {
        if (this.lineSpace != lineSpace) {
            bounds = null;
        }
        this.lineSpace = lineSpace;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public FFormat getFormat() {
        return this.format;
    }

    public void setFormat(FFormat format) {
        this.format = format;
    }

    private TypesetDelegate typesetDelegate = new TypesetDelegate() {
        @Override
        public void refresh(boolean forceLayout) {
            if (forceLayout) {
                bounds = null;
                requestLayout();
            }
            invalidate();
        }

        @Override
        public String getImageUrl(String imageId, int displayWidth, int displayHeight) {
            return delegate.getImageUrl(imageId, displayWidth, displayHeight);
        }

        @Override
        public String getFormulaUrl(String latex, int fontSize) {
            return delegate.getFormulaUrl(latex, fontSize);
        }

        @Override
        public Bitmap drawLabel(FLabel ubbLabel) {
            return delegate.drawLabel(ubbLabel);
        }
    };

    private RenderDelegate renderDelegate = new RenderDelegate() {
        @Override
        public void registerClickableElement(ClickableElement element) {
            clickableElements.add(element);
        }
    };

    /**
     * Base paint whose typeface, size and color are set again before each typeset.
     */
    private Paint defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Only ever set to true, in onDraw.
     */
    private boolean drawn = false;

    public boolean isDrawn() {
        return this.drawn;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // A zero width gets the default View measurement, with no typesetting.
        if (widthSize == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int lines = delegate.getRemainingLineCount(getIndex());
        // A budget of zero lines also skips typesetting.
        if (lines == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Typesets only when the cached bounds were cleared or the width changed; otherwise the
        // earlier layout and its reported line count are reused.
        if (bounds == null || widthSize != lastWidth) {
            defaultPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
            defaultPaint.setTextSize(textSize);
            defaultPaint.setColor(textColor);
            paragraph.setLineSpace(lineSpace);
            paragraph.setWrappingWidth(widthSize);
            paragraph.setContext(getContext());
            paragraph.typeset(defaultPaint, typesetDelegate, lines, format);
            bounds = paragraph.getBounds();
            lastWidth = widthSize;
            // Reports the number of lines actually produced, which may be fewer than the budget.
            delegate.registerLineCount(getIndex(), paragraph.getLines().size());
        }
        // The height is the paragraph height truncated to an int, so 138.6 becomes 138, in EXACTLY
        // mode; the width size and mode pass through unchanged.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(widthSize, widthMode),
                MeasureSpec.makeMeasureSpec((int) bounds.getHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cleared first so regions from the previous draw do not pile up; render registers the
        // current ones again.
        clickableElements.clear();
        paragraph.render(canvas, renderDelegate);
        drawn = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // The first region containing the touch consumes the event, even if its own handler
        // returns false; onClick fires only when that handler returns true. Touches outside every
        // region fall back to View.
        for (ClickableElement clickable : clickableElements) {
            if (clickable.getBounds().contains(x, y)) {
                if (clickable.onTouchEvent(event)) {
                    delegate.onClick(clickable.getElement());
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void resetFontColorIfNeed() {
        paragraph.resetFontColorIfNeed();
    }
}
