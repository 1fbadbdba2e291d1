/*
 * Builds a horizontal title bar in code. It holds a back label that forwards to the hosting
 * Activity's back handling, followed by a title read from the XML android:text attribute. The
 * children are added in that order, so the back label sits to the left of the title.
 */
package com.vallenix.android.gaokao.ui.bar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.gaokao.R;

/**
 * 标题栏: 左侧返回按钮 (等同按返回键), 标题取 XML 中的 android:text.
 */
public class BackBar extends LinearLayout {

    public BackBar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView backView = new TextView(context);
        backView.setText(R.string.bar_back);
        backView.setPadding(24, 24, 24, 24);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any context that is not an Activity leaves the click with no effect.
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
        addView(backView);
        TextView titleView = new TextView(context);
        // Reads only android:text. getText(0) gives null when the XML sets none, which leaves the
        // title empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView.setText(a.getText(0));
        // The TypedArray is recycled once its single value has been read.
        a.recycle();
        addView(titleView);
    }
}
