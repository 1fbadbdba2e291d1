/*
 * Scratch pad for one question. One finger draws on an oversized canvas inside a two-way scroll
 * view, and a two-finger drag hands the gesture to the scroll view. Finished strokes are kept in
 * two parallel lists, paths for drawing and lists of raw points for saving, with a cursor
 * nextStroke: entries before it are shown and entries at or after it are redo history. Clear
 * appends a shared EMPTY_PATH marker instead of deleting, so it undoes like a stroke, and
 * ScratchView draws only after the newest marker. Saved strokes, cursor and scroll position come
 * from ExerciseLogic on first layout and are written back when back is pressed.
 */
package com.vallenix.android.gaokao.ui.question.scratch;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.common.theme.ThemeUtils;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.data.question.ScratchPath;
import com.vallenix.android.gaokao.logic.ExerciseLogic;
import com.vallenix.android.gaokao.util.Statistics;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ScratchFragment extends FbFragment {

    /**
     * Marker compared by identity: a clear puts this exact instance into paths, and topIsEmpty and
     * ScratchView test it with ==, so a new empty Path would not count as a clear.
     */
    public static final Path EMPTY_PATH = new Path();
    /**
     * Matching marker in lists; saveScratch writes it as a ScratchPath with no coordinates set.
     */
    public static final List<float[]> EMPTY_LIST = new LinkedList<float[]>();
    /**
     * Guards the one-time setup in the global layout listener, which is called on every layout
     * pass.
     */
    private boolean isFirstShow = true;

    private ScratchFragmentDelegate delegate;

    @ViewId(R.id.bar_scratch)
    private ScratchBar scratchBar;
    @ViewId(R.id.scroll_scratch)
    private BothwayScrollView scratchScroll;

    private LinearLayout scratchContainer;
    private ScratchView scratchView;

    /**
     * Fingers currently down as counted by the touch listener; 1 draws, 2 scrolls.
     */
    private int mode = 0;

    /**
     * Minimum movement in pixels on either axis before touchMove accepts a new point.
     */
    private int touchSlop;

    private Paint mPaint;
    private List<Path> paths;
    private List<List<float[]>> lists;

    /**
     * Stroke in progress, null between strokes; ScratchView draws it on top of the finished ones.
     */
    private Path mPath;
    private List<float[]> mList;

    /**
     * Last accepted touch point in raw touch coordinates, without the container's scroll offset
     * added.
     */
    private float mX, mY;

    /**
     * Can exceed paths.size() after a load that skipped entries; touchUp, empty and topIsEmpty
     * handle that case.
     */
    private int nextStroke;

    /**
     * Saved state: first holds scroll x and y, second the stored strokes and the saved cursor. May
     * be null.
     */
    private Pair<Pair<Integer, Integer>, Pair<ScratchPath[], Integer>> result;

    private ScratchBar.ScratchBarDelegate scratchBarDelegate = new ScratchBar.ScratchBarDelegate() {
        @Override
        public void onEmpty() {
            empty();
        }

        @Override
        public void onUndo() {
            undo();
        }

        @Override
        public void onRedo() {
            redo();
        }
    };

    /**
     * Lets ScratchView read the fragment's live state on every draw instead of holding its own
     * copies.
     */
    private ScratchView.ScratchViewDelegate scratchViewDelegate = new ScratchView.ScratchViewDelegate() {

        @Override
        public int getContainerHeight() {
            return scratchScroll.getMeasuredHeight();
        }

        @Override
        public Paint getPaint() {
            return mPaint;
        }

        @Override
        public List<Path> getPaths() {
            return paths;
        }

        @Override
        public Path getCurrentPath() {
            return mPath;
        }

        @Override
        public int getNextStroke() {
            return nextStroke;
        }

    };

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    private int getLayoutId() {
        return R.layout.question_fragment_scratch;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();

        // Saves first, so strokes are stored before the delegate acts; the delegate's return value
        // decides whether back is consumed.
        mContextDelegate.registerOnBackPressedCallback(new FbActivity.OnBackPressedCallback() {
            @Override
            public boolean onBackPressed() {
                saveScratch();
                return delegate.onBackPressed();
            }
        });
    }

    private void initView() {
        int exerciseId = delegate.getExerciseId();
        int questionId = delegate.getQuestionId();

        // Loaded here but applied in loadScratch once the layout listener has run.
        result = ExerciseLogic.getInstance().getScratchPaths(exerciseId, questionId);

        // Setup waits for layout because the canvas size depends on the scroll view's measured
        // size.
        scratchScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                if (isFirstShow) {
                    isFirstShow = false;

                    final int scrollViewWidth = scratchScroll.getMeasuredWidth();
                    final int scrollViewHeight = scratchScroll.getMeasuredHeight();

                    scratchContainer = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    scratchView = new ScratchView(getActivity());
                    // Canvas is MULTIPLE times the visible area on each axis; a 720 by 1000
                    // viewport with MULTIPLE 5 gives 3600 by 5000.
                    LinearLayout.LayoutParams scratchViewLayoutParams = new LinearLayout.LayoutParams(ScratchView.MULTIPLE * scrollViewWidth, ScratchView.MULTIPLE * scrollViewHeight);
                    scratchView.setLayoutParams(scratchViewLayoutParams);
                    scratchContainer.addView(scratchView);
                    scratchScroll.addView(scratchContainer, containerLayoutParams);
                    // With nothing saved, scrolls one viewport right and down after 300 ms, so
                    // drawing starts away from the canvas's top-left edge.
                    if (result == null || result.second.first.length == 0) {
                        scratchScroll.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scratchScroll.smoothScrollBy(scrollViewWidth, scrollViewHeight);
                            }
                        }, 300);
                    }

                    scratchContainer.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            float x = event.getX();
                            float y = event.getY();

                            // Keeps the scroll view from taking the gesture while drawing; the
                            // two-finger branch lifts this.
                            scratchScroll.requestDisallowInterceptTouchEvent(true);

                            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                            // A second finger drops the unfinished stroke, so a scroll gesture
                            // leaves no mark.
                            case MotionEvent.ACTION_POINTER_DOWN:
                                resetPath();
                                mode++;
                                break;

                            // First finger down sets the count to 1 outright rather than
                            // incrementing, so a count left off by an earlier gesture is reset.
                            case MotionEvent.ACTION_DOWN:
                                mode = 1;
                                touchStart(x, y);
                                invalidate();
                                break;

                            case MotionEvent.ACTION_MOVE:
                                if (mode == 1) {
                                    touchMove(x, y);
                                    invalidate();
                                } else if (mode == 2) {
                                    // Two fingers: let the scroll view intercept and return false
                                    // so it takes over the gesture.
                                    Statistics.getInstance().logQuestionButtonClick("草稿纸滚动");
                                    scratchScroll.requestDisallowInterceptTouchEvent(false);
                                    return false;
                                }
                                break;

                            case MotionEvent.ACTION_UP:
                                if (mode == 1) {
                                    touchUp();
                                    invalidate();
                                }
                                // Runs whether or not a stroke was drawn, keeping mode in step
                                // with the fingers down.
                                mode--;
                                break;

                            case MotionEvent.ACTION_POINTER_UP:
                                mode--;
                                break;
                            }
                            return true;
                        }
                    });
                    scratchBarDelegate.delegate(scratchBar);
                    scratchViewDelegate.delegate(scratchView);
                    getThemePlugin().applyBackgroundColor(getActivity(), scratchContainer, R.color.bg_scratch);
                    // Setting a click listener makes the root clickable, so taps on it are
                    // consumed here.
                    getView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });

                    // Created just before loadScratch; until then paths and lists are null.
                    paths = new ArrayList<Path>();
                    lists = new LinkedList<List<float[]>>();

                    loadScratch();
                }
            }
        });

        ViewConfiguration configuration = ViewConfiguration.get(getActivity());
        // A quarter of the platform's paging touch slop.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration) / 4;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(ThemeUtils.processColor(getActivity(), R.color.text_scratch));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(4);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // delegate must already be installed through ScratchFragmentDelegate.delegate before
        // attach, since it is called here.
        delegate.onAttach();
    }

    /**
     * Starts a new stroke. The stored point includes the container's scroll offset, while mX and
     * mY keep the raw touch position.
     */
    private void touchStart(float x, float y) {
        mPath = new Path();
        mList = new LinkedList<float[]>();
        mPath.moveTo(scratchContainer.getScrollX() + x, scratchContainer.getScrollY() + y);
        mList.add(new float[]{scratchContainer.getScrollX() + x, scratchContainer.getScrollY() + y});
        mX = x;
        mY = y;
    }

    /**
     * Extends the stroke with a quadratic curve whose control point is the last accepted point and
     * whose end is the midpoint to the new one. From (10,10) to (30,20) with slop 8, dx is 20, so
     * the curve ends at (20,15) before offsets. Smaller moves leave mX and mY unchanged, so they
     * add up until one crosses the slop. With no stroke in progress, as after a second finger, it
     * starts one.
     */
    private void touchMove(float x, float y) {
        final float dx = Math.abs(x - mX);
        final float dy = Math.abs(y - mY);
        if (dx >= touchSlop || dy >= touchSlop) {
            if (mPath != null && !CollectionUtils.isEmpty(mList)) {
                mPath.quadTo(mX + scratchContainer.getScrollX(), mY + scratchContainer.getScrollY(), (mX + x) / 2, (mY + y) / 2 + scratchContainer.getScrollY());
                mList.add(new float[]{(mX + x) / 2, (mY + y) / 2 + scratchContainer.getScrollY()});
                mX = x;
                mY = y;
            } else {
                touchStart(x, y);
            }
        }
    }

    /**
     * Ends the stroke with a straight line to the last accepted point and commits it at the
     * cursor.
     */
    private void touchUp() {
        if (mPath != null && mList != null) {
            mPath.lineTo(mX + scratchContainer.getScrollX(), mY + scratchContainer.getScrollY());
            mList.add(new float[]{mX + scratchContainer.getScrollX(), mY + scratchContainer.getScrollY()});
            // A kept stroke needs start, end and at least one midpoint; a tap or a move under the
            // slop records only two points and is discarded.
            if (mList.size() < 3) {
                resetPath();
            } else {
                // Drawing after an undo overwrites the entry at the cursor and cuts off the rest
                // of the redo history. For example, [A,B,C] with cursor 1 and new stroke D becomes
                // [A,D] with cursor 2. subList gives a view of the first nextStroke entries.
                if (nextStroke < paths.size()) {
                    paths.set(nextStroke, mPath);
                    lists.set(nextStroke, mList);
                    nextStroke++;
                    paths = paths.subList(0, nextStroke);
                    lists = lists.subList(0, nextStroke);
                } else if (nextStroke == paths.size()) {
                    paths.add(mPath);
                    lists.add(mList);
                    nextStroke++;
                } else {
                    // Cursor past the end, possible after a load that skipped entries: append,
                    // then move the cursor to the new end.
                    paths.add(mPath);
                    lists.add(mList);
                    nextStroke = paths.size();
                }
                scratchBar.renderEmptyUndoRedo(paths.size(), nextStroke, topIsEmpty());
                resetPath();
            }
        }
    }

    /**
     * True when the last shown entry is a clear marker; used to disable a second clear in a row.
     */
    private boolean topIsEmpty() {
        // A restored nextStroke may lie past the list when saved entries were skipped.
        int top = Math.min(nextStroke, paths.size());
        return top != 0 && paths.get(top - 1) == EMPTY_PATH;
    }

    /**
     * Drops the in-progress stroke, so ScratchView draws none on top.
     */
    private void resetPath() {
        mPath = null;
        mList = null;
    }

    /**
     * Records a clear as an EMPTY_PATH entry using the same three cursor cases as touchUp, so undo
     * brings earlier strokes back.
     */
    private void empty() {
        Statistics.getInstance().logQuestionButtonClick("草稿纸清空");
        if (nextStroke < paths.size()) {
            paths.set(nextStroke, EMPTY_PATH);
            lists.set(nextStroke, EMPTY_LIST);
            nextStroke++;
            paths = paths.subList(0, nextStroke);
            lists = lists.subList(0, nextStroke);
        } else if (nextStroke == paths.size()) {
            paths.add(EMPTY_PATH);
            lists.add(EMPTY_LIST);
            nextStroke++;
        } else {
            paths.add(EMPTY_PATH);
            lists.add(EMPTY_LIST);
            nextStroke = paths.size();
        }
        invalidate();
        scratchBar.renderEmptyUndoRedo(paths.size(), nextStroke, topIsEmpty());
    }

    /**
     * Undo and redo only move the cursor; entries stay in the lists until a new stroke or clear
     * overwrites them.
     */
    private void undo() {
        Statistics.getInstance().logQuestionButtonClick("草稿纸撤销");
        if (nextStroke > 0) {
            nextStroke--;
            scratchBar.renderEmptyUndoRedo(paths.size(), nextStroke, topIsEmpty());
            invalidate();
        }
    }

    private void redo() {
        Statistics.getInstance().logQuestionButtonClick("草稿纸重做");
        if (nextStroke < paths.size()) {
            nextStroke++;
            scratchBar.renderEmptyUndoRedo(paths.size(), nextStroke, topIsEmpty());
            invalidate();
        }
    }

    private void scroll(int scrollSize) {
    }

    private void invalidate() {
        scratchView.invalidate();
    }

    /**
     * Writes every entry, including redo history past the cursor, together with the cursor and the
     * scroll view's offsets.
     */
    private void saveScratch() {
        List<ScratchPath>  results = new LinkedList<ScratchPath>();
        ScratchPath item;
        List<Float> xs, ys;
        for (List<float[]> list : lists) {
            item = new ScratchPath();
            xs = new LinkedList<Float>();
            ys = new LinkedList<Float>();
            // A clear marker is saved without coordinates; loadScratch turns an entry whose
            // getXs() is null back into the marker.
            if (list == EMPTY_LIST) {
                item = new ScratchPath();
            } else {
                for (float[] points : list) {
                    xs.add(points[0]);
                    ys.add(points[1]);
                }
                item.setXs(xs);
                item.setYs(ys);
            }
            results.add(item);
        }

        int exerciseId = delegate.getExerciseId();
        int questionId = delegate.getQuestionId();
        // Answer time is updated only when setScratchPaths returns true.
        if (ExerciseLogic.getInstance().setScratchPaths(exerciseId, questionId,
                scratchScroll.getScrollX(), scratchScroll.getScrollY(),
                results.toArray(new ScratchPath[0]),
                nextStroke)) {
            delegate.updateAnswerTime();
        }
    }

    /**
     * Rebuilds each Path from its points the same way drawing does: move to the first, curve
     * through midpoints, straight line to the last.
     */
    private void loadScratch() {
        Path p;
        List<float[]> list;
        if (result != null && result.second != null && result.second.first.length > 0) {
            for (ScratchPath scratchPath : result.second.first) {
                p = new Path();
                list = new LinkedList<float[]>();
                if (scratchPath.getXs() == null) {
                    p = EMPTY_PATH;
                    list = EMPTY_LIST;
                } else {
                    float[] xs = scratchPath.getXs();
                    float[] ys = scratchPath.getYs();
                    // Entries with mismatched coordinate arrays are skipped, which is how the
                    // saved cursor can exceed the list size.
                    if (xs.length != ys.length) continue;
                    for (int i = 0; i < xs.length; i++) {
                        if (i == 0) {
                            p.moveTo(xs[i], ys[i]);
                        } else if (i == xs.length - 1) {
                            p.lineTo(xs[i], ys[i]);
                        } else {
                            // Control at the previous point, end at the midpoint, as in touchMove;
                            // for points (0,0), (10,10), (20,0) the middle step curves to (5,5).
                            p.quadTo(xs[i - 1], ys[i - 1], (xs[i - 1] + xs[i]) / 2, (ys[i - 1] + ys[i]) / 2);
                        }
                        list.add(new float[]{xs[i], ys[i]});
                    }
                }
                paths.add(p);
                lists.add(list);
                nextStroke++;
            }
            // The saved cursor replaces the count built up in the loop.
            nextStroke = result.second.second;
            final int scrollX = result.first.first;
            final int scrollY = result.first.second;
            // Restores the saved scroll position after 300 ms, the same delay as the initial
            // scroll in initView.
            scratchScroll.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scratchScroll.scrollTo(scrollX, scrollY);
                }
            }, 300);
        }
        // Runs whether or not saved data exists, so the bar's buttons start in a state matching
        // paths and cursor.
        scratchBar.renderEmptyUndoRedo(paths.size(), nextStroke, topIsEmpty());
    }

    /**
     * Host callbacks; delegate(fragment) installs them and must run before the fragment attaches.
     */
    public static abstract class ScratchFragmentDelegate {

        public void delegate(ScratchFragment scratchFragment) {
            scratchFragment.delegate = this;
        }

        public abstract int getQuestionId();

        public abstract int getExerciseId();

        public abstract boolean onBackPressed();

        public abstract void onAttach();

        public abstract void updateAnswerTime();

    }

    /**
     * Builds fragment arguments holding the two ids under the keys exerciseId and questionId.
     */
    public static Bundle newBundle(int exerciseId, int questionId) {
        Bundle args = new Bundle();
        args.putInt("exerciseId", exerciseId);
        args.putInt("questionId", questionId);
        return args;
    }

}
