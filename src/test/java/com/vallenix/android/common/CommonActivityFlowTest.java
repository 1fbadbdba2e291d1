/*
 * Robolectric tests for FbActivity. They cover view injection, and local broadcasts that arrive
 * only for registered actions and only until the activity is destroyed. They also cover dialog
 * cancel broadcasts that match only their own host and dialog class, dismissing dialogs, and
 * back-press callbacks tried newest first.
 */
package com.vallenix.android.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.broadcast.BroadcastConfig;
import com.vallenix.android.common.broadcast.intent.DialogCancelIntent;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.ui.OverlayTest.Loading;
import com.vallenix.android.common.ui.ProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = FbApplication.class)
public class CommonActivityFlowTest {

    /**
     * Test activity that registers for "test.ping" and "DIALOG_CANCELED" and records every intent
     * that reaches onBroadcast.
     */
    public static class HostActivity extends FbActivity {
        @ViewId(android.R.id.text1)
        TextView text;
        final List<Intent> received = new ArrayList<Intent>();

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public BroadcastConfig onCreateBroadcastConfig() {
            return super.onCreateBroadcastConfig().addConfig("test.ping", this)
                    .addConfig("DIALOG_CANCELED", this);
        }

        @Override
        public void onBroadcast(Intent intent) {
            received.add(intent);
        }
    }

    /**
     * Runs the queued main-looper tasks, so that sent broadcasts and dialog events are delivered
     * before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void injectsViewsAndDeliversLocalBroadcastsUntilDestroyed() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity activity = controller.get();
        assertNotNull(activity.text);

        // "test.other" has no registration, so only the ping should be recorded.
        activity.getContextDelegate().sendLocalBroadcast("test.ping");
        activity.getContextDelegate().sendLocalBroadcast("test.other");
        idle();
        assertEquals(1, activity.received.size());
        assertEquals("test.ping", activity.received.get(0).getAction());

        // After destroy the activity no longer receives broadcasts, so a second ping leaves the
        // count at 1.
        controller.pause().stop().destroy();
        activity.getContextDelegate().sendLocalBroadcast("test.ping");
        idle();
        assertEquals(1, activity.received.size());
    }

    @Test
    public void dialogCancelBroadcastMatchesOnlyItsHostAndClassAndDismissCloses() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        HostActivity other = Robolectric.buildActivity(HostActivity.class).setup().get();
        Loading dialog = activity.getContextDelegate().showDialog(Loading.class);
        ProgressView pv = (ProgressView) dialog.getDialog().findViewById(R.id.progress_view);
        // The loading dialog's message text is read from the ProgressView's second child.
        assertEquals("正在加载…", ((TextView) pv.getChildAt(1)).getText().toString());

        // Cancelling the dialog sends a DIALOG_CANCELED broadcast, which the host records.
        dialog.getDialog().cancel();
        idle();
        assertEquals(1, activity.received.size());
        DialogCancelIntent intent = new DialogCancelIntent(activity.received.get(0));
        // The cancel intent matches only when both the host activity and the dialog class agree.
        assertTrue(intent.match(activity, Loading.class));
        assertFalse(intent.match(other, Loading.class));
        assertFalse(intent.match(activity, FbDialogFragment.class));

        Dialog shown = activity.getContextDelegate().showDialog(Loading.class).getDialog();
        // Dismissing by class hides the dialog and removes its fragment, which is tagged with the
        // class name.
        activity.getContextDelegate().dismissDialog(Loading.class);
        assertFalse(shown.isShowing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(Loading.class.getName()));
    }

    @Test
    public void backPressAsksNewestCallbackFirstAndStopsWhenConsumed() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        final List<String> calls = new ArrayList<String>();
        // The "old" callback always consumes the press, since List.add returns true; "new"
        // consumes it only once the list holds more than two calls.
        activity.addOnBackPressedCallback(() -> calls.add("old"));
        activity.addOnBackPressedCallback(() -> calls.add("new") && calls.size() > 2);
        // On the first press, "new" makes the size 1 and declines, so "old" runs and consumes. On
        // the second press, "new" makes the size 3 and consumes, so "old" is skipped. Both presses
        // are consumed, so the activity does not finish.
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals("[new, old, new]", calls.toString());
        assertFalse(activity.isFinishing());
    }
}
