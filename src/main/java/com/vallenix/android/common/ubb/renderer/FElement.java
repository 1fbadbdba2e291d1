package com.vallenix.android.common.ubb.renderer;

/**
 * Base of the document elements: FParagraph and its children.
 */
public abstract class FElement {
}
