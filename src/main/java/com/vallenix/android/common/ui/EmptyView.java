/*
 * Placeholder shown when a list is empty, holding an image-plus-text group and a standalone text
 * view that are shown one at a time. init inflates the layout and keeps references to its parts,
 * renderTip picks which variant to show and fills in its text, and applyTheme re-applies the
 * themed empty image.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.R;
import com.vallenix.android.common.ui.container.FbFrameLayout;

/**
 * 列表为空时可见的View
 */
public class EmptyView extends FbFrameLayout {
    private ViewGroup emptyContainer;
    private ImageView emptyImage;
    private TextView emptyText;
    private TextView emptyTextOnly;

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // Attaching to this view means the found views below are its children.
        inflater.inflate(R.layout.view_empty, this, true);
        emptyContainer = (ViewGroup) findViewById(R.id.container_empty);
        emptyImage = (ImageView) findViewById(R.id.image_empty);
        emptyText = (TextView) findViewById(R.id.text_empty_tip);
        emptyTextOnly = (TextView) findViewById(R.id.text_empty_tip_only);
    }

    public void renderTip(CharSequence emptyTip, boolean withImage) {
        // The two branches write to different TextViews, so the hidden variant keeps whatever text
        // it had before.
        if (withImage) {
            emptyText.setText(emptyTip);
            emptyContainer.setVisibility(View.VISIBLE);
            emptyTextOnly.setVisibility(View.GONE);
        } else {
            emptyTextOnly.setText(emptyTip);
            emptyContainer.setVisibility(View.GONE);
            emptyTextOnly.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void applyTheme() {
        getThemePlugin().applyImageResource(emptyImage, R.drawable.icon_monkey_empty);
    }
}
