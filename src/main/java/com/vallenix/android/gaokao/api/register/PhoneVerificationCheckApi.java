package com.vallenix.android.gaokao.api.register;

import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.common.network.api.AbstractApi;
import com.vallenix.android.gaokao.constant.ApeUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 校验验证码: GET phoneVerifyUrl?phone=&verification=. 410 = 验证码过期, 400 = 验证码错误.
 */
public abstract class PhoneVerificationCheckApi extends AbstractApi<Void> {

    public PhoneVerificationCheckApi(String phoneNumber, String verificationCode) {
        super("GET", ApeUrl.phoneVerifyUrl(), params(phoneNumber, verificationCode));
    }

    private static Map<String, String> params(String phone, String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("verification", code);
        return params;
    }

    @Override
    protected boolean onHttpStatusException(HttpStatusException e) {
        switch (e.getStatusCode()) {
            case 410:
                onVerificationOutdate();
                return true;
            case 400:
                onVerificationError();
                return true;
            default:
                return super.onHttpStatusException(e);
        }
    }

    protected abstract void onVerificationOutdate();

    protected abstract void onVerificationError();
}
