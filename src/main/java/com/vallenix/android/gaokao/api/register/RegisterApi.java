/*
 * Registers by email with an already encrypted password, sent through RegisterParams, and decodes
 * the response into the new User. It overrides no status handling, so a 409 takes the base error
 * path.
 */
package com.vallenix.android.gaokao.api.register;

import com.vallenix.android.common.network.api.AbstractApi;
import com.vallenix.android.gaokao.constant.ApeUrl;
import com.vallenix.android.gaokao.data.User;
import com.vallenix.android.json.JsonMapper;

/**
 * 邮箱注册: POST registerUrl (email, password 为 RSA 加密后的密文). 409 = 邮箱已被注册.
 */
public class RegisterApi extends AbstractApi<User> {

    public RegisterApi(String email, String encryptedPassword) {
        super("POST", ApeUrl.registerUrl(), RegisterParams.of("email", email, "password", encryptedPassword));
    }

    @Override
    protected User decodeResponse(String body) throws Exception {
        return JsonMapper.readValue(body, User.class);
    }
}
