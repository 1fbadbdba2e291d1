/*
 * Renders markup through a test subclass of FUbbView, lays it out at a width that fits three
 * words, then draws each child paragraph onto a recording canvas. It checks line breaking, the
 * max-lines cut with its ellipsis, and link hit testing. TestUbbView stubs the URL, formula and
 * label hooks and keeps the last clicked element. TextCanvas collects the drawn text keyed by
 * baseline, so lines can be read top to bottom.
 */
package com.vallenix.android.common.ubb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import com.vallenix.android.common.ubb.renderer.FElement;
import com.vallenix.android.common.ubb.renderer.FUrl;
import com.vallenix.android.common.ubb.view.FUbbParagraphView;
import com.vallenix.android.common.ubb.view.FUbbView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UbbViewTest {
    /**
     * Every URL and label hook returns null, so rendering needs no network. onClick only stores
     * the element, so the test can read the click back.
     */
    static class TestUbbView extends FUbbView {
        FElement clicked;

        TestUbbView(Context context) {
            super(context);
        }

        @Override protected void getFormulasBatch(List<String> latexList) {}
        @Override protected String getFormulaUrl(String latex, int fontSize) { return null; }
        @Override protected String getImageUrl(String remotePath, int width, int height) { return null; }
        @Override protected void onClick(FElement element) { clicked = element; }
        @Override protected Bitmap drawLabel(String label, int backgroundResourceId) { return null; }
    }

    /** Text drawn by a paragraph view, joined per baseline, and where "here" was drawn. */
    static class TextCanvas extends Canvas {
        /**
         * The TreeMap sorts baselines in ascending order, so values() yields lines top to bottom.
         * Runs drawn on the same y are appended in drawing order.
         */
        Map<Float, String> lines = new TreeMap<Float, String>();
        float hereX, hereY;

        TextCanvas() {
            super(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
            String s = new String(text, index, count);
            lines.put(y, (lines.containsKey(y) ? lines.get(y) : "") + s);
            // The position is recorded only when a run is exactly "here", the link text, so the
            // link must be drawn as its own run for the tap coordinates to be found.
            if (s.equals("here")) {
                hereX = x;
                hereY = y;
            }
        }
    }

    @Test
    public void typesetsParagraphsWithinMaxLinesAndClicksLink() {
        TestUbbView view = new TestUbbView(RuntimeEnvironment.getApplication());
        view.setTextSize(20);
        view.setMaxLines(4);
        view.setUbb("[p][color=red]ab1 [/color]ab2 ab3 ab4 ab5 ab6 ab7[/p]\n[p]go [url=http://x.y/z]here[/url][br]after[/p]");
        view.render();
        Paint paint = new Paint();
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        paint.setTextSize(20);
        // This is three words plus 2 px of slack, so the first paragraph wraps after every third
        // word: ab1 ab2 ab3, then ab4 ab5 ab6, then ab7.
        int width = (int) paint.measureText("ab1 ab2 ab3") + 2;
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
        // One child view per [p] paragraph.
        assertEquals(2, view.getChildCount());

        TextCanvas first = new TextCanvas();
        view.getChildAt(0).draw(first);
        // Each wrapped line keeps its trailing space ("ab1 ab2 ab3 "), so the space before a break
        // is drawn at the end of the line.
        assertEquals("[ab1 ab2 ab3 , ab4 ab5 ab6 , ab7]", new ArrayList<String>(first.lines.values()).toString());
        // one of the four lines is left: it ends with the ellipsis, and the text after [br] is dropped
        FUbbParagraphView second = (FUbbParagraphView) view.getChildAt(1);
        TextCanvas canvas = new TextCanvas();
        second.draw(canvas);
        assertEquals("[go here...]", new ArrayList<String>(canvas.lines.values()).toString());

        // A point 20 px left of the link start falls on "go ", so nothing is clicked. A point 2 px
        // inside the link hits the FUrl, and onClick receives it.
        tap(second, canvas.hereX - 20, canvas.hereY - 2);
        assertNull(view.clicked);
        tap(second, canvas.hereX + 2, canvas.hereY - 2);
        assertEquals("http://x.y/z", ((FUrl) view.clicked).getUrl());
    }

    /**
     * Sends a down and an up at one point, 10 ms apart, so the paragraph view sees a tap with no
     * movement.
     */
    private static void tap(FUbbParagraphView view, float x, float y) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
