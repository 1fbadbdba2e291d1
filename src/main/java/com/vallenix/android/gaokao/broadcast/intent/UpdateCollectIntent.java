/*
 * Carries a bare UPDATE_COLLECT broadcast with no extras: the no-argument constructor builds it
 * for sending, and the other constructor rewraps a received Intent.
 */
package com.vallenix.android.gaokao.broadcast.intent;

import android.content.Intent;

import com.vallenix.android.common.broadcast.BroadcastIntent;
import com.vallenix.android.gaokao.constant.BroadcastConst;

public class UpdateCollectIntent extends BroadcastIntent {
    public UpdateCollectIntent(Intent intent) {
        super(intent);
    }

    public UpdateCollectIntent() {
        super(BroadcastConst.UPDATE_COLLECT);
    }
}
