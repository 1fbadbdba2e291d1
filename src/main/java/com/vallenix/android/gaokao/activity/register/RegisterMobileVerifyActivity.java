/*
 * Fits MobileVerifyActivity to registration: it supplies the REGISTER code type and the
 * continue-button label. When continue is tapped, PhoneVerificationCheckApi checks the entered
 * code. A valid code opens the password screen with the number and the code; a failure shows a
 * toast or disables the continue button.
 */
package com.vallenix.android.gaokao.activity.register;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.api.register.PhoneVerificationApi;
import com.vallenix.android.gaokao.api.register.PhoneVerificationCheckApi;
import com.vallenix.android.gaokao.util.ActivityUtils;

public class RegisterMobileVerifyActivity extends MobileVerifyActivity {

    @Override
    protected void initView() {
        goonView.setText(getString(R.string.register_mobile_goon));
    }

    @Override
    protected void onGoonClick(String phoneNumber, String vericode) {
        doCheckVericode(phoneNumber, vericode);
    }

    @Override
    protected PhoneVerificationApi.Type getType() {
        return PhoneVerificationApi.Type.REGISTER;
    }

    private void doCheckVericode(final String phoneNumber, final String vericode) {
        new PhoneVerificationCheckApi(phoneNumber, vericode) {
            @Override
            protected void onSuccess(Void aVoid) {
                super.onSuccess(aVoid);
                // The code is forwarded because RegisterMobileApi sends it again together with the
                // password.
                ActivityUtils.toRegisterMobilePassword(getActivity(), phoneNumber, vericode);
            }

            @Override
            protected void onFailed(ApiException exception) {
                super.onFailed(exception);
                // After the superclass handling, any failure disables the continue button, and
                // nothing in this class enables it again.
                RegisterMobileVerifyActivity.this.goonView.setEnabled(false);
            }

            @Override
            protected void onVerificationOutdate() {
                UIUtils.toast(R.string.tip_veri_code_outdate);
            }

            @Override
            protected void onVerificationError() {
                UIUtils.toast(R.string.tip_veri_code_error);
            }
        }.call(getActivity());
    }
}
