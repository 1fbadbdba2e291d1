/*
 * Before each test, starts a StubServer and points ApeUrl at it. Adds a user whose server session
 * id goes into the app's cookie, wipes local caches and the user database, and saves the matching
 * login user. Opens a Host activity and records every local broadcast listed in ACTIONS. sync()
 * runs one home sync and waits on it, and waitFor drives the main thread until a condition holds.
 */
package com.vallenix.android.gaokao.sync;

import static com.vallenix.android.gaokao.constant.BroadcastConst.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.vallenix.android.gaokao.activity.base.BaseActivity;
import com.vallenix.android.gaokao.constant.ApeUrl;
import com.vallenix.android.gaokao.data.User;
import com.vallenix.android.gaokao.datasource.DataSource;
import com.vallenix.android.gaokao.logic.UserLogic;
import com.vallenix.android.gaokao.storage.UniDbProxy;
import com.vallenix.android.gaokao.synchronize.HomeSynchronizer;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.stub.server.State;
import com.vallenix.android.stub.server.StubServer;
import com.vallenix.android.stub.server.SyncRoutes;
import com.vallenix.android.stub.start.StartApp;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** 服务器替身上注册并登录一个用户，打开一个界面，记下本地广播 */
public abstract class SyncTestBase {
    /**
     * A bare BaseActivity with a platform layout, giving the syncs a real activity and context; it
     * is public and static so Robolectric can build it.
     */
    public static class Host extends BaseActivity {
        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }
    }

    static final String[] ACTIONS = {FORCE_UPDATE, UPDATE_USER, UPDATE_COLLECT, UPDATE_NOTE,
            UPDATE_QUESTION_META, UPDATE_NOTIFICATIONS, UPDATE_UNREAD_MESSAGE_COUNT, UPDATE_FRIEND_NEW_IDS, WRONG_QUESTION, UPDATE_QUIZ};

    protected StubServer server;
    protected SyncRoutes routes;
    protected State.User user;
    protected Host activity;
    /**
     * Holds each received action in arrival order, with repeats kept, so tests can count them with
     * Collections.frequency.
     */
    protected final List<String> broadcasts = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUpServerAndUser() {
        server = StubServer.start();
        routes = SyncRoutes.of(server);
        ApeUrl.setHost(server.getHostSetting());
        user = server.state().addUser("a@b.c", null, "secret1", "a");
        // The "sid" cookie is what the server reads to find the session user.
        DataSource.getInstance().getPrefStore().setCookie("sid=" + server.state().newSession(user));
        DataSource.getInstance().getMemStore().clearMemCache();
        UniDbProxy.getInstance().onUserClearData();
        // The id must match the server's user; expired is saved as false, so a sync that gets a
        // different value from the server shows up as a change.
        UserLogic.getInstance().saveLoginUser("a@b.c", JsonMapper.readValue("{\"id\":" + user.id
                + ",\"quizId\":12,\"versionSupported\":true,\"expired\":false}", User.class), false);
        activity = Robolectric.buildActivity(Host.class).setup().get();
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction(action);
        }
        // The receiver is registered with LocalBroadcastManager, so only local broadcasts are
        // recorded.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** 首页同步一次，等它存下同步时间（toHome 时还等它打开首页） */
    protected void sync(boolean toHome) throws Exception {
        // The time is reset to 0 so the wait below only ends once this sync has stored a new time.
        DataSource.getInstance().getPrefStore().setLastTimeHomeSync(0);
        HomeSynchronizer.updateAndCheckAll(activity, toHome);
        // With toHome, the wait also needs a started activity; peek leaves that intent queued for
        // the test to read.
        waitFor(() -> DataSource.getInstance().getPrefStore().getLastTimeHomeSync() > 0
                && (!toHome || shadowOf(activity).peekNextStartedActivity() != null));
    }

    /** 本地存的题目状态 */
    String state(String kind, int questionId) {
        return UniDbProxy.getInstance().getQuestionStateTable().get(user.id, 1, kind, questionId);
    }

    /** 让主线程跑（时钟也走），直到条件成立 */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is tested before each round and once more after the last; after 150 idle
        // rounds without it, the assert fails with "timed out".
        for (int i = 0; i < 150 && !condition.call(); i++) {
            StartApp.idle(0.1);
        }
        assertTrue("timed out", condition.call());
    }
}
