/*
 * Holds the merged-messages response. The unread count is a boxed Integer, so it can be null as
 * well as a number, and each getter returns its field as stored.
 */
package com.vallenix.android.gaokao.data;

import com.vallenix.android.gaokao.data.protal.Notification;

import java.util.List;

/**
 * GetMergeMessageApi 的结果：通知、未读消息数、新邀请人的 id
 */
public class MergeMessage {
    private List<Notification> notifications;
    private Integer unreadMessageNum;
    private List<Integer> inviterIds;

    public List<Notification> getNotifications() {
        return notifications;
    }

    public Integer getUnreadMessageNum() {
        return unreadMessageNum;
    }

    public List<Integer> getInviterIds() {
        return inviterIds;
    }
}
