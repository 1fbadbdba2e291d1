/*
 * Abstract bottom bar for question screens. A subclass names its layout, and init inflates it and
 * wires the back, progress and more buttons. Each click is forwarded to the delegate that
 * QuestionBarDelegate.delegate installs. renderProgress stores the current index so that the
 * progress click can report it. A delegate must be attached before any click, because the
 * listeners call it directly.
 */
package com.vallenix.android.gaokao.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gaokao.R;

/**
 * 题目界面底部的按钮条：返回、浏览进度（第几题/共几题）、更多。子类给出布局并接上自己的按钮；
 * 点击都交给 QuestionBarDelegate。
 */
public abstract class QuestionBar extends FbLinearLayout {

    /**
     * Set only through QuestionBarDelegate.delegate and shared with subclasses for their own
     * buttons.
     */
    protected QuestionBarDelegate delegate;
    private TextView progressView;
    /**
     * Last index passed to renderProgress, 0 until the first call; a progress click reports this
     * value.
     */
    private int index;

    public QuestionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract int getLayoutId();

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The inflated layout must contain text_back, text_progress and text_more, because the
        // lookups below use them straight away.
        inflater.inflate(getLayoutId(), this);
        progressView = (TextView) findViewById(R.id.text_progress);
        findViewById(R.id.text_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onBackClick();
            }
        });
        progressView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onBrowseProgressClick(index);
            }
        });
        findViewById(R.id.text_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 更多的弹框对齐到按钮在屏幕上的横坐标
                int[] location = new int[2];
                // location[0] is the button's left edge in screen pixels.
                v.getLocationOnScreen(location);
                delegate.onMoreClick(location[0]);
            }
        });
    }

    /**
     * index 从 0 起，显示为 "index+1/total"
     */
    public void renderProgress(int index, int total) {
        this.index = index;
        // For example, index 4 with total 20 shows "5/20".
        progressView.setText((index + 1) + "/" + total);
    }

    /**
     * 与 ScratchBar 一样，delegate() 把自己写进按钮条，所以一个按钮条只有一个 delegate。
     */
    public static abstract class QuestionBarDelegate {
        public void delegate(QuestionBar bar) {
            // Calling delegate() again on the same bar replaces the earlier delegate.
            bar.delegate = this;
        }

        public abstract void onBackClick();

        public abstract void onScratchClick();

        public abstract void onAnswerCardClick();

        public abstract void onTimeClick();

        public abstract void onBrowseProgressClick(int index);

        public abstract void onMoreClick(int x);

        public abstract void onRemoveClick();

        public abstract void onCollectClick(boolean isCollected);
    }
}
