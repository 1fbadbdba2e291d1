/*
 * Toolbar for the scratch pad. It inflates four text buttons and sends back to an
 * OnBackClickListener. Clear, undo and redo taps go to a ScratchBarDelegate. renderEmptyUndoRedo
 * enables or disables those three buttons from the stroke counts it is given. The delegate is
 * installed by calling ScratchBarDelegate.delegate(bar), and that must happen before any of those
 * three buttons is tapped, because their click handlers call it directly.
 */
package com.vallenix.android.gaokao.ui.question.scratch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.constant.FbUIConst;
import com.vallenix.android.common.theme.IThemable;
import com.vallenix.android.common.ui.bar.NavigationBar;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.ui.listener.OnBackClickListener;
import com.vallenix.android.gaokao.R;

public class ScratchBar extends FbLinearLayout implements IThemable {

    private TextView btnBack;
    private TextView btnEmpty;
    private TextView btnUndo;
    private TextView btnRedo;

    private ScratchBarDelegate delegate;

    public ScratchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScratchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScratchBar(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.view_scratch_bar, this);
        Injector.inject(this, this);

        // Left padding matches the navigation bar's horizontal padding so the back button lines up
        // with other bars; the right side gets a fixed 10dip.
        setPadding(NavigationBar.PADDING_H, 0, FbUIConst.PADDING_10DIP, 0);

        btnBack = (TextView) findViewById(R.id.text_back);
        btnEmpty = (TextView) findViewById(R.id.text_empty);
        btnUndo = (TextView) findViewById(R.id.text_undo);
        btnRedo = (TextView) findViewById(R.id.text_redo);

        btnBack.setOnClickListener(new OnBackClickListener(getContext()));
        btnEmpty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onEmpty();
            }
        });
        btnUndo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onUndo();
            }
        });
        btnRedo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onRedo();
            }
        });
    }

    /**
     * paths is the number of stored entries and nextStroke the number shown, so entries from
     * nextStroke on are redo history. With paths 4 and nextStroke 2, undo and redo are both
     * enabled. Clear is enabled unless the last shown entry is a clear marker, so two clears in a
     * row are blocked. With nextStroke 0, clear and undo are off.
     */
    public void renderEmptyUndoRedo(int paths, int nextStroke, boolean topIsEmpty) {
        btnEmpty.setEnabled(nextStroke > 0 && !topIsEmpty);
        btnUndo.setEnabled(nextStroke > 0);
        btnRedo.setEnabled(nextStroke < paths);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundColor(this, R.color.bg_bar);
    }

    /**
     * Base for the bar's listener; delegate(bar) stores this instance on the bar, replacing any
     * earlier one.
     */
    public static abstract class ScratchBarDelegate {
        public void delegate(ScratchBar scratchBar) {
            scratchBar.delegate = this;
        }

        public abstract void onEmpty();

        public abstract void onUndo();

        public abstract void onRedo();
    }
}
