/*
 * Android logging wrappers that turn any tag argument into a tag string and keep a null message
 * printable as "null".
 */
package com.vallenix.android.common.util;

import android.util.Log;

/**
 * 日志工具：tag 可以是字符串、类或任意对象（取其类名）。
 */
public class L {

    private static String tag(Object tag) {
        if (tag instanceof String) {
            return (String) tag;
        }
        // A Class names itself, any other object names its runtime class, and a null tag is not
        // allowed; an anonymous class has an empty simple name, so its full name is used instead.
        Class<?> clazz = tag instanceof Class ? (Class<?>) tag : tag.getClass();
        String name = clazz.getSimpleName();
        return name.length() == 0 ? clazz.getName() : name;
    }

    public static void d(Object tag, String msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void i(Object tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void e(Object tag, Throwable e) {
        Log.e(tag(tag), String.valueOf(e), e);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag(tag), String.valueOf(msg), e);
    }

    /**
     * With no args the format is logged as it is, so a '%' in it is not parsed; a call with a
     * Throwable third argument binds to the overload above, because non-varargs methods are chosen
     * first.
     */
    public static void e(String tag, String format, Object... args) {
        Log.e(tag(tag), args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args));
    }
}
