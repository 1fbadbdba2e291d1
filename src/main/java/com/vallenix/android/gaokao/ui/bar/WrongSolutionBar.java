/*
 * Question bar for reviewing wrong answers. It adds remove and collect buttons to the QuestionBar
 * layout. It keeps the collected state locally so that a collect click can ask the delegate for
 * the opposite state.
 */
package com.vallenix.android.gaokao.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.gaokao.R;

/**
 * 错题解析的按钮条：在 QuestionBar 之外多了移除和收藏。
 */
public class WrongSolutionBar extends QuestionBar {

    private TextView collectView;
    /**
     * Changed only by render. A click does not flip it, so the button keeps its look until render
     * is called with the new state.
     */
    private boolean collected;

    public WrongSolutionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_wrong_solution_bar;
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // super.init inflates the layout first, so text_collect and text_remove already exist when
        // they are looked up.
        super.init(context, inflater, attrs);
        collectView = (TextView) findViewById(R.id.text_collect);
        findViewById(R.id.text_remove).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onRemoveClick();
            }
        });
        // 传给 delegate 的是点击后应有的收藏状态
        collectView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onCollectClick(!collected);
            }
        });
    }

    public void render(boolean collected) {
        this.collected = collected;
        // The selected state and the label text both follow collected, so each render fully resets
        // the button.
        collectView.setSelected(collected);
        collectView.setText(collected ? R.string.question_collected : R.string.question_collect);
    }
}
