/*
 * Sends a GET to the user-info address from ApeUrl rather than the course-set prefix, with no
 * parameters. The JSON body is decoded into a UserInfo.
 */
package com.vallenix.android.gaokao.api;

import com.vallenix.android.common.network.api.AbstractApi;
import com.vallenix.android.gaokao.constant.ApeUrl;
import com.vallenix.android.gaokao.data.UserInfo;
import com.vallenix.android.json.JsonMapper;

/**
 * 当前用户的资料
 */
public class GetUserInfoApi extends AbstractApi<UserInfo> {

    public GetUserInfoApi() {
        super("GET", ApeUrl.userInfoUrl(), null);
    }

    @Override
    protected UserInfo decodeResponse(String body) throws Exception {
        return JsonMapper.readValue(body, UserInfo.class);
    }
}
