package com.vallenix.android.gaokao.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.vallenix.android.gaokao.activity.base.UniActivityManager;
import com.vallenix.android.gaokao.activity.portal.UniHomeActivity;
import com.vallenix.android.gaokao.constant.ApeUrl;
import com.vallenix.android.gaokao.logic.CourseLogic;
import com.vallenix.android.stub.server.StubServer;
import com.vallenix.android.stub.start.StartApp;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** 每个测试一个服务器替身；测试结束时关掉自己开的界面，免得它们收到下个测试的广播 */
abstract class HomeTestBase {
    protected StubServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        ApeUrl.setHost(server.getHostSetting());
        CourseLogic.getInstance().clearQuizCourseLocalCache();
        Field f = UniActivityManager.class.getDeclaredField("activities");
        f.setAccessible(true);
        ((List<?>) f.get(UniActivityManager.getInstance())).clear();
    }

    @After
    public void stopServer() {
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    protected <T extends Activity> ActivityController<T> start(Class<T> c, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(c, intent);
        controllers.add(controller);
        controller.setup();
        idle(0.5);
        return controller;
    }

    protected ActivityController<UniHomeActivity> home() throws Exception {
        return start(UniHomeActivity.class, null);
    }

    protected void signIn(boolean versionSupported) {
        StartApp.signIn(server, "小明", versionSupported);
    }

    protected static void idle(double seconds) throws InterruptedException {
        StartApp.idle(seconds);
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** 找出窗口（界面、对话框、浮层）里第一个这种类型的 view */
    protected static <V extends View> V find(Class<V> type) {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            V v = find(window, type);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return (V) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V v = find(((ViewGroup) view).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    protected static void clickPositive(android.support.v4.app.DialogFragment dialog) throws InterruptedException {
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0.3);
    }
}
