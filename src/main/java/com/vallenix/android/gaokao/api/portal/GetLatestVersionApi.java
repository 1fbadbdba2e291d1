/*
 * Sends a GET to CourseSetUrl.clientVersionUrl with no parameters. The body is decoded into a
 * VersionInfo for the newest client.
 */
package com.vallenix.android.gaokao.api.portal;

import com.vallenix.android.common.network.api.AbstractApi;
import com.vallenix.android.gaokao.constant.CourseSetUrl;
import com.vallenix.android.gaokao.data.VersionInfo;
import com.vallenix.android.json.JsonMapper;

/**
 * 最新客户端的版本号和下载地址
 */
public class GetLatestVersionApi extends AbstractApi<VersionInfo> {

    public GetLatestVersionApi() {
        super("GET", CourseSetUrl.clientVersionUrl(), null);
    }

    @Override
    protected VersionInfo decodeResponse(String body) throws Exception {
        return JsonMapper.readValue(body, VersionInfo.class);
    }
}
