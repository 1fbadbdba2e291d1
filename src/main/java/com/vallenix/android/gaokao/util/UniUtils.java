/*
 * Encodes a device id as URL-safe Base64 of its UTF-8 bytes, with no line breaks and no '='
 * padding.
 */
package com.vallenix.android.gaokao.util;

import android.util.Base64;

import java.nio.charset.Charset;

public class UniUtils {

    /**
     * 设备号编码成可放进 URL 的 Base64（URL_SAFE，不换行、不补位）；null 当作空串
     */
    public static String encodeDeviceId(String deviceId) {
        byte[] bytes = (deviceId == null ? "" : deviceId).getBytes(Charset.forName("UTF-8"));
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
