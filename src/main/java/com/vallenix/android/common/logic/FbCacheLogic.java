/*
 * Logic hook, obtained via FbApplication.getCacheLogic, that receives a course id together with
 * the api, the raw HttpResponse and the parsed result.
 */
package com.vallenix.android.common.logic;

import com.vallenix.android.common.network.api.AbstractApi;

import org.apache.http.HttpResponse;

/** 缓存逻辑：API 请求成功后按响应检查课程缓存 */
public abstract class FbCacheLogic extends FbLogic {

    public abstract void checkCourseCacheAfterApi(int courseId, AbstractApi api,
            HttpResponse httpResponse, Object result);
}
