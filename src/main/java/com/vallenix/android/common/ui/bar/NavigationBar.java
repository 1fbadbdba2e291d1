package com.vallenix.android.common.ui.bar;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallenix.android.common.ui.container.FbRelativeLayout;

/**
 * 页面顶部的导航条；PADDING_H 为两侧留白（px），与它并列的条（如 ScratchBar）也用它对齐。
 */
public class NavigationBar extends FbRelativeLayout {

    public static int PADDING_H = Math.round(10 * Resources.getSystem().getDisplayMetrics().density);

    public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationBar(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setPadding(PADDING_H, getPaddingTop(), PADDING_H, getPaddingBottom());
    }
}
