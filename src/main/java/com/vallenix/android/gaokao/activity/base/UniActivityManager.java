/*
 * Keeps a deduplicated list of weak references to started screens and prunes it lazily in check()
 * and isEmpty(). All instance methods synchronize on the manager, so adding and pruning do not
 * interleave. Weak references let a finished screen be collected even if nothing removed it.
 */
package com.vallenix.android.gaokao.activity.base;

import com.vallenix.android.common.FbApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记录已启动（onStart 后、onStop 前）的界面。为空说明应用整个在后台。
 */
public class UniActivityManager {

    private static UniActivityManager instance;

    private final List<WeakReference<BaseActivity>> activities = new ArrayList<WeakReference<BaseActivity>>();

    private UniActivityManager() {
    }

    public static UniActivityManager getInstance() {
        if (instance == null) {
            synchronized (UniActivityManager.class) {
                if (instance == null) {
                    instance = new UniActivityManager();
                }
            }
        }
        return instance;
    }

    public synchronized void add(BaseActivity activity) {
        for (WeakReference<BaseActivity> ref : activities) {
            // Compares by identity, so a screen already in the list is not added twice. A cleared
            // reference yields null and never matches a live screen.
            if (ref.get() == activity) {
                return;
            }
        }
        activities.add(new WeakReference<BaseActivity>(activity));
    }

    /**
     * 移除已停止、已回收或属于已不存在的 Application 的界面
     */
    public synchronized void check() {
        Iterator<WeakReference<BaseActivity>> it = activities.iterator();
        while (it.hasNext()) {
            BaseActivity activity = it.next().get();
            // A screen is dropped when it has been garbage-collected, when it has passed onStop
            // (started is false), or when its getApplication() is not the current FbApplication
            // instance.
            if (activity == null || !activity.isStarted()
                    || activity.getApplication() != FbApplication.getInstance()) {
                it.remove();
            }
        }
    }

    public synchronized boolean isEmpty() {
        // Pruning first means that stopped or collected screens, which are never removed
        // explicitly, cannot keep the list non-empty.
        check();
        return activities.isEmpty();
    }
}
