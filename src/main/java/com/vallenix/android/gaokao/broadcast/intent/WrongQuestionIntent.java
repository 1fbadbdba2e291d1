/*
 * Sends a keypoint id under WRONG_QUESTION, whose action value is "decrease.wrong.question".
 * Receivers rewrap the Intent and read the id back.
 */
package com.vallenix.android.gaokao.broadcast.intent;

import android.content.Intent;

import com.vallenix.android.common.broadcast.BroadcastIntent;
import com.vallenix.android.gaokao.constant.BroadcastConst;

public class WrongQuestionIntent extends BroadcastIntent {
    public WrongQuestionIntent(Intent wrapped) {
        super(wrapped);
    }

    public WrongQuestionIntent(int keypointId) {
        super(BroadcastConst.WRONG_QUESTION);
        getWrappedIntent().putExtra("keypoint_id", keypointId);
    }

    /**
     * Returns -1 when the intent has no "keypoint_id" extra.
     */
    public int getKeypointId() {
        return getWrappedIntent().getIntExtra("keypoint_id", -1);
    }
}
