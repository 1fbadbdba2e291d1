/*
 * Holds which paper lists to offer as an array of PaperListType values, each carrying a Chinese
 * display label returned by getName. The array is null until set.
 */
package com.vallenix.android.gaokao.config;

public class PaperConfig {
    private PaperListType[] paperLists;

    /**
     * Returns the stored array itself, so changes a caller makes to its elements show up in this
     * config.
     */
    public PaperListType[] getPaperLists() {
        return paperLists;
    }

    public void setPaperLists(PaperListType[] paperLists) {
        this.paperLists = paperLists;
    }

    public static enum PaperListType {
        RECOMMEND("推荐真题"),
        ALL("全部真题");

        String name;

        PaperListType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
