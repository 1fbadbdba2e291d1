/*
 * A relative layout whose left and right padding comes from PADDING_H at construction, keeping its
 * top and bottom padding.
 */
package com.vallenix.android.common.ui.bar;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.common.constant.FbUIConst;
import com.vallenix.android.common.ui.container.FbRelativeLayout;

/**
 * 页面顶部的导航条；PADDING_H 为两侧留白（px），与它并列的条（如 ScratchBar）也用它对齐。
 */
public class NavigationBar extends FbRelativeLayout {

    /**
     * Read only in the constructor, so changing it affects only bars created afterwards.
     */
    public static int PADDING_H = FbUIConst.PADDING_10DIP;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(PADDING_H, getPaddingTop(), PADDING_H, getPaddingBottom());
    }
}
