/*
 * Shared base for activity and fragment delegates. It shows and dismisses dialog fragments keyed
 * by class name, sends local broadcasts, owns at most one receiver built from a BroadcastConfig,
 * and tracks API requests so they can be cancelled together. Dialogs and sends run against
 * getContextActivity, which a fragment delegate can see as null once detached; dismissDialog
 * returns early in that case.
 */
package com.vallenix.android.common.delegate.context;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;

import com.vallenix.android.common.broadcast.BroadcastConfig;
import com.vallenix.android.common.broadcast.BroadcastIntent;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.network.api.AbstractApi;
import com.vallenix.android.common.util.L;

import java.util.ArrayList;
import java.util.List;

/**
 * activity / fragment 共用的 delegate：对话框、本地广播、请求管理。
 */
public abstract class FbContextDelegate {
    /**
     * Every access holds this list's own lock.
     */
    private final List<AbstractApi> requests = new ArrayList<AbstractApi>();
    /**
     * Null whenever nothing is registered; registerBroadcast replaces it and unregisterBroadcast
     * clears it.
     */
    private BroadcastReceiver receiver;

    public abstract FragmentActivity getContextActivity();

    // **** Dialog **** //
    public <D extends FbDialogFragment> D showDialog(Class<D> dialogClass) {
        return showDialog(dialogClass, null);
    }

    /** 以类名为 tag 显示对话框；同类的旧对话框先移除 */
    public <D extends FbDialogFragment> D showDialog(Class<D> dialogClass, Bundle args) {
        D dialog;
        try {
            // Needs an accessible no-arg constructor; any failure becomes an
            // IllegalArgumentException naming the class.
            dialog = dialogClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("can't create " + dialogClass.getName(), e);
        }
        if (args != null) {
            dialog.setArguments(args);
        }
        // Removing the previous dialog of the same class first keeps at most one dialog per tag,
        // since the tag is the class name.
        dismissDialog(dialogClass);
        FragmentManager fm = getContextActivity().getSupportFragmentManager();
        dialog.show(fm, dialogClass.getName());
        // Running pending transactions makes the dialog present at once, so a later
        // findFragmentByTag, such as in the next dismissDialog, finds it.
        executePending(fm);
        return dialog;
    }

    public void dismissDialog(Class<? extends FbDialogFragment> dialogClass) {
        FragmentActivity activity = getContextActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(dialogClass.getName());
        if (fragment != null) {
            try {
                // commitAllowingStateLoss lets the removal go through even after the activity has
                // saved its state.
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                // activity 已销毁，对话框随之消失
                L.e(this, e);
                return;
            }
            executePending(fm);
        }
    }

    private void executePending(FragmentManager fm) {
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            // 正在执行事务时留给 FragmentManager 稍后执行
            L.e(this, e);
        }
    }

    // **** Broadcast **** //
    public void sendLocalBroadcast(String action) {
        sendLocalBroadcast(new BroadcastIntent(action));
    }

    public void sendLocalBroadcast(BroadcastIntent intent) {
        LocalBroadcastManager.getInstance(getContextActivity()).sendBroadcast(intent.getWrappedIntent());
    }

    /** 按 config 注册本地广播（之前注册的先注销） */
    protected void registerBroadcast(Context context, final BroadcastConfig config) {
        // Unregistering first means a second call replaces the receiver instead of adding another;
        // a null or empty config leaves none registered.
        unregisterBroadcast(context);
        if (config == null || config.getConfigs().isEmpty()) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : config.getConfigs().keySet()) {
            filter.addAction(action);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // The callback is looked up at delivery time in the config's live map. Later
                // addConfig calls for an action already in the filter therefore take effect, while
                // new actions stay outside the filter.
                BroadcastConfig.BroadcastCallback callback = config.getConfigs().get(intent.getAction());
                if (callback != null) {
                    callback.onBroadcast(intent);
                }
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    protected void unregisterBroadcast(Context context) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            // Clearing the field makes a repeat call a no-op.
            receiver = null;
        }
    }

    // **** Request **** //
    public void addRequest(AbstractApi api) {
        synchronized (requests) {
            requests.add(api);
        }
    }

    public void removeRequest(AbstractApi api) {
        synchronized (requests) {
            requests.remove(api);
        }
    }

    /** 取消所有未完成的请求 */
    public void cancelRequests() {
        List<AbstractApi> copy;
        synchronized (requests) {
            // Snapshot and clear under the lock, then cancel outside it, so a cancel
            // implementation that touches this list doesn't disturb the iteration.
            copy = new ArrayList<AbstractApi>(requests);
            requests.clear();
        }
        for (AbstractApi api : copy) {
            api.cancel();
        }
    }
}
