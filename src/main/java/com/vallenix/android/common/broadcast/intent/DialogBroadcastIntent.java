/*
 * Dialog broadcast that tags its intent with the dialog class name and, when a host is given, the
 * host activity's class name and identity hash; match checks all three against a receiver's own
 * activity and dialog class.
 */
package com.vallenix.android.common.broadcast.intent;

import android.app.Activity;
import android.content.Intent;

import com.vallenix.android.common.broadcast.BroadcastIntent;

/**
 * 对话框发出的广播：带着对话框类名和宿主 activity（类名 + identity hash），
 * 接收方用 match 判断是不是自己的那个对话框。
 */
public class DialogBroadcastIntent extends BroadcastIntent {
    private static final String DIALOG_CLASS = "dialog_class";
    private static final String HOST_CLASS = "host_class";
    private static final String HOST_HASH = "host_hash";

    public DialogBroadcastIntent(Intent intent) {
        super(intent);
    }

    public DialogBroadcastIntent(String action, Activity host, Class<?> dialogClass) {
        super(action);
        wrappedIntent.putExtra(DIALOG_CLASS, dialogClass.getName());
        // With a null host the host extras are absent, so match on such an intent fails for any
        // host.
        if (host != null) {
            wrappedIntent.putExtra(HOST_CLASS, host.getClass().getName());
            wrappedIntent.putExtra(HOST_HASH, System.identityHashCode(host));
        }
    }

    public boolean match(Activity host, Class<?> dialogClass) {
        // The hash ties a match to one activity instance rather than to its class; a missing hash
        // reads as 0.
        return host != null
                && dialogClass.getName().equals(wrappedIntent.getStringExtra(DIALOG_CLASS))
                && host.getClass().getName().equals(wrappedIntent.getStringExtra(HOST_CLASS))
                && System.identityHashCode(host) == wrappedIntent.getIntExtra(HOST_HASH, 0);
    }
}
