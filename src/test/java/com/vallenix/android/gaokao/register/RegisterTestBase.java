package com.vallenix.android.gaokao.register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.constant.ApeUrl;
import com.vallenix.android.gaokao.datasource.DataSource;
import com.vallenix.android.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** 注册界面测试: 进程内的服务器替身, 输入, 点击, 等待回调 */
public abstract class RegisterTestBase {
    StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start();
        ApeUrl.setHost(server.getHostSetting());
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 跑主线程 (每轮拨快 100 毫秒, 让延时的轮询也走) 直到条件成立, 最多 5 秒 */
    static void waitFor(Callable<Boolean> condition) throws Exception {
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
        final String expected = a.getString(stringId);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static Intent waitForNext(final Activity a, Class<?> target) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(a).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(target.getName(), next[0].getComponent().getClassName());
        return next[0];
    }
}
