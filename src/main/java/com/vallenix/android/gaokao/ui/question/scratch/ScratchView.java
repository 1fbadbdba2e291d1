package com.vallenix.android.gaokao.ui.question.scratch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Draws the strokes in force from the fragment's history, plus the stroke in progress.
 */
public class ScratchView extends View {

    /**
     * Canvas size as a multiple of the scroll viewport, per axis.
     */
    public static final int MULTIPLE = 5;

    private ScratchViewDelegate delegate;

    public ScratchView(Context context) {
        super(context);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScratchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        List<Path> paths = delegate.getPaths();
        if (paths.size() != 0) {
            // Walk back to just after the newest clear marker. For paths [A, B, EMPTY, C],
            // nextStroke 4 draws C, and nextStroke 2 draws A and B. min keeps a nextStroke above
            // the list size from indexing past the end.
            int startFrom = Math.min(delegate.getNextStroke(), paths.size());
            while (startFrom > 0 && paths.get(startFrom - 1) != ScratchFragment.EMPTY_PATH) {
                startFrom--;
            }
            for (int i = startFrom; i < Math.min(delegate.getNextStroke(), paths.size()); i++) {
                canvas.drawPath(paths.get(i), delegate.getPaint());
            }
        }
        if (delegate.getCurrentPath() != null) {
            canvas.drawPath(delegate.getCurrentPath(), delegate.getPaint());
        }
    }

    public static abstract class ScratchViewDelegate{

        public void delegate(ScratchView scratchView) {
            scratchView.delegate = this;
        }

        public abstract int getContainerHeight();

        public abstract Paint getPaint();

        public abstract List<Path> getPaths();

        public abstract Path getCurrentPath();

        public abstract int getNextStroke();

    }
}
