/*
 * Registers a new account by email. The email, password and confirmation fields are validated, the
 * password is RSA-encrypted, and RegisterApi is called with RegisteringDialog as its loading
 * dialog. On success the user and encrypted password are stored through UserLogic, a register
 * statistic is logged, and control passes to afterSuccess from DoRegisterActivity. The activity
 * also subscribes to dialog-cancel broadcasts, so dismissing the progress dialog stops the pending
 * request.
 */
package com.vallenix.android.gaokao.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.broadcast.BroadcastConfig;
import com.vallenix.android.common.broadcast.intent.DialogCancelIntent;
import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.misc.FormValidator;
import com.vallenix.android.common.util.ExceptionUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.RsaUtils;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.activity.portal.LoginActivity;
import com.vallenix.android.gaokao.api.register.RegisterApi;
import com.vallenix.android.gaokao.constant.BroadcastConst;
import com.vallenix.android.gaokao.data.User;
import com.vallenix.android.gaokao.logic.UserLogic;
import com.vallenix.android.gaokao.ui.input.RichInputCell;
import com.vallenix.android.gaokao.util.ActivityUtils;
import com.vallenix.android.gaokao.util.Statistics;

public class RegisterActivity extends DoRegisterActivity implements BroadcastConfig.BroadcastCallback {
    @ViewId(R.id.input_email)
    private RichInputCell emailView;

    @ViewId(R.id.input_password)
    private RichInputCell passwordView;

    @ViewId(R.id.input_password_confirm)
    private RichInputCell passwordConfirmView;

    @ViewId(R.id.text_licence)
    private TextView licenceView;

    @ViewId(R.id.text_register)
    private View registerView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The @ViewId fields are never assigned in this class, and initControls uses them right
        // away, so they must already be set once super.onCreate returns.
        super.onCreate(savedInstanceState);
        initControls();
    }

    private void initControls() {
        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRegister();
            }
        });
        licenceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toLicence(getActivity());
            }
        });
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Adds DIALOG_CANCELED to the superclass configuration with this activity as its callback,
        // which is how cancel broadcasts reach onBroadcast below.
        return super.onCreateBroadcastConfig().addConfig(
                BroadcastConst.DIALOG_CANCELED,
                this
        );
    }

    @Override
    public void onBroadcast(Intent intent) {
        // A cancel broadcast that matches LoginActivity.LoginingDialog or RegisteringDialog for this
        // activity drops pending requests and closes RegisteringDialog. Every other action is
        // passed to the superclass.
        if (intent.getAction().equals(BroadcastConst.DIALOG_CANCELED)) {
            DialogCancelIntent broadcast =
                    new DialogCancelIntent(intent);
            if (broadcast.match(this,
                    LoginActivity.LoginingDialog.class) || broadcast.match(this, RegisteringDialog.class)) {
                mContextDelegate.cancelRequests();
                mContextDelegate.dismissDialog(RegisteringDialog.class);
            }
        } else {
            super.onBroadcast(intent);
        }
    }

    private void doRegister() {
        final String email = emailView.getInputText();
        String password = passwordView.getInputText();
        String passwordConfirm = passwordConfirmView.getInputText();
        // checkArgs short-circuits: if the email check fails, the password is not checked and no
        // request is sent.
        if (checkArgs(email, password, passwordConfirm)) {
            String pwEncrypt;
            try {
                // Any failure from RsaUtils.encrypt is rethrown unchecked, so it propagates out of
                // the click handler instead of being shown to the user.
                pwEncrypt = RsaUtils.encrypt(password);
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
            // Only the encrypted password is sent; the plaintext never leaves this method.
            new RegisterApi(email, pwEncrypt) {
                @Override
                protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                    return RegisteringDialog.class;
                }

                @Override
                protected void onSuccess(User user) {
                    super.onSuccess(user);
                    UserLogic userLogic = UserLogic.getInstance();
                    // The email serves as the stored login name, and the encrypted form of the
                    // password is what gets saved.
                    userLogic.saveLoginUser(email, user, false);
                    userLogic.saveUserPassword(pwEncrypt);
                    Statistics.getInstance().logRegister(false);
                    // afterSuccess runs last, after the user, the password and the statistic have
                    // all been recorded.
                    RegisterActivity.this.afterSuccess();
                }

                @Override
                public boolean onHttpStatusException(HttpStatusException exception) {
                    int statusCode = ExceptionUtils.getHttpStatusCode(exception);

                    // A 409 conflict is answered with a toast and reported as handled by returning
                    // true; any other status returns false, which leaves it unhandled by this
                    // override.
                    if (statusCode == 409) {
                        // 邮箱已被注册
                        UIUtils.toast(R.string.tip_email_conflict);
                        return true;
                    }

                    return false;
                }

                @Override
                public void onFailed(ApiException exception) {
                    // Other API failures are logged together with the exception and shown only as
                    // a generic failure toast.
                    L.e(this, exception);
                    UIUtils.toast(R.string.tip_register_failed);
                }
            }.call(getActivity());
        }
    }

    /**
     * Returns true only when both the email and the password pair pass FormValidator; the email is
     * checked first.
     */
    private boolean checkArgs(String email, String password, String passwordConfirm) {
        return FormValidator.checkEmail(this, email) &&
                FormValidator.checkPassword(this, password, passwordConfirm);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    /**
     * Progress dialog used while registration requests run, here and in
     * RegisterMobilePasswordActivity; onBroadcast matches it by class to cancel the request.
     */
    public static class RegisteringDialog extends FbProgressDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.sending_request);
        }
    }
}
