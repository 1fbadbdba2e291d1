/*
 * Format checks for a nickname, a mainland mobile number and an email address, each giving false
 * for null.
 */
package com.vallenix.android.common.util;

import java.util.regex.Pattern;

/**
 * 注册表单的格式校验（长度由 FormValidator 另行检查）。
 */
public class RegUtils {

    public enum AccountType {
        EMAIL, MOBILE
    }

    /** 中文、英文字母、数字、下划线 */
    private static final Pattern NICK = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]+$");

    /** 大陆手机号：1 开头，第二位 3-9，共 11 位 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * The domain needs at least one dot and a final label of two or more letters.
     */
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * Accepts one or more letters, digits, underscores or characters from U+4E00 to U+9FA5; an
     * empty string fails.
     */
    public static boolean isNickValid(String nick) {
        return nick != null && NICK.matcher(nick).matches();
    }

    /**
     * For example, "12345678901" fails because its second digit is 2.
     */
    public static boolean isPhoneNumberValid(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isEmailValid(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
