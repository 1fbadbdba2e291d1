/*
 * Registers by phone with an encrypted password and an SMS code, and decodes the created User on
 * success. A conflict and the two code failures go to three abstract callbacks, so the caller can
 * react to each. Other statuses use the base handling.
 */
package com.vallenix.android.gaokao.api.register;

import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.common.network.api.AbstractApi;
import com.vallenix.android.gaokao.constant.ApeUrl;
import com.vallenix.android.gaokao.data.User;
import com.vallenix.android.json.JsonMapper;

/**
 * 手机注册: POST registerUrl (phone, password 密文, verification).
 * 409 = 手机号已被注册, 410 = 验证码过期, 400 = 验证码错误.
 */
public abstract class RegisterMobileApi extends AbstractApi<User> {

    public RegisterMobileApi(String phoneNumber, String encryptedPassword, String verificationCode) {
        // All three values go in one params map, which RegisterParams builds by pairing them by
        // position.
        super("POST", ApeUrl.registerUrl(),
                RegisterParams.of("phone", phoneNumber, "password", encryptedPassword, "verification", verificationCode));
    }

    @Override
    protected User decodeResponse(String body) throws Exception {
        return JsonMapper.readValue(body, User.class);
    }

    /**
     * Each handled status calls only its own callback and returns true; a 410, for example, calls
     * just onVerificationOutdate.
     */
    @Override
    protected boolean onHttpStatusException(HttpStatusException e) {
        switch (e.getStatusCode()) {
            case 409:
                onMobileConflict();
                return true;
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

    protected abstract void onMobileConflict();

    protected abstract void onVerificationOutdate();

    protected abstract void onVerificationError();
}
