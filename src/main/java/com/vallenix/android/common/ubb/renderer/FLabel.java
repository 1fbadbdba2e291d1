/*
 * A markup element holding a label string and a background resource id, both fixed when it is
 * constructed.
 */
package com.vallenix.android.common.ubb.renderer;

public class FLabel extends FElement {
    private String label;
    private int backgroundResourceId;

    public FLabel(String label, int backgroundResourceId) {
        this.label = label;
        this.backgroundResourceId = backgroundResourceId;
    }

    public String getLabel() {
        return label;
    }

    public int getBackgroundResourceId() {
        return backgroundResourceId;
    }
}
