package com.vallenix.android.common.delegate.context;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.FbFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * FbFragment 的 delegate：onCreate 注册 fragment 要的本地广播，
 * onDestroy 注销、取消请求并撤下它登记的返回键回调。
 */
public class FbFragmentDelegate extends FbContextDelegate {
    private final FbFragment fragment;
    private final List<FbActivity.OnBackPressedCallback> backCallbacks =
            new ArrayList<FbActivity.OnBackPressedCallback>();
    private FragmentActivity attachedActivity;

    public FbFragmentDelegate(FbFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public FragmentActivity getContextActivity() {
        FragmentActivity activity = fragment.getActivity();
        return activity != null ? activity : attachedActivity;
    }

    public void onCreate(Bundle savedInstanceState) {
        attachedActivity = fragment.getActivity();
        registerBroadcast(attachedActivity, fragment.onCreateBroadcastConfig());
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        unregisterBroadcast(attachedActivity);
        cancelRequests();
        if (attachedActivity instanceof FbActivity) {
            for (FbActivity.OnBackPressedCallback callback : backCallbacks) {
                ((FbActivity) attachedActivity).removeOnBackPressedCallback(callback);
            }
        }
        backCallbacks.clear();
    }

    public void registerOnBackPressedCallback(FbActivity.OnBackPressedCallback callback) {
        backCallbacks.add(callback);
        fragment.getFbActivity().addOnBackPressedCallback(callback);
    }
}
