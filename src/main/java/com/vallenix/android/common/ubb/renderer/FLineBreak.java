/*
 * An element with no state of its own; its type alone carries the meaning.
 */
package com.vallenix.android.common.ubb.renderer;

public class FLineBreak extends FElement {
}
