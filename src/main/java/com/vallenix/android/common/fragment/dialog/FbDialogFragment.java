/*
 * Dialog fragment base that leaves dialog construction to innerCreateDialog and applies a theme on
 * start when the host allows it. It reports cancellation and confirm clicks as local broadcasts
 * tagged with its runtime class and host activity. Receivers wrap these intents in the matching
 * DialogBroadcastIntent subclass and call match to pick out their own dialog.
 */
package com.vallenix.android.common.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import com.vallenix.android.common.broadcast.intent.DialogCancelIntent;
import com.vallenix.android.common.theme.IThemable;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.theme.ThemeUtils;

/**
 * 对话框基类：子类在 innerCreateDialog 里建 Dialog。
 * 取消时发 "DIALOG_CANCELED"，确定按钮发 "DIALOG_BUTTON_CLICKED"（都带对话框类和宿主 activity）。
 */
public abstract class FbDialogFragment extends DialogFragment implements IThemable {

    protected abstract Dialog innerCreateDialog(Bundle savedInstanceState);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return innerCreateDialog(savedInstanceState);
    }

    public FbActivity getFbActivity() {
        // Throws ClassCastException if the host is not an FbActivity.
        return (FbActivity) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isThemeEnable()) {
            applyTheme();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // getClass() is the concrete subclass, which is the same class a receiver passes to match.
        sendLocalBroadcast(new DialogCancelIntent(getActivity(), getClass()).getWrappedIntent());
    }

    /** 确定按钮被点击时由子类调用 */
    protected void sendButtonClickBroadcast() {
        sendLocalBroadcast(new DialogButtonClickIntent(getActivity(), getClass()).getWrappedIntent());
    }

    private void sendLocalBroadcast(Intent intent) {
        // A detached fragment sends nothing, so no broadcast goes out without a host.
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
    }

    /** 处理主题 */
    public void applyTheme() {
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    public boolean isThemeEnable() {
        return ThemeUtils.isThemeEnable(getActivity());
    }
}
