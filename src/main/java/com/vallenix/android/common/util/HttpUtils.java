/*
 * Builds query strings from string maps and joins them onto URLs; generateGetUrl sends the form's
 * parameters through the same path.
 */
package com.vallenix.android.common.util;

import com.vallenix.android.common.network.form.GetImageForm;

import java.util.Map;

public class HttpUtils {

    /** 参数编码成 a=1&b=2（值为 null 的跳过） */
    public static String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Pairs come out in the map's iteration order, so a HashMap gives no fixed order;
                // both key and value pass through UrlUtils.encodeUrl.
                sb.append(UrlUtils.encodeUrl(entry.getKey())).append('=')
                        .append(UrlUtils.encodeUrl(entry.getValue()));
            }
        }
        return sb.toString();
    }

    /** 把参数接到 url 上（url 已有 ? 时用 &） */
    public static String appendParams(String url, Map<String, String> params) {
        String query = encodeParams(params);
        // Empty or all-null parameters leave the url unchanged, with no trailing '?'.
        if (query.length() == 0) {
            return url;
        }
        // For example, "list?page=2" with query "q=1" becomes "list?page=2&q=1", and "list"
        // becomes "list?q=1".
        return url + (url.indexOf('?') >= 0 ? '&' : '?') + query;
    }

    public static String generateGetUrl(String baseUrl, GetImageForm form) {
        return appendParams(baseUrl, form.toParams());
    }
}
