/*
 * Last step of phone registration. The phone number and verification code arrive as intent extras,
 * the user picks a password, and RegisterMobileApi receives the number, the RSA-encrypted password
 * and the code. On success the user and encrypted password are stored, a register statistic is
 * logged, the time since RegisterMobileActivity's start timestamp is logged, and afterSuccess
 * runs. A wrong code finishes with RESULT_CANCELED straight away. An expired code first shows
 * VerificationOutdateWarningDialog, and a click on its button finishes the same way.
 */
package com.vallenix.android.gaokao.activity.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.broadcast.BroadcastConfig;
import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.misc.FormValidator;
import com.vallenix.android.common.util.GL;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.RsaUtils;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.api.register.RegisterMobileApi;
import com.vallenix.android.gaokao.constant.ApeUrl;
import com.vallenix.android.gaokao.constant.BroadcastConst;
import com.vallenix.android.gaokao.data.User;
import com.vallenix.android.gaokao.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.gaokao.logic.UserLogic;
import com.vallenix.android.gaokao.ui.input.RichInputCell;
import com.vallenix.android.gaokao.util.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册手机设置密码页面.
 */
public class RegisterMobilePasswordActivity extends DoRegisterActivity {

    @ViewId(R.id.input_password)
    private RichInputCell passwordInput;
    @ViewId(R.id.input_password_confirm)
    private RichInputCell passwordConfirmInput;
    @ViewId(R.id.text_register)
    private View registerView;
    /**
     * Both values come from getStringExtra and are null if the starting intent lacks the
     * "phone_number" or "verification_code" extra; they are sent unchanged at registration.
     */
    private String phoneNumber;
    private String vericode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The success toast appears on every onCreate, recreation included.
        initToast();
        phoneNumber = getIntent().getStringExtra("phone_number");
        vericode = getIntent().getStringExtra("verification_code");
        initControls();
    }

    private void initToast() {
        UIUtils.toast(getActivity(), getResources().getString(R.string.verify_success));
    }

    private void initControls() {
        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doRegister();
            }
        });
        // This view is looked up by id each time rather than bound with @ViewId, and it opens the
        // agreement URL in a browser.
        licenceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewLicense();
            }
        });
    }

    private void doRegister() {
        final String pw = passwordInput.getInputText();
        String pwConfirm = passwordConfirmInput.getInputText();
        // If the password pair fails validation, nothing is encrypted or sent.
        if (FormValidator.checkPassword(getActivity(), pw, pwConfirm)) {
            String pwEncrypt;
            try {
                // An encryption failure is logged and the click simply ends without a request or
                // any message.
                pwEncrypt = RsaUtils.encrypt(pw);
            } catch (Exception e) {
                L.e(this, e);
                return;
            }

            new RegisterMobileApi(phoneNumber, pwEncrypt, vericode) {
                @Override
                protected void onMobileConflict() {
                    UIUtils.toast(R.string.tip_mobile_conflict);
                }

                @Override
                protected void onVerificationOutdate() {
                    // For an expired code the activity stays open; it leaves only when the
                    // dialog's button broadcast reaches onBroadcast.
                    RegisterMobilePasswordActivity.this.mContextDelegate.showDialog(VerificationOutdateWarningDialog.class);
                }

                @Override
                protected void onVerificationError() {
                    UIUtils.toast(getActivity(), R.string.tip_veri_code_error);
                    // A wrong code shows a toast and then finishes this screen with
                    // RESULT_CANCELED, so the user can enter the code again.
                    backToVerify();
                }

                @Override
                protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                    // Reuses the email screen's registering dialog as the loading dialog.
                    return RegisterActivity.RegisteringDialog.class;
                }

                @Override
                protected void onSuccess(User user) {
                    super.onSuccess(user);
                    UserLogic userLogic = UserLogic.getInstance();
                    // The phone number is stored as the login name, and the password is saved only
                    // in encrypted form.
                    userLogic.saveLoginUser(RegisterMobilePasswordActivity.this.phoneNumber, user, false);
                    RegisterMobilePasswordActivity.this.getUserLogic().saveUserPassword(pwEncrypt);
                    RegisterMobilePasswordActivity.this.getStatistics().logRegister(false);
                    // The duration is logged before afterSuccess, while this activity is still
                    // handling the result.
                    logDuration();
                    RegisterMobilePasswordActivity.this.afterSuccess();
                }
            }.call(getActivity());
        }
    }

    private void logDuration() {
        long startTime = getDataSource().getPrefStore().getRegisterStartTimestamp();
        // Elapsed milliseconds since the stored start. For example, a start of 1000 and a current
        // time of 61000 give a duration of 60000.
        long duration = System.currentTimeMillis() - startTime;
        Map<String, Object> addition = new HashMap<String, Object>();
        addition.put("duration", duration);
        GL.i("android register success", addition);
    }

    private TextView licenceView() {
        return (TextView) findViewById(R.id.text_licence);
    }

    private void viewLicense() {
        ActivityUtils.openBrowser(this, ApeUrl.agreementUrl());
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig().addConfig(BroadcastConst.DIALOG_BUTTON_CLICKED, this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Only a button click on VerificationOutdateWarningDialog triggers backToVerify;
        // super.onBroadcast still runs for every intent, this one included.
        if (intent.getAction().equals(BroadcastConst.DIALOG_BUTTON_CLICKED)) {
            DialogButtonClickIntent broadcast =
                    new DialogButtonClickIntent(intent);
            if (broadcast.match(this, VerificationOutdateWarningDialog.class)) {
                backToVerify();
            }
        }
        super.onBroadcast(intent);
    }

    private void backToVerify() {
        // Returns RESULT_CANCELED with an empty Intent to whichever activity started this one for
        // a result.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_mobile_password;
    }

    /**
     * Warns that the code has expired; onBroadcast treats a matching DIALOG_BUTTON_CLICKED
     * broadcast from this dialog as a request to go back to verification.
     */
    public static class VerificationOutdateWarningDialog extends AlertDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.tip_veri_code_outdate);
        }

        @Override
        protected String getPositiveButtonLabel() {
            return getString(R.string.mobile_quick_verify);
        }
    }
}
