/*
 * Holds the requested image size and crop flag and turns them into request parameters.
 */
package com.vallenix.android.common.network.form;

import java.util.LinkedHashMap;
import java.util.Map;

/** 取图片时的尺寸参数 */
public class GetImageForm {
    private final int width;
    private final int height;
    private final boolean clip;

    public GetImageForm(int width, int height, boolean clip) {
        this.width = width;
        this.height = height;
        this.clip = clip;
    }

    public Map<String, String> toParams() {
        // LinkedHashMap keeps the order width, height, clip; (100, 50, true) gives width=100,
        // height=50, clip=true.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("width", String.valueOf(width));
        params.put("height", String.valueOf(height));
        params.put("clip", String.valueOf(clip));
        return params;
    }
}
