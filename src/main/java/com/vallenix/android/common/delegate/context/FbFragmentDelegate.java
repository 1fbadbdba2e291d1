/*
 * Delegate for an FbFragment that uses the host activity as context for its broadcast receiver. It
 * remembers each back callback it pushes onto the host FbActivity, so that onDestroy can pull them
 * all off, along with unregistering the receiver and cancelling requests.
 */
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

    public FbFragmentDelegate(FbFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public FragmentActivity getContextActivity() {
        return fragment.getActivity();
    }

    public void onCreate(Bundle savedInstanceState) {
        // Needs the fragment to be attached, since the host activity is the registration context.
        registerBroadcast(fragment.getActivity(), fragment.onCreateBroadcastConfig());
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
        unregisterBroadcast(fragment.getActivity());
        cancelRequests();
        for (FbActivity.OnBackPressedCallback callback : backCallbacks) {
            fragment.getFbActivity().removeOnBackPressedCallback(callback);
        }
        backCallbacks.clear();
    }

    public void registerOnBackPressedCallback(FbActivity.OnBackPressedCallback callback) {
        backCallbacks.add(callback);
        // Recorded locally first so that onDestroy can remove it from the activity's list, which
        // other fragments share.
        fragment.getFbActivity().addOnBackPressedCallback(callback);
    }
}
