/*
 * Lets the user verify a phone number by sending a prepared SMS from the messaging app instead of
 * typing a code. Tapping the button opens the messaging app with the text and starts polling
 * QuickVerifyApi. The poll retries every second on a 401 until it returns a verification or the
 * one-minute window runs out. A returned verification goes to PhoneVerificationCheckApi, and a
 * passing check opens the password step. renderTextTimeView counts the window down each second and
 * marks the timeout, which stops further polling. The flags isVerifying, isPolling, isTimeout and
 * verifyPassed are shared by these loops and by onResume, which restarts polling when the user
 * comes back.
 */
package com.vallenix.android.gaokao.activity.register;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.activity.base.BaseActivity;
import com.vallenix.android.gaokao.api.register.PhoneVerificationCheckApi;
import com.vallenix.android.gaokao.api.register.QuickVerifyApi;
import com.vallenix.android.gaokao.util.ActivityUtils;

/**
 * 快速验证界面。
 *
 */
public class QuickVerifyActivity extends BaseActivity {

    @ViewId(R.id.text_quick_verify_send)
    private TextView btnQuickVerifySend;
    @ViewId(R.id.text_quick_verify)
    private TextView textQuickVerify;
    @ViewId(R.id.text_time_quick_verify)
    private TextView textTimeQuickVerify;

    private String phoneNumber;
    // 短信内容
    private String smsContent;
    private String smsRegNum;
    /**
     * Set when the send button is tapped; the one-minute window is measured from it.
     */
    private long startTimeMillis;
    /**
     * Set when the window runs out, after which sendInfoToServer makes no more requests.
     */
    private boolean isTimeout = false;
    private boolean isVerifying = false;
    /**
     * Hides the countdown text once the check has passed.
     */
    private boolean verifyPassed = false;
    // A polling request or its retry is pending, so no second loop is started beside it.
    private boolean isPolling = false;
    /**
     * The timeout toast and fail log are issued only while this screen is in the foreground.
     */
    private boolean isActivityShowing = true; // 该Activity是否显示

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_quick_verify;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityShowing = true;
        // When the user returns from the messaging app, polling restarts if verification is still
        // pending and the loop has stopped.
        if (isVerifying && !isPolling) {
            sendInfoToServer();
        }
        // The countdown text is driven from here, so it starts updating when the user comes back
        // from the messaging app after tapping send.
        renderTextTimeView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityShowing = false;
    }

    @Override
    public void onBackPressed() {
        getStatistics().logQuickVerifyCancle();
        super.onBackPressed();
    }

    private void initData() {
        phoneNumber = getIntent().getStringExtra("phone_number");
        smsContent = getIntent().getStringExtra("sms_content");
        smsRegNum = getIntent().getStringExtra("sms_reg_num");
    }

    private void sendInfoToServer() {
        // isPolling records whether a request is about to go out, so a retry that finds the window
        // timed out clears it and ends the loop.
        isPolling = !isTimeout;
        if (!isTimeout) {
            new QuickVerifyApi(phoneNumber, smsContent) {

                @Override
                protected boolean onHttpStatusException(HttpStatusException e) {
                    // A 401 is treated as not verified yet: a retry is posted one second later,
                    // and true marks the error as handled, so isPolling stays set while the retry
                    // waits.
                    if (e.getStatusCode() == 401) {
                        getActivity().findViewById(android.R.id.content).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendInfoToServer();
                            }
                        }, 1000);
                        return true;
                    }
                    return false;
                }

                @Override
                protected void onFailed(ApiException exception) {
                    super.onFailed(exception);
                    isPolling = false;
                }

                @Override
                protected void onSuccess(String verification) {
                    isPolling = false;
                    // The verification value from the server is then checked the same way a typed
                    // code would be.
                    phoneVerificationCheck(verification);
                }
            }.call(getActivity());
        }
    }

    private void phoneVerificationCheck(final String verification) {
        new PhoneVerificationCheckApi(phoneNumber, verification) {
            @Override
            protected void onSuccess(Void content) {
                super.onSuccess(content);
                isVerifying = false;
                verifyPassed = true;
                // The verification string is passed to the password step along with the number.
                ActivityUtils.toRegisterMobilePassword(getActivity(), phoneNumber, verification);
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

    private void initView() {
        // 快速验证文字内容着色
        textQuickVerify.setText(getTextQuickVerifyMessage());
        btnQuickVerifySend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStatistics().logQuickVerifyStart();
                startTimeMillis = System.currentTimeMillis();
                sendSms();
                textTimeQuickVerify.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UIUtils.showView(textTimeQuickVerify);
                    }
                }, 1500);
                // The flags are reset so a new attempt works after a timeout. A new poll starts
                // only when none is pending, since a poll that is still retrying continues on its
                // own.
                isTimeout = false;
                isVerifying = true;
                verifyPassed = false;
                if (!isPolling) {
                    sendInfoToServer();
                }
            }
        });
    }

    // 快速验证文字内容着色
    private SpannableString getTextQuickVerifyMessage() {
        String str = "快速验证需要主动发送短信,点击下方按钮将会自动编辑短信" + smsContent + "发送到" + smsRegNum;
        SpannableString ss_quick_verify = new SpannableString(str);
        // The spans are placed by searching the built text: smsContent runs from after the last 信
        // to the last 发, and smsRegNum starts three characters later, past 发送到. This holds as long
        // as the inserted values contain neither character.
        int smsContentStart = str.lastIndexOf("信") + 1;
        int smsContentEnd = str.lastIndexOf("发");
        int smsRegNumStart = smsContentEnd + 3;
        ss_quick_verify.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(
                R.color.text_emph)), smsContentStart, smsContentEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss_quick_verify.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(
                R.color.text_emph)), smsRegNumStart, str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return ss_quick_verify;
    }

    private void sendSms() {
        // An smsto URI with an sms_body extra opens the messaging app addressed to smsRegNum with
        // smsContent filled in; the user still has to send it.
        Uri smsToUri = Uri.parse("smsto:" + smsRegNum);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", smsContent);
        startActivity(intent);
    }

    private void renderTextTimeView() {
        // Time left in the one-minute window; for example, 25 seconds after the tap it is 35000,
        // shown as 35.
        long timeMillis = (1 * 60 * 1000) - System.currentTimeMillis() + startTimeMillis;

        if (verifyPassed) {
            UIUtils.hideView(textTimeQuickVerify);
        } else if (isVerifying) {
            if (timeMillis > 0) {
                textTimeQuickVerify.setText("正在验证，请稍候（" + (timeMillis / 1000) + "）...");
                // Scheduled again every second while verification is pending and time remains.
                textTimeQuickVerify.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        renderTextTimeView();
                    }
                }, 1 * 1000);
            } else {
                textTimeQuickVerify.setText("验证失败，请再次发送短信");
                if (isActivityShowing) {
                    UIUtils.toast(getActivity(), "验证失败", Toast.LENGTH_SHORT);
                    getStatistics().logQuickVerifyFail();
                }
                // Marking the timeout stops sendInfoToServer from sending more requests, and
                // clearing isVerifying ends this display loop.
                isTimeout = true;
                isVerifying = false;
            }
        }
    }

}
