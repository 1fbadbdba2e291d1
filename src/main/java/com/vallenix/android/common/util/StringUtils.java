/*
 * Null-tolerant empty and blank checks for strings, plus grouping of an 11-digit phone number.
 */
package com.vallenix.android.common.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        // trim only strips characters up to U+0020, so a string made only of ideographic or
        // no-break spaces is not blank.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /**
     * 手机号分段显示：13812345678 → 138 1234 5678（3-4-4）。非 11 位数字原样返回。
     */
    public static String addDividerToPhoneNumber(String phone) {
        // \d matches only ASCII digits here, and a null input returns null.
        if (phone == null || !phone.matches("\\d{11}")) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }
}
