/*
 * Template for simple alert dialogs: subclasses supply the message and positive label and may
 * override the title, cancel label and cancelability. innerCreateDialog reads these hooks each
 * time the dialog is built and wires the positive button to sendButtonClickBroadcast, so the host
 * learns of the click through a broadcast rather than a callback.
 */
package com.vallenix.android.gaokao.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;

/**
 * 提示对话框：确定按钮发 "DIALOG_BUTTON_CLICKED" 广播（宿主按对话框类匹配），取消按钮只关闭。
 * 标题、取消按钮文字为 null 时不显示。
 */
public abstract class AlertDialogFragment extends FbDialogFragment {

    protected abstract String getMessage();

    protected abstract String getPositiveButtonLabel();

    protected String getTitle() {
        return null;
    }

    protected String getNegativeButtonLabel() {
        return "取消";
    }

    protected boolean cancelable() {
        return true;
    }

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        // Applied before building, so a subclass returning false blocks dismissal by the back key
        // or by touching outside the dialog.
        setCancelable(cancelable());
        AlertDialog.Builder builder = new AlertDialog.Builder(getFbActivity())
                .setMessage(getMessage())
                .setPositiveButton(getPositiveButtonLabel(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendButtonClickBroadcast();
                    }
                });
        // getTitle is called twice here, so an override should return the same value on each call.
        if (getTitle() != null) {
            builder.setTitle(getTitle());
        }
        if (getNegativeButtonLabel() != null) {
            builder.setNegativeButton(getNegativeButtonLabel(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only closes the dialog through the fragment; no broadcast is sent for this
                    // button.
                    dismiss();
                }
            });
        }
        return builder.create();
    }
}
