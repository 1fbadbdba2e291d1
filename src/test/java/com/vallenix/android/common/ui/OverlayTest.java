/*
 * Hosts small subclasses of the common fragment and dialog bases in HostActivity to check theme
 * delivery and the overlay helpers in UIUtils. One test counts applyTheme calls after an
 * "update.theme" local broadcast. It then stacks an empty view and a progress view onto the
 * fragment's root and removes them again. The other test opens a full-screen dialog, checks its
 * background color and uses OnBackClickListener to finish the activity.
 */
package com.vallenix.android.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.FbApplication;
import com.vallenix.android.common.R;
import com.vallenix.android.common.CommonActivityFlowTest.HostActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.common.fragment.dialog.FbFullscreenDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.ui.listener.OnBackClickListener;
import com.vallenix.android.common.util.UIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FbApplication.class)
public class OverlayTest {

    public static class Loading extends FbProgressDialogFragment {
    }

    /**
     * Passed by class to showDialog, which creates and shows the instance that it returns.
     */
    public static class Fullscreen extends FbFullscreenDialogFragment {
    }

    /**
     * innerCreateView returns a bare View, yet getView() is later used as a ViewGroup holding one
     * child, so the base class places the inner view in a container that the overlays are added
     * to.
     */
    public static class Frag extends FbFragment {
        /**
         * Counts calls to applyTheme.
         */
        int themed;

        @Override
        protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new View(getActivity());
        }

        @Override
        public void applyTheme() {
            themed++;
        }
    }

    @Test
    public void fragmentThemeBroadcastAndOverlays() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        Frag frag = new Frag();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, frag).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        // Sent through the activity's context delegate. The main looper is idled so local
        // receivers run before the count is checked.
        activity.getContextDelegate().sendLocalBroadcast("update.theme");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, frag.themed);

        ViewGroup container = (ViewGroup) frag.getView();
        UIUtils.showEmptyView(container, "还没有错题", true);
        // Index 1 because index 0 is the fragment's own inner view, and the empty view is appended
        // after it.
        EmptyView empty = (EmptyView) container.getChildAt(1);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.container_empty).getVisibility());
        assertEquals("还没有错题", ((TextView) empty.findViewById(R.id.text_empty_tip)).getText().toString());
        assertNotNull(((ImageView) empty.findViewById(R.id.image_empty)).getDrawable());

        // A second showEmptyView reuses the same EmptyView instance. With false, the image
        // container is hidden and the text moves to the text-only tip.
        UIUtils.showEmptyView(container, "只有文字", false);
        assertEquals(View.GONE, empty.findViewById(R.id.container_empty).getVisibility());
        assertEquals("只有文字", ((TextView) empty.findViewById(R.id.text_empty_tip_only)).getText().toString());

        // The progress view is appended at index 2, after the empty view.
        UIUtils.showProgressView(container, true);
        TextView msg = (TextView) container.getChildAt(2).findViewById(R.id.tv_dialog_msg);
        assertEquals("正在加载…", msg.getText().toString());
        UIUtils.showProgressView(container, false);
        // Showing progress again adds no view: the root still holds the inner view, the empty view
        // and the progress view.
        assertEquals(3, container.getChildCount());
        UIUtils.dismissProgressView(container);
        UIUtils.dismissEmptyView(container);
        // Only the inner view remains after both dismiss calls.
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void fullscreenDialogAndBackButton() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // showDialog creates the dialog by class and returns it, and idling lets it be shown
        // before its views are read.
        Fullscreen full = activity.getContextDelegate().showDialog(Fullscreen.class);
        shadowOf(Looper.getMainLooper()).idle();
        View root = full.getDialog().findViewById(R.id.container_root);
        assertEquals(activity.getResources().getColor(R.color.bg_window),
                ((ColorDrawable) root.getBackground()).getColor());

        // The listener finishes the host activity rather than only closing the dialog.
        new OnBackClickListener(activity).onClick(root);
        assertTrue(activity.isFinishing());
    }
}
