/*
 * Carries a bare UPDATE_NOTE broadcast with no extras, built by the no-argument constructor or
 * rewrapped from a received Intent.
 */
package com.vallenix.android.gaokao.broadcast.intent;

import android.content.Intent;

import com.vallenix.android.common.broadcast.BroadcastIntent;
import com.vallenix.android.gaokao.constant.BroadcastConst;

public class UpdateNoteIntent extends BroadcastIntent {
    public UpdateNoteIntent(Intent intent) {
        super(intent);
    }

    public UpdateNoteIntent() {
        super(BroadcastConst.UPDATE_NOTE);
    }
}
