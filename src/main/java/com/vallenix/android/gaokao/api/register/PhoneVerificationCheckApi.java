/*
 * Checks a phone and verification-code pair. Success keeps the base behaviour, while 410 and 400
 * are routed to onVerificationOutdate and onVerificationError.
 */
package com.vallenix.android.gaokao.api.register;

import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.common.network.api.AbstractApi;
import com.vallenix.android.gaokao.constant.ApeUrl;

/**
 * 校验验证码: GET phoneVerifyUrl?phone=&verification=. 410 = 验证码过期, 400 = 验证码错误.
 */
public abstract class PhoneVerificationCheckApi extends AbstractApi<Void> {

    public PhoneVerificationCheckApi(String phoneNumber, String verificationCode) {
        super("GET", ApeUrl.phoneVerifyUrl(), RegisterParams.of("phone", phoneNumber, "verification", verificationCode));
    }

    /**
     * Returning true stops the base handling for these two codes. Any other status, such as 500,
     * goes to super.
     */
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
