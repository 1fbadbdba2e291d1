package com.vallenix.android.gaokao.activity.base;

import static org.junit.Assert.*;

import com.vallenix.android.gaokao.delegate.context.BaseActivityDelegate;
import com.vallenix.android.gaokao.delegate.context.NoCountDownActivityDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UniActivityManagerTest {

    public static class PlainActivity extends BaseActivity {
        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected BaseActivityDelegate onCreateActivityDelegate() {
            return new NoCountDownActivityDelegate(this);
        }
    }

    @Test
    public void emptyOnlyWhenEveryStartedScreenHasStopped() {
        UniActivityManager manager = UniActivityManager.getInstance();
        assertTrue(manager.isEmpty());

        ActivityController<PlainActivity> a = Robolectric.buildActivity(PlainActivity.class).setup();
        assertFalse(manager.isEmpty());

        // A opens B: B starts before A stops, so the app never looks empty
        a.pause();
        ActivityController<PlainActivity> b = Robolectric.buildActivity(PlainActivity.class).create().start();
        assertFalse(manager.isEmpty());
        b.resume();
        a.stop();
        assertFalse(manager.isEmpty());

        // home key: B stops too, the whole app is in the background
        b.pause().stop();
        assertTrue(manager.isEmpty());

        // back to the app
        b.restart();
        assertFalse(manager.isEmpty());
    }
}
