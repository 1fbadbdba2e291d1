/*
 * Progress overlay inflated from a layout with a transparent background, whose message text can be
 * set from a String or a resource id.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.R;
import com.vallenix.android.common.ui.container.FbRelativeLayout;

public class TransparentProgressView extends FbRelativeLayout {

    public TransparentProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TransparentProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransparentProgressView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // Runs the parent's setup before inflating the overlay layout into this view.
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_transparent_progress, this);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setTitle(String msg) {
        titleView().setText(msg);
    }

    public void setTitle(int resId) {
        titleView().setText(resId);
    }

    private TextView titleView() {
        // Looks up the message view on each call instead of keeping it in a field.
        return (TextView) findViewById(R.id.tv_dialog_msg);
    }

}
