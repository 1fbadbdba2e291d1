/*
 * Sends a UserMessage in an UPDATE_MESSAGE broadcast. The message is serialised to JSON under the
 * "user_message" extra, and getUserMessage parses that string back through JsonMapper on the
 * receiving side.
 */
package com.vallenix.android.gaokao.broadcast.intent;

import android.content.Intent;

import com.vallenix.android.common.broadcast.BroadcastIntent;
import com.vallenix.android.common.exception.JsonException;
import com.vallenix.android.gaokao.constant.BroadcastConst;
import com.vallenix.android.gaokao.data.profile.UserMessage;
import com.vallenix.android.json.JsonMapper;

public class UpdateMessageIntent extends BroadcastIntent {
    public UpdateMessageIntent(Intent intent) {
        super(intent);
    }

    public UpdateMessageIntent(UserMessage userMessage) {
        super(BroadcastConst.UPDATE_MESSAGE);
        getWrappedIntent().putExtra("user_message", userMessage.writeJson());
    }

    /**
     * Reads the same "user_message" key the constructor writes, so the two literals must stay
     * equal. Throws JsonException when the string can't be mapped to a UserMessage.
     */
    public UserMessage getUserMessage() throws JsonException {
        String str = getWrappedIntent().getStringExtra("user_message");
        return JsonMapper.parseJsonObject(str, UserMessage.class);
    }
}
