/*
 * Two-axis scroll container for one child, measured at its own size so it can be wider and taller
 * than the container. Touch interception lets the child keep a gesture until a move passes the
 * touch slop. After that, onTouchEvent scrolls the container by the finger's movement. All
 * scrolling goes through the clamped scrollTo, including the Scroller animation that
 * smoothScrollBy starts and computeScroll advances.
 */
package com.vallenix.android.gaokao.ui.question.scratch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 横竖两个方向都能滚动的容器，内容为一个子 view。子 view 可以用 requestDisallowInterceptTouchEvent
 * 自己处理触摸（单指画线），放开后拖动就滚动容器（双指滚动）。
 */
public class BothwayScrollView extends FrameLayout {

    private final Scroller scroller;
    private final int touchSlop;
    /**
     * Last touch point, shared by interception and touch handling so that scroll steps continue
     * from the event where the container took over.
     */
    private float lastX, lastY;

    public BothwayScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // 子 view 不受容器大小限制
        child.measure(getChildMeasureSpec(MeasureSpec.UNSPECIFIED, 0, child.getLayoutParams().width),
                getChildMeasureSpec(MeasureSpec.UNSPECIFIED, 0, child.getLayoutParams().height));
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {
        // Sends FrameLayout's margin-aware measuring to the same unbounded measuring, so margins
        // are ignored.
        measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                // Never intercepts on down, so the child gets each gesture first.
                return false;
            case MotionEvent.ACTION_MOVE:
                // 子 view 放开触摸后的拖动由容器接管
                if (Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop) {
                    // Reset so that the first scroll step starts here rather than at the down
                    // point, which avoids a jump by the slop distance.
                    lastX = ev.getX();
                    lastY = ev.getY();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A down while an animation runs stops the scroll where it is.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !scroller.isFinished()) {
            scroller.abortAnimation();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // For example, a finger moving from x 100 to x 90 gives scrollBy(10, ...), which moves
            // the content left.
            scrollBy((int) (lastX - ev.getX()), (int) (lastY - ev.getY()));
        }
        lastX = ev.getX();
        lastY = ev.getY();
        // Consumes every event so that later moves keep arriving here.
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps every scroll, including scrollBy, which calls scrollTo.
        super.scrollTo(clamp(x, getMaxScrollX()), clamp(y, getMaxScrollY()));
    }

    public void smoothScrollBy(int dx, int dy) {
        int x = getScrollX(), y = getScrollY();
        // For example, at x 50 with a maximum of 80, dx 100 clamps the target to 80, so the
        // scroller travels 30.
        scroller.startScroll(x, y, clamp(x + dx, getMaxScrollX()) - x, clamp(y + dy, getMaxScrollY()) - y);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // Runs on each redraw. postInvalidate keeps frames coming until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    private int getMaxScrollX() {
        // A child 1000 wide in a container 400 wide gives 600; a child narrower than the container
        // gives 0.
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getMeasuredWidth() - getWidth());
    }

    private int getMaxScrollY() {
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getMeasuredHeight() - getHeight());
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}
