/*
 * Activity base that inflates the layout a subclass names, fills its @ViewId fields from that
 * layout, and forwards each lifecycle step to a context delegate after the framework's own
 * handling. The delegate comes from an overridable factory; it registers the broadcasts this
 * activity declares and, on destroy, tears them down along with pending requests. Back presses go
 * through a stack of callbacks, which fragment delegates push and pop, before the default
 * behaviour runs.
 */
package com.vallenix.android.common.activity;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.broadcast.BroadcastConfig;
import com.vallenix.android.common.delegate.context.FbActivityDelegate;
import com.vallenix.android.common.delegate.context.IDelegatable;
import com.vallenix.android.common.fragment.FbFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 基类：内容来自 getLayoutId()，@ViewId 字段在 setContentView 后注入，
 * 生命周期转给 mContextDelegate。
 */
public abstract class FbActivity extends SherlockFragmentActivity implements
        BroadcastConfig.BroadcastCallback, IDelegatable {

    /** 返回键回调：返回 true 表示已处理 */
    public interface OnBackPressedCallback {
        boolean onBackPressed();
    }

    /**
     * Set in onCreate, so getContextDelegate returns null before then.
     */
    protected FbActivityDelegate mContextDelegate;
    private final List<OnBackPressedCallback> backPressedCallbacks = new ArrayList<OnBackPressedCallback>();

    protected abstract int getLayoutId();

    protected FbActivityDelegate onCreateActivityDelegate() {
        return new FbActivityDelegate(this);
    }

    public FbActivityDelegate getContextDelegate() {
        return mContextDelegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContextDelegate = onCreateActivityDelegate();
        setContentView(getLayoutId());
        // Injection has to follow setContentView because findViewById only sees views once the
        // layout is in the decor view; the delegate's onCreate runs last, so broadcast
        // registration happens after the fields are set.
        Injector.inject(this, getWindow().getDecorView());
        mContextDelegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mContextDelegate.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mContextDelegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mContextDelegate.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mContextDelegate.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContextDelegate.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mContextDelegate.onSaveInstanceState(outState);
    }

    // **** Broadcast **** //
    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Returns an empty config by default, so the delegate registers no receiver unless a
        // subclass adds actions.
        return new BroadcastConfig();
    }

    @Override
    public void onBroadcast(Intent intent) {
    }

    // **** Back pressed **** //
    public void addOnBackPressedCallback(OnBackPressedCallback callback) {
        backPressedCallbacks.add(callback);
    }

    public void removeOnBackPressedCallback(OnBackPressedCallback callback) {
        backPressedCallbacks.remove(callback);
    }

    /** 后加的回调先问；有一个返回 true 就不再往下传 */
    @Override
    public void onBackPressed() {
        // Example: callbacks A then B were added; B is asked first, A is asked only if B returns
        // false, and the default back action runs only if both return false.
        for (int i = backPressedCallbacks.size() - 1; i >= 0; i--) {
            if (backPressedCallbacks.get(i).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    // **** Fragment state **** //
    /** fragment 保存状态时调用，子类可往 outState 里加内容 */
    public void onSaveFragmentState(FbFragment fragment, Bundle outState) {
    }

    /** fragment 带着保存的状态重建时调用 */
    public void onRestoreFragmentState(FbFragment fragment, Bundle savedInstanceState) {
    }
}
