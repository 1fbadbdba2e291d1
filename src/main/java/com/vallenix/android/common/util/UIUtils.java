/*
 * Covers toasts, visibility switches, unit conversion and overlays on a container. A progress
 * overlay or an empty-state overlay is added at most once per container, found again by its type
 * and removed by its type. Calls without a context use the application instance.
 */
package com.vallenix.android.common.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.vallenix.android.common.FbApplication;
import com.vallenix.android.common.ui.EmptyView;
import com.vallenix.android.common.ui.TransparentProgressView;

public class UIUtils {

    private static Context app() {
        return FbApplication.getInstance();
    }

    public static void toast(String msg) {
        toast(app(), msg);
    }

    public static void toast(int resId) {
        toast(app(), resId);
    }

    public static void toast(Context context, int resId) {
        toast(context, context.getString(resId));
    }

    public static void toast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Toast needs a thread with a Looper, so these should be called from the main thread.
     */
    public static void toast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hideView(View view) {
        if (view != null) {
            // GONE also frees the view's space in the layout, unlike INVISIBLE.
            view.setVisibility(View.GONE);
        }
    }

    /** 在 container 上盖一层进度 view（只一层）；blockTouch 时它吃掉点击 */
    public static void showProgressView(ViewGroup container, boolean blockTouch) {
        if (container == null) {
            return;
        }
        // An existing overlay is reused, so repeated calls never stack a second one; only its
        // click setting changes.
        View view = findChild(container, TransparentProgressView.class);
        if (view == null) {
            view = addOverlay(container, new TransparentProgressView(container.getContext()));
        }
        // A clickable view consumes the touches it receives, so views beneath it get none while
        // blockTouch is true.
        view.setClickable(blockTouch);
    }

    public static boolean isProgressViewShowing(ViewGroup container) {
        // Tests only that the overlay is attached, not that it is visible; a null container gives
        // false.
        return findChild(container, TransparentProgressView.class) != null;
    }

    public static void dismissProgressView(ViewGroup container) {
        removeChild(container, TransparentProgressView.class);
    }

    public static void showEmptyView(ViewGroup container, CharSequence emptyTip) {
        showEmptyView(container, emptyTip, true);
    }

    public static void showEmptyView(ViewGroup container, CharSequence emptyTip, boolean hasIcon) {
        if (container == null) {
            return;
        }
        EmptyView view = findChild(container, EmptyView.class);
        if (view == null) {
            view = addOverlay(container, new EmptyView(container.getContext()));
        }
        // A repeated call replaces the tip on the existing view instead of adding another view.
        view.renderTip(emptyTip, hasIcon);
    }

    public static void dismissEmptyView(ViewGroup container) {
        removeChild(container, EmptyView.class);
    }

    /** 盖满 container */
    private static <V extends View> V addOverlay(ViewGroup container, V view) {
        // Added as the last child and filling the container; it is drawn over the other children
        // only where the container stacks its children, as a FrameLayout does.
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    private static <V extends View> V findChild(ViewGroup container, Class<V> clazz) {
        if (container != null) {
            // Scans from the last child back, so the most recently added match is found first; a
            // null container gives null.
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                View child = container.getChildAt(i);
                if (clazz.isInstance(child)) {
                    return clazz.cast(child);
                }
            }
        }
        return null;
    }

    private static void removeChild(ViewGroup container, Class<? extends View> clazz) {
        View view = findChild(container, clazz);
        if (view != null) {
            // Removes only one match; a null container or no match does nothing.
            container.removeView(view);
        }
    }

    public static float sp2pix(int sp) {
        // Scales by density and by the user's font scale, so 14 sp at density 2 and font scale 1
        // gives 28.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, app().getResources().getDisplayMetrics());
    }

    public static int dip2pix(int dip) {
        // Rounded to whole pixels: 5 dip at density 1.5 is 7.5, which rounds to 8.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, app().getResources().getDisplayMetrics()));
    }
}
