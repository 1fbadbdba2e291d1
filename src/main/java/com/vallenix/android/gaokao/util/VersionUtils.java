/*
 * Compares dotted version strings segment by segment as integers.
 */
package com.vallenix.android.gaokao.util;

/**
 * 版本号比较
 */
public class VersionUtils {

    /**
     * 逐段按数字比较 "3.0.10" 这样的版本号；缺少的段算 0，段里数字后的后缀（如 "1-beta"）不计，
     * null 当作 "0"。返回负数、0、正数，同 Comparator。
     */
    public static int compare(String v1, String v2) {
        String[] a = v1 == null ? new String[0] : v1.trim().split("\\.");
        String[] b = v2 == null ? new String[0] : v2.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int d = part(a, i) - part(b, i);
            if (d != 0) {
                // Only the sign is returned; compare("3.0.10", "3.0.9") stops at the third
                // segment, where 10 − 9 > 0, and returns 1.
                return d < 0 ? -1 : 1;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        // Cuts at the first non-digit, so "1-beta" gives "1", and "beta" gives "" and therefore 0.
        String digits = parts[i].replaceAll("\\D.*", "");
        return digits.length() == 0 ? 0 : Integer.parseInt(digits);
    }
}
