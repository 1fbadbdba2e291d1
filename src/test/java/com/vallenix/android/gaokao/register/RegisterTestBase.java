/*
 * Gives each registration test a fresh StubServer that ApeUrl points at, an emptied memory cache
 * and a paused executor in place of AsyncTask's. Its helpers type into a field or click, then
 * drive the main looper, and poll for a toast, a started activity or a dialog.
 */
package com.vallenix.android.gaokao.register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.activity.portal.LoginActivity;
import com.vallenix.android.gaokao.constant.ApeUrl;
import com.vallenix.android.gaokao.datasource.DataSource;
import com.vallenix.android.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** 注册界面测试: 进程内的服务器替身, 输入, 点击, 等待回调; 注册后的首页同步等 sync.runAll() 才跑 */
public abstract class RegisterTestBase {
    StubServer server;
    /**
     * AsyncTask work queued here does not run until the test drains it.
     */
    final PausedExecutorService sync = new PausedExecutorService();

    @Before
    public void startServer() {
        // This must be set before anything in the test can start an AsyncTask.
        ShadowPausedAsyncTask.overrideExecutor(sync);
        server = StubServer.start();
        ApeUrl.setHost(server.getHostSetting());
        // Clearing the memory cache keeps data cached by an earlier test out of this one.
        DataSource.getInstance().getMemStore().clearMemCache();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** 像键盘输入一样改动输入框里的 Editable (不换掉它) */
    static void type(Activity a, int cellId, String text) {
        ((EditText) a.findViewById(cellId).findViewById(R.id.text_input)).getText().append(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // idle() runs only work that is already due on the main looper, so delayed callbacks need
        // waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 跑主线程 (每轮拨快 100 毫秒, 让延时的轮询也走) 直到条件成立, 最多 5 秒 */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The loop gives 250 rounds of 100 ms looper time; the 20 ms real sleeps add up to the 5
        // seconds, and the condition is checked after each tick.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    static void waitForToast(Activity a, int stringId) throws Exception {
        String expected = a.getString(stringId);
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Intent waitForNext(Activity a, Class<?> target) throws Exception {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent. The first activity started is
        // taken, and if it is not the target the assert fails instead of waiting on.
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(target.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** 注册成功后首页同步期间的"登录中"对话框, 没有时为 null */
    static DialogFragment loginingDialog(FragmentActivity a) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(LoginActivity.LoginingDialog.class.getName());
    }
}
