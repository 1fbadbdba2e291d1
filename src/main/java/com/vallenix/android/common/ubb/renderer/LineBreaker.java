package com.vallenix.android.common.ubb.renderer;

import android.graphics.Paint;
import android.util.Pair;

import com.vallenix.android.common.util.CharUtils;

/**
 * Cuts a text into chunks that fill lines, for FParagraph.typeset. A line may break after a run
 * of spaces (which stays with the chunk before it and does not count towards the fit) and before
 * or after a CJK character.
 */
public class LineBreaker {
    private CharArray text;
    private Paint paint;
    private int pos;
    private boolean lastEmpty = false;

    public LineBreaker(CharArray text, Paint paint) {
        this.text = text;
        this.paint = paint;
        this.pos = text.getStart();
    }

    /**
     * Returns the next chunk and its end, counted from the start of the text: the longest chunk up
     * to a break that fits restWidth. When none fits, an empty chunk (the caller closes the line)
     * if the next word fits wrappingWidth; else that word (or any word right after an empty chunk)
     * is cut by characters to fit restWidth, at least one character.
     */
    public Pair<Integer, CharArray> nextLayout(float wrappingWidth, float restWidth) {
        char[] data = text.getData();
        int end = text.getEnd();
        int fit = pos;
        int firstBreak = -1;
        for (int i = pos + 1; i <= end; i++) {
            if (i == end || canBreak(data, i)) {
                if (firstBreak < 0) {
                    firstBreak = i;
                }
                if (width(i) > restWidth) {
                    break;
                }
                fit = i;
            }
        }
        if (fit == pos && pos < end) {
            if (lastEmpty || width(firstBreak) > wrappingWidth) {
                fit = pos + 1;
                while (fit < firstBreak && width(fit + 1) <= restWidth) {
                    fit++;
                }
                if (!lastEmpty && width(fit) > restWidth) {
                    fit = pos;
                }
            }
        }
        lastEmpty = fit == pos;
        CharArray chunk = new CharArray(data, pos, fit);
        pos = fit;
        return new Pair<Integer, CharArray>(fit - text.getStart(), chunk);
    }

    private static boolean canBreak(char[] data, int i) {
        char before = data[i - 1];
        char after = data[i];
        if (CharUtils.isSpace(after)) {
            return false;
        }
        return CharUtils.isSpace(before) || isCjk(before) || isCjk(after);
    }

    private static boolean isCjk(char c) {
        return c >= '\u2E80';
    }

    /**
     * Width of [pos, to) without its trailing spaces.
     */
    private float width(int to) {
        char[] data = text.getData();
        while (to > pos && CharUtils.isSpace(data[to - 1])) {
            to--;
        }
        return paint.measureText(data, pos, to - pos);
    }
}
