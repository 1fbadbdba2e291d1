package com.vallenix.android.common.ubb.renderer;

/**
 * Line format shared by the paragraphs of one view. The ellipsis and lastLineIndentAfter apply to
 * the last line that maxLines allows; the indents to every other line.
 */
public class FFormat {
    private String ellipsis = UbbConst.DEFAULT_ELLIPSIS;
    private float lastLineIndentAfter = UbbConst.DEFAULT_LAST_LINE_INDENT_AFTER;
    private float indentBefore;
    private float indentAfter;

    public String getEllipsis() {
        return ellipsis;
    }

    public void setEllipsis(String ellipsis) {
        this.ellipsis = ellipsis;
    }

    public float getLastLineIndentAfter() {
        return lastLineIndentAfter;
    }

    public void setLastLineIndentAfter(float lastLineIndentAfter) {
        this.lastLineIndentAfter = lastLineIndentAfter;
    }

    public float getIndentBefore() {
        return indentBefore;
    }

    public float getIndentAfter() {
        return indentAfter;
    }
}
