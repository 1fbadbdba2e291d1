/*
 * Tests LineBreaker.nextLayout with real text measurement at size 20. Long words are cut by
 * characters, trailing spaces ride with their chunk, and a word that does not fit the rest of a
 * line first yields an empty chunk.
 */
package com.vallenix.android.common.ubb;

import static org.junit.Assert.assertEquals;

import android.graphics.Paint;
import android.util.Pair;

import com.vallenix.android.common.ubb.renderer.CharArray;
import com.vallenix.android.common.ubb.renderer.LineBreaker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UbbLineBreakerTest {
    private final Paint paint = new Paint();
    {
        paint.setTextSize(20);
    }

    /**
     * Formats one step as the end index, a colon and the chunk's text.
     */
    private static String next(LineBreaker breaker, float wrappingWidth, float restWidth) {
        Pair<Integer, CharArray> r = breaker.nextLayout(wrappingWidth, restWidth);
        CharArray c = r.second;
        return r.first + ":" + new String(c.getData(), c.getStart(), c.size());
    }

    @Test
    public void cutsWordLongerThanWidthByCharacters() {
        // The 0.5 slack lets exactly four digits fit, so ten digits split 4, 4 and 2.
        float w = paint.measureText("0123") + 0.5f;
        LineBreaker breaker = new LineBreaker(new CharArray("0123456789"), paint);
        assertEquals("4:0123", next(breaker, w, w));
        assertEquals("8:4567", next(breaker, w, w));
        assertEquals("10:89", next(breaker, w, w));
    }

    @Test
    public void trailingSpacesStayWithChunkAndDoNotCount() {
        float w = paint.measureText("12") + 0.5f;
        LineBreaker breaker = new LineBreaker(new CharArray("12   34"), paint);
        // The three spaces join "12", even though only "12" fits the width.
        assertEquals("5:12   ", next(breaker, w, w));
        assertEquals("7:34", next(breaker, w, w));
    }

    @Test
    public void wordNotFittingRestGivesEmptyChunkOnceThenIsCut() {
        float w = paint.measureText("1234 5678") + 0.5f;
        float rest = paint.measureText("12") + 0.5f;
        LineBreaker breaker = new LineBreaker(new CharArray("1234 5678"), paint);
        // "1234" does not fit the rest width, so the first call returns nothing; the repeated call
        // cuts it to "12", and a full width then takes "34 5678".
        assertEquals("0:", next(breaker, w, rest));
        assertEquals("2:12", next(breaker, w, rest));
        assertEquals("9:34 5678", next(breaker, w, w));
    }
}
