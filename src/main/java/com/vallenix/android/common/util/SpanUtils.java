/*
 * Builds a spannable copy of a string with one range coloured from a colour resource.
 */
package com.vallenix.android.common.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class SpanUtils {

    /** text 中 [start, end) 一段用 colorResId 的颜色 */
    public static CharSequence buildForegroundSpanWithColorId(Context context, String text,
            int colorResId, int start, int end) {
        SpannableString span = new SpannableString(text);
        // The colour is resolved once, here, so a later theme change does not recolour the span;
        // start and end must lie within the text, or setSpan throws.
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorResId)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
