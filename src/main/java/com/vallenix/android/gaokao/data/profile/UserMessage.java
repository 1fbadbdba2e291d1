/*
 * Holds a message's id, sender id, text and creation time; the class declares no accessors of its
 * own.
 */
package com.vallenix.android.gaokao.data.profile;

import com.vallenix.android.common.data.BaseData;

/**
 * 用户消息（UpdateMessageIntent 以 JSON 携带）
 */
public class UserMessage extends BaseData {
    private int id;
    private int fromUserId;
    private String content;
    private long createdTime;
}
