/*
 * Polls with the phone number and the SMS text, and decodes the JSON string body as the code. It
 * overrides no status handling, so a 401 goes through the base error path.
 */
package com.vallenix.android.gaokao.api.register;

import com.vallenix.android.common.network.api.AbstractApi;
import com.vallenix.android.gaokao.constant.ApeUrl;
import com.vallenix.android.json.JsonMapper;

/**
 * 快速验证轮询: GET quickVerifyUrl?phone=&content=. 服务器收到该号码发来的这条短信后返回验证码;
 * 还没收到时为 401.
 */
public class QuickVerifyApi extends AbstractApi<String> {

    public QuickVerifyApi(String phoneNumber, String smsContent) {
        super("GET", ApeUrl.quickVerifyUrl(), RegisterParams.of("phone", phoneNumber, "content", smsContent));
    }

    @Override
    protected String decodeResponse(String body) throws Exception {
        return JsonMapper.readValue(body, String.class);
    }
}
