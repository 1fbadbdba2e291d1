/*
 * First step of phone registration. A mobile number is read and validated, then confirmed in a
 * dialog. CheckPhoneApi then tests whether the number is free, and if it is, PhoneVerificationApi
 * requests a code before the verify screen opens. A single SendVeriCodeDialog covers both
 * requests: it is shown when the check starts, kept open when the number is available, and closed
 * when the code request finishes. A static map remembers each number's last code outcome, so a
 * rate-limited retry can still open the verify screen.
 */
package com.vallenix.android.gaokao.activity.register;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.misc.FormValidator;
import com.vallenix.android.common.util.SpanUtils;
import com.vallenix.android.common.util.StringUtils;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.activity.base.BaseActivity;
import com.vallenix.android.gaokao.api.register.CheckPhoneApi;
import com.vallenix.android.gaokao.api.register.PhoneVerificationApi;
import com.vallenix.android.gaokao.fragment.dialog.ProgressDialogFragment;
import com.vallenix.android.gaokao.ui.input.RichInputCell;
import com.vallenix.android.gaokao.util.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

public class RegisterMobileActivity extends BaseActivity {
    /**
     * Static, so it is shared by all instances for the life of the process. For a number N it maps
     * N to a Boolean telling whether a result string came back, and N plus RESULT to that string.
     */
    private static Map<String, Object> phoneNumQuickVerificationCache = new HashMap<String, Object>();
    @ViewId(R.id.text_goon) private TextView goonView;
    @ViewId(R.id.text_goto_email) private TextView gotoEmailView;
    @ViewId(R.id.input_mobile) private RichInputCell mobileInput;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a fresh start, not when the activity is recreated with saved state, so
        // recreating the activity does not reset the registration timer.
        if (savedInstanceState == null) {
            getDataSource().getPrefStore().setRegisterStartTimestamp(System.currentTimeMillis()); // 注册耗时的起点
        }
        initControls();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_mobile;
    }

    private void initControls() {
        goonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String phoneNumber = mobileInput.getInputText();
                // If checkMobile fails, no dialog is shown and no request is made.
                if (FormValidator.checkMobile(getActivity(), phoneNumber)) {
                    showConfirmDialog(phoneNumber);
                }
            }
        });
        String label = getString(R.string.register_mobile_goto_email);
        // Colours the label from character index 6 to its end with text_emph, so the first six
        // characters keep the default colour.
        gotoEmailView.setText(SpanUtils.buildForegroundSpanWithColorId(getActivity(), label, R.color.text_emph, 6, label.length()));
        gotoEmailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.toRegisterEmail(getActivity());
            }
        });
    }

    private void showConfirmDialog(final String phoneNumber) {
        // A full-window translucent theme with no title bar, so only the inflated layout is
        // visible.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_phone_confirm, null);
        TextView textPhoneNumber = (TextView) contentView.findViewById(R.id.dialog_text_phone_number);
        TextView btnModify = (TextView) contentView.findViewById(R.id.dialog_modify);
        TextView btnConfirm = (TextView) contentView.findViewById(R.id.dialog_confirm);

        textPhoneNumber.setText(StringUtils.addDividerToPhoneNumber(phoneNumber));
        btnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the check starts, so only the loading dialog is on
                // screen while the request runs.
                dialog.dismiss();
                checkPhone(phoneNumber);
            }
        });

        dialog.setContentView(contentView);
        // Cancelling, for example with the back key, acts like the modify button: the dialog
        // closes and nothing is sent.
        dialog.setCancelable(true);
        dialog.show();
    }

    private void checkPhone(final String phoneNumber) {
        new CheckPhoneApi(phoneNumber) {
            // Set only by onPhoneAvailable; onFinish reads it to decide whether the loading dialog
            // has been handed on to doSendVeriCode.
            private boolean available = false;

            @Override
            protected void onStart() {
                super.onStart();
                RegisterMobileActivity.this.mContextDelegate.showDialog(SendVeriCodeDialog.class);
            }

            @Override
            protected void onPhoneConflict() {
                UIUtils.toast(R.string.tip_mobile_conflict);
            }

            @Override
            protected void onPhoneAvailable() {
                available = true;
                doSendVeriCode(phoneNumber);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // On a conflict or failure the dialog is closed here. When the number is
                // available, doSendVeriCode's onFinish closes it instead, which relies on
                // onPhoneAvailable running before this callback.
                if (!available) {
                    dismissLoading();
                }
            }
        }.call(getActivity());
    }

    private void doSendVeriCode(final String phoneNumber) {
        new PhoneVerificationApi(phoneNumber, PhoneVerificationApi.Type.REGISTER) {
            @Override
            protected void onSuccess(final String result) {
                super.onSuccess(result);
                // A null result opens the verify screen with the number only; a non-null result is
                // cached under the second key and passed along as an extra argument.
                if (result == null) {
                    phoneNumQuickVerificationCache.put(phoneNumber, false);
                    ActivityUtils.toRegisterMobileVerify(getActivity(), phoneNumber);
                } else {
                    phoneNumQuickVerificationCache.put(phoneNumber, true);
                    phoneNumQuickVerificationCache.put(phoneNumber + RESULT, result);
                    ActivityUtils.toRegisterMobileVerify(getActivity(), phoneNumber, result);
                }
            }

            @Override
            protected void onTooManyRequests() {
                // On rate limiting, the last cached outcome for this number decides how the verify
                // screen opens; a number never cached in this process leads to no navigation.
                if (phoneNumQuickVerificationCache.containsKey(phoneNumber)) {
                    // This unboxing is safe because the value under the bare number key is always
                    // a Boolean put in onSuccess.
                    if ((Boolean) phoneNumQuickVerificationCache.get(phoneNumber)) {
                        ActivityUtils.toRegisterMobileVerify(getActivity(),
                                phoneNumber,
                                (String) phoneNumQuickVerificationCache.get(phoneNumber + RESULT));
                    } else {
                        ActivityUtils.toRegisterMobileVerify(getActivity(), phoneNumber);
                    }
                }
            }

            @Override
            protected void onPhoneConflict() {
                UIUtils.toast(R.string.tip_mobile_conflict);
            }

            // Left empty, so this case needs no action during registration.
            @Override
            protected void onPhoneNotExist() {
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Runs when the code request ends, so the loading dialog shown in checkPhone is
                // closed on success, conflict or rate limiting alike.
                dismissLoading();
            }
        }.call(getActivity());
    }

    private void dismissLoading() {
        mContextDelegate.dismissDialog(SendVeriCodeDialog.class);
    }

    /**
     * Suffix appended to the phone number to build the second cache key; for number N the key is N
     * followed by "result".
     */
    private final String RESULT = "result";

    /**
     * Shown and dismissed by class through mContextDelegate; the message is a fixed string, not a
     * resource.
     */
    public static class SendVeriCodeDialog extends ProgressDialogFragment {
        @Override
        protected String getMessage() {
            return "正在发送";
        }
    }
}
