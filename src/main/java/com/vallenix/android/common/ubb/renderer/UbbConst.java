/*
 * Default values for page width and margins, text and emphasis colors, font size, line and
 * paragraph spacing, first and last line indents, and the ellipsis text. FParagraph takes its
 * starting lineSpace from DEFAULT_LINE_SPACE.
 */
package com.vallenix.android.common.ubb.renderer;

import android.graphics.Color;

public class UbbConst {
    public static final int DEFAULT_PAGE_WIDTH = 420;
    public static final int DEFAULT_PAGE_MARGIN_LEFT = 0;
    public static final int DEFAULT_PAGE_MARGIN_RIGHT = 0;
    public static final int DEFAULT_PAGE_MARGIN_TOP = 0;
    public static final int DEFAULT_PAGE_MARGIN_BOTTOM = 0;

    public static final int DEFAULT_TEXT_COLOR = Color.BLACK;
    public static final int DEFAULT_EM_COLOR = Color.parseColor("#1ABC9C");
    public static final int DEFAULT_FONT_SIZE = 32;
    /**
     * FParagraph's initial lineSpace. Paragraph spacing below reuses this value, so changing it
     * moves both.
     */
    public static final int DEFAULT_LINE_SPACE = 6;
    public static final int DEFAULT_PARAGRAPH_SPACE = DEFAULT_LINE_SPACE;
    public static final int DEFAULT_FIRST_LINE_INDENT_BEFORE = 0;
    public static final int DEFAULT_LAST_LINE_INDENT_AFTER = 0;

    /**
     * Default ellipsis text. FParagraph itself takes its ellipsis from the FFormat it is given.
     */
    public static final String DEFAULT_ELLIPSIS = "...";
}
