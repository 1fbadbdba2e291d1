/*
 * Sends a GET to the course set's messages/merge endpoint with no parameters. One response carries
 * notifications, the unread count and inviter ids, all decoded together into a MergeMessage.
 */
package com.vallenix.android.gaokao.api;

import com.vallenix.android.common.network.api.AbstractApi;
import com.vallenix.android.gaokao.constant.CourseSetUrl;
import com.vallenix.android.gaokao.data.MergeMessage;
import com.vallenix.android.json.JsonMapper;

/**
 * 合并的消息：通知、未读消息数、新邀请人
 */
public class GetMergeMessageApi extends AbstractApi<MergeMessage> {

    public GetMergeMessageApi() {
        super("GET", CourseSetUrl.getPrefix() + "/messages/merge", null);
    }

    @Override
    protected MergeMessage decodeResponse(String body) throws Exception {
        return JsonMapper.readValue(body, MergeMessage.class);
    }
}
