/*
 * Dialog broadcast with action DIALOG_CANCELED, sent from FbDialogFragment.onCancel; wrap a
 * received intent to call match on it.
 */
package com.vallenix.android.common.broadcast.intent;

import android.app.Activity;
import android.content.Intent;

import com.vallenix.android.common.constant.FbBroadcastConst;

/** 对话框被取消 */
public class DialogCancelIntent extends DialogBroadcastIntent {

    public DialogCancelIntent(Intent intent) {
        super(intent);
    }

    public DialogCancelIntent(Activity host, Class<?> dialogClass) {
        super(FbBroadcastConst.DIALOG_CANCELED, host, dialogClass);
    }
}
