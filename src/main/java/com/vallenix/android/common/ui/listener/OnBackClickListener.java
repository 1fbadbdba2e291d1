/*
 * A click listener that walks from its context to the enclosing Activity and calls onBackPressed
 * on it.
 */
package com.vallenix.android.common.ui.listener;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * 返回按钮：交给所在 Activity 的 onBackPressed（FbActivity 先问它的返回回调），不是 Activity 时不做事。
 */
public class OnBackClickListener implements View.OnClickListener {

    private final Context context;

    public OnBackClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Context c = context;
        // An Activity is itself a ContextWrapper, so the Activity test comes first; wrappers such
        // as a themed context are unwrapped through getBaseContext until an Activity or a plain
        // context is reached.
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (c instanceof Activity) {
            ((Activity) c).onBackPressed();
        }
    }
}
