/*
 * An immutable rectangle given by its top-left corner and its size, with a point hit test.
 */
package com.vallenix.android.common.ubb.renderer;

public class FRect {
    private float x;
    private float y;
    private float width;
    private float height;

    public FRect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Half-open on both axes: the left and top edges count as inside, the right and bottom edges
     * do not; with x=0 and width=10, px=0 is inside but px=10 is not.
     */
    public boolean contains(float px, float py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }
}
