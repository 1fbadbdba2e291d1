/*
 * Requests an SMS code and maps three error statuses to abstract callbacks, so subclasses
 * implement only the reactions. Any other status falls back to the base handling.
 */
package com.vallenix.android.gaokao.api.register;

import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.common.network.api.AbstractApi;
import com.vallenix.android.gaokao.constant.ApeUrl;
import com.vallenix.android.json.JsonMapper;

import java.util.Locale;

/**
 * 发送短信验证码: POST phoneVerifyUrl (phone, type). 结果为快速验证的短信号码, 没有时为 null.
 * 429 = 发送太频繁, 409 = 手机号已被注册, 404 = 账号不存在.
 */
public abstract class PhoneVerificationApi extends AbstractApi<String> {

    /**
     * Each constant is sent as its lower-cased name in the "type" parameter, so REGISTER is sent
     * as "register".
     */
    public enum Type {
        REGISTER
    }

    public PhoneVerificationApi(String phoneNumber, Type type) {
        // Locale.US keeps the lower-casing the same whatever the device's locale is.
        super("POST", ApeUrl.phoneVerifyUrl(),
                RegisterParams.of("phone", phoneNumber, "type", type.name().toLowerCase(Locale.US)));
    }

    @Override
    protected String decodeResponse(String body) throws Exception {
        // The body is decoded as a JSON string value, not used as raw text.
        return JsonMapper.readValue(body, String.class);
    }

    /**
     * Each handled case calls its callback and returns true to stop the base handling; the default
     * case delegates to super.
     */
    @Override
    protected boolean onHttpStatusException(HttpStatusException e) {
        switch (e.getStatusCode()) {
            case 429:
                onTooManyRequests();
                return true;
            case 409:
                onPhoneConflict();
                return true;
            case 404:
                onPhoneNotExist();
                return true;
            default:
                return super.onHttpStatusException(e);
        }
    }

    protected abstract void onTooManyRequests();

    protected abstract void onPhoneConflict();

    protected abstract void onPhoneNotExist();
}
