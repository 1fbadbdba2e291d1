/*
 * Thin holder of an Intent; subclasses write extras into it, and senders pass getWrappedIntent to
 * LocalBroadcastManager.
 */
package com.vallenix.android.common.broadcast;

import android.content.Intent;

/** 包着一个 Intent 的本地广播，子类在其上读写 extra */
public class BroadcastIntent {
    protected Intent wrappedIntent;

    public BroadcastIntent(Intent intent) {
        this.wrappedIntent = intent;
    }

    public BroadcastIntent(String action) {
        this(new Intent(action));
    }

    public Intent getWrappedIntent() {
        return wrappedIntent;
    }
}
