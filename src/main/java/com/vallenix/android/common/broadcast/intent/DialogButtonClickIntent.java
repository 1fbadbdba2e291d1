/*
 * Dialog broadcast with action DIALOG_BUTTON_CLICKED; the Intent constructor rewraps a received
 * intent so that a receiver can call match on it.
 */
package com.vallenix.android.common.broadcast.intent;

import android.app.Activity;
import android.content.Intent;

import com.vallenix.android.common.constant.FbBroadcastConst;

/** 对话框的确定按钮被点击 */
public class DialogButtonClickIntent extends DialogBroadcastIntent {

    public DialogButtonClickIntent(Intent intent) {
        super(intent);
    }

    public DialogButtonClickIntent(Activity host, Class<?> dialogClass) {
        super(FbBroadcastConst.DIALOG_BUTTON_CLICKED, host, dialogClass);
    }
}
