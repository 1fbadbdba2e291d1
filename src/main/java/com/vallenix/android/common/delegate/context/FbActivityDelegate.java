/*
 * Lifecycle hook object for an FbActivity. On create it registers a receiver for the activity's
 * BroadcastConfig, using the activity as context; on destroy it unregisters that receiver and
 * cancels tracked requests. The other steps are empty so subclasses can fill them.
 */
package com.vallenix.android.common.delegate.context;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.dataSource.FbDataSource;

/**
 * FbActivity 的 delegate：activity 的生命周期都转到这里。
 * onCreate 注册 activity 要的本地广播，onDestroy 注销并取消未完成的请求。
 */
public class FbActivityDelegate<T extends FbActivity> extends FbContextDelegate {
    private final T activity;

    public FbActivityDelegate(T activity) {
        this.activity = activity;
    }

    public FbActivity getActivity() {
        return activity;
    }

    @Override
    public FragmentActivity getContextActivity() {
        return activity;
    }

    public FbDataSource getDataSource() {
        // Returns whatever FbDataSource.getInstance holds, including a subclass instance.
        return FbDataSource.getInstance();
    }

    public void onCreate(Bundle savedInstanceState) {
        registerBroadcast(activity, activity.onCreateBroadcastConfig());
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        unregisterBroadcast(activity);
        cancelRequests();
    }
}
