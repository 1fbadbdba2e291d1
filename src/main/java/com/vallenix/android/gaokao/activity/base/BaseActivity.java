/*
 * Base class for the app's screens. It installs UniActivityDelegate as the context delegate and
 * records whether the screen is between onStart and onStop. It publishes itself to UniRuntime as
 * the current screen on resume and subscribes to the force-update, user, notification and
 * friend-id broadcasts. It also offers shortcuts to the app's logic and data singletons.
 */
package com.vallenix.android.gaokao.activity.base;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.broadcast.BroadcastConfig;
import com.vallenix.android.gaokao.UniRuntime;
import com.vallenix.android.gaokao.constant.BroadcastConst;
import com.vallenix.android.gaokao.datasource.DataSource;
import com.vallenix.android.gaokao.delegate.context.BaseActivityDelegate;
import com.vallenix.android.gaokao.delegate.context.UniActivityDelegate;
import com.vallenix.android.gaokao.logic.CacheLogic;
import com.vallenix.android.gaokao.logic.CommonLogic;
import com.vallenix.android.gaokao.logic.CourseLogic;
import com.vallenix.android.gaokao.logic.UserLogic;
import com.vallenix.android.gaokao.util.Statistics;

/**
 * 应用里所有界面的基类。
 */
public abstract class BaseActivity extends FbActivity {

    /**
     * onStart 与 onStop 之间为 true；UniActivityManager 据此判断哪些界面还在前台
     */
    private boolean started;

    public BaseActivity getActivity() {
        return this;
    }

    /**
     * Package-private so that UniActivityManager, in the same package, can read it while pruning
     * its list.
     */
    boolean isStarted() {
        return started;
    }

    @Override
    protected BaseActivityDelegate onCreateActivityDelegate() {
        return new UniActivityDelegate(this);
    }

    @Override
    protected void onStart() {
        // Set before super.onStart, so anything the framework runs during start already sees this
        // screen as started.
        started = true;
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Registered before super.onResume, so code that the framework's resume triggers already
        // finds this screen as current.
        UniRuntime.getInstance().setCurrentActivity(this);
        super.onResume();
    }

    @Override
    protected void onStop() {
        // 先标记，delegate 的 onStop 里 UniActivityManager.check() 会把本界面移除
        started = false;
        super.onStop();
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Extends the parent's configuration rather than replacing it, so the framework's own
        // broadcasts stay registered. This screen is passed along with each added action.
        return super.onCreateBroadcastConfig()
                .addConfig(BroadcastConst.FORCE_UPDATE, this)
                .addConfig(BroadcastConst.UPDATE_USER, this)
                .addConfig(BroadcastConst.UPDATE_NOTIFICATIONS, this)
                .addConfig(BroadcastConst.UPDATE_FRIEND_NEW_IDS, this);
    }

    public Statistics getStatistics() {
        return Statistics.getInstance();
    }

    public UserLogic getUserLogic() {
        return UserLogic.getInstance();
    }

    public CommonLogic getCommonLogic() {
        return CommonLogic.getInstance();
    }

    public CacheLogic getCacheLogic() {
        return CacheLogic.getInstance();
    }

    public CourseLogic getCourseLogic() {
        return CourseLogic.getInstance();
    }

    public DataSource getDataSource() {
        return DataSource.getInstance();
    }
}
