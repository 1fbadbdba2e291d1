/*
 * Stand-in for the SlidingMenu library (com.slidingmenu.lib.SlidingMenu), which is not served.
 * Only the members the app calls: it wraps the activity's content, puts a left menu of the given
 * width beside it that shows, hides and toggles (the content slides right and the menu fades in by
 * the fade degree), opens and closes by a horizontal swipe in TOUCHMODE_FULLSCREEN, and reports
 * open and close to the listeners.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private int behindWidth;
    private float fadeDegree;
    private int touchMode;
    private float downX;
    private float downY;
    private OnOpenListener openListener;
    private OnClosedListener closedListener;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        behind.setVisibility(GONE);
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(behind, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
    }

    public void setBehindWidthRes(int resId) {
        behindWidth = getResources().getDimensionPixelSize(resId);
        behind.getLayoutParams().width = behindWidth;
        behind.requestLayout();
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    /** Only LEFT exists here. */
    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchMode = touchMode;
    }

    /** A horizontal move past the touch slop is a swipe: the children get a cancel. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && swipe(ev) != 0;
    }

    /** At the end of a swipe towards the right the menu opens, towards the left it closes. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchMode != TOUCHMODE_FULLSCREEN) {
            return false;
        }
        float dx = ev.getActionMasked() == MotionEvent.ACTION_UP ? swipe(ev) : 0;
        if (dx > 0) {
            showMenu(true);
        } else if (dx < 0) {
            showContent();
        }
        return true;
    }

    private float swipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        boolean horizontal = Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && Math.abs(dx) > Math.abs(ev.getY() - downY);
        return touchMode == TOUCHMODE_FULLSCREEN && horizontal ? dx : 0;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /** Moves the activity's content views into this view, which then becomes the content. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (getParent() != null) {
            // attached before: a rebuilt menu takes over the same content
            ((ViewGroup) getParent()).removeView(this);
        }
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            if (child instanceof SlidingMenu) {
                SlidingMenu old = (SlidingMenu) child;
                while (old.above.getChildCount() > 0) {
                    View v = old.above.getChildAt(0);
                    old.above.removeViewAt(0);
                    above.addView(v);
                }
            } else {
                above.addView(child);
            }
        }
        content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showMenu(boolean animate) {
        if (behind.getVisibility() == VISIBLE) {
            return;
        }
        behind.setVisibility(VISIBLE);
        above.setTranslationX(behindWidth);
        if (animate) {
            behind.setAlpha(1 - fadeDegree);
            behind.animate().alpha(1f).setDuration(250);
        }
        if (openListener != null) {
            openListener.onOpen();
        }
    }

    public void showContent() {
        if (behind.getVisibility() != VISIBLE) {
            return;
        }
        behind.setVisibility(GONE);
        above.setTranslationX(0);
        if (closedListener != null) {
            closedListener.onClosed();
        }
    }

    public void toggle() {
        if (behind.getVisibility() == VISIBLE) {
            showContent();
        } else {
            showMenu(true);
        }
    }
}
