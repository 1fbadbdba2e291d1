/*
 * Wraps a broadcast that carries one boolean: one constructor rewraps a received Intent, the other
 * passes ACTION to the base class and stores the flag under ARG_COLLECTED.
 */
package com.vallenix.android.gaokao.broadcast.intent;

import android.content.Intent;

import com.vallenix.android.common.broadcast.BroadcastIntent;

public class DoCollectIntent extends BroadcastIntent {
    public static final String ACTION = "do_collection";
    public static final String ARG_COLLECTED = "collected";

    public DoCollectIntent(Intent wrapped) {
        super(wrapped);
    }

    public DoCollectIntent(boolean collected) {
        super(ACTION);
        getWrappedIntent().putExtra(ARG_COLLECTED, collected);
    }
}
