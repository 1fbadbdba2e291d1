package com.vallenix.android.common.ubb.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * The parsed document: paragraphs in reading order.
 */
public class FDocument {
    /**
     * The list itself is returned, and callers append to it.
     */
    private List<FParagraph> paragraphs = new ArrayList<FParagraph>();

    public List<FParagraph> getParagraphs() {
        return paragraphs;
    }
}
