/*
 * Turns the phone check into two callbacks: a successful response becomes onPhoneConflict, and a
 * 404 becomes onPhoneAvailable.
 */
package com.vallenix.android.gaokao.api.register;

import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.common.network.api.AbstractApi;
import com.vallenix.android.gaokao.constant.ApeUrl;

/**
 * 检查手机号是否已被注册: GET checkUserUrl?phone=. 200 = 已有账号 (冲突), 404 = 可用.
 */
public abstract class CheckPhoneApi extends AbstractApi<Void> {

    public CheckPhoneApi(String phoneNumber) {
        super("GET", ApeUrl.checkUserUrl(), RegisterParams.of("phone", phoneNumber));
    }

    /**
     * super.onSuccess runs first. A success is then reported as a conflict, because it means the
     * phone already has an account.
     */
    @Override
    protected void onSuccess(Void result) {
        super.onSuccess(result);
        onPhoneConflict();
    }

    /**
     * Returning true marks the 404 as handled; any other status goes to the base handler.
     */
    @Override
    protected boolean onHttpStatusException(HttpStatusException e) {
        if (e.getStatusCode() == 404) {
            onPhoneAvailable();
            return true;
        }
        return super.onHttpStatusException(e);
    }

    protected abstract void onPhoneConflict();

    protected abstract void onPhoneAvailable();
}
