/*
 * Percent-encodes a string for a URL using UTF-8. A null input gives an empty string instead of an
 * exception.
 */
package com.vallenix.android.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtils {

    /** UTF-8 的 URL 编码；null 得到 "" */
    public static String encodeUrl(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
