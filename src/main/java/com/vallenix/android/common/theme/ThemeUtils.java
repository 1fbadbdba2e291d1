/*
 * Resolves colours directly from resources and decides whether theming still applies to a context.
 */
package com.vallenix.android.common.theme;

import android.app.Activity;
import android.content.Context;

/**
 * 主题取自资源（日间主题）：颜色、图片按资源 id 原样读出。
 */
public class ThemeUtils {

    /** 没有 context 或 Activity 已在结束时不再处理主题 */
    public static boolean isThemeEnable(Context context) {
        // This is false for a null context or a finishing Activity, and true for any other
        // context.
        return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
    }

    public static int processColor(Context context, int colorResId) {
        return context.getResources().getColor(colorResId);
    }
}
