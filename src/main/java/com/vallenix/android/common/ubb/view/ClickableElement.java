package com.vallenix.android.common.ubb.view;

import android.view.MotionEvent;

import com.vallenix.android.common.ubb.renderer.FElement;
import com.vallenix.android.common.ubb.renderer.FRect;

/**
 * A tappable area of a paragraph view, in its coordinates, and the element behind it.
 */
public class ClickableElement {
    private FRect bounds;
    private FElement element;

    public ClickableElement(FRect bounds, FElement element) {
        this.bounds = bounds;
        this.element = element;
    }

    public FRect getBounds() {
        return bounds;
    }

    public FElement getElement() {
        return element;
    }

    /**
     * The paragraph view hands on only events inside the bounds: lifting the finger there is a click.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_UP;
    }
}
