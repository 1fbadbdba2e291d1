/*
 * A text element that also carries a link target and is styled by the same rules as its parent.
 */
package com.vallenix.android.common.ubb.renderer;

public class FUrl extends FText {
    private String url;

    public FUrl(String content, boolean bold, String color, String url) {
        super(content, bold, color);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
