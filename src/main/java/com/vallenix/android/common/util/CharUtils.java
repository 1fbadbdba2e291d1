package com.vallenix.android.common.util;

public class CharUtils {
    /**
     * Whitespace for line breaking: Java whitespace (including the ideographic space U+3000)
     * and the no-break space U+00A0.
     */
    public static boolean isSpace(char c) {
        return c == '\u00A0' || Character.isWhitespace(c);
    }
}
