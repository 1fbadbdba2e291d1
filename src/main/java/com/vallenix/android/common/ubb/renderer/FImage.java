/*
 * An image element: an image id plus the width and height given in the markup.
 */
package com.vallenix.android.common.ubb.renderer;

public class FImage extends FElement {
    private String imageId;
    /** In dp; 0 when the markup gives no size. */
    private int width;
    /**
     * Height uses the same unit as width and is 0 when not set.
     */
    private int height;

    public FImage(String imageId, int width, int height) {
        this.imageId = imageId;
        this.width = width;
        this.height = height;
    }

    public String getImageId() {
        return imageId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
