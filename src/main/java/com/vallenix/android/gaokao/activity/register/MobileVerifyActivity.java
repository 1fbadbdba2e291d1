/*
 * Screen where the user types the SMS code; subclasses supply the verification type, extra view
 * setup and what continuing does. A single button has two roles: renderGoonView makes it a
 * continue button once any code is typed, and otherwise a resend button that stays disabled while
 * the countdown runs. VericodeTicker drives that countdown by posting itself a message each second
 * and re-rendering the button with the current tick and input length. The tick is saved across
 * recreation, restarted after each resend request and stopped in onDestroy. A quick-verify link,
 * shown only when an SMS number was passed in, opens the quick verify screen with a random code.
 */
package com.vallenix.android.gaokao.activity.register;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.misc.FormValidator;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.activity.base.BaseActivity;
import com.vallenix.android.gaokao.api.register.PhoneVerificationApi;
import com.vallenix.android.gaokao.ui.bar.BackBar;
import com.vallenix.android.gaokao.ui.input.RichInputCell;
import com.vallenix.android.gaokao.util.ActivityUtils;

import java.security.SecureRandom;
import java.text.DecimalFormat;

/**
 * 输入6位验证码界面。
 *
 */
public abstract class MobileVerifyActivity extends BaseActivity {

    /**
     * Number of seconds the resend button stays disabled after a code is sent.
     */
    private static final int DEFAULT_TICKER_START = 60; // 秒
    @ViewId(R.id.title_bar)
    protected BackBar titleBar;
    @ViewId(R.id.text_tip)
    private TextView tipView;
    @ViewId(R.id.input_vericode)
    private RichInputCell vericodeInput;
    @ViewId(R.id.text_goon)
    protected TextView goonView;
    @ViewId(R.id.linked_text_quick_verify)
    private TextView quickVerifyLinkedView;

    private String phoneNumber;
    /**
     * Starts empty, so the length checks read 0 before any typing.
     */
    private CharSequence vericodeText = "";
    private VericodeTicker vericodeTicker;
    /**
     * Stays null unless the intent carries sms_reg_num; the quick verify link is made visible only
     * when it is set.
     */
    private String smsRegNum = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_mobile_verify;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneNumber = getIntent().getStringExtra("phone_number");
        smsRegNum = getIntent().getStringExtra("sms_reg_num");

        // Created before restartTicker and before any text change, both of which use it.
        vericodeTicker = new VericodeTicker();

        initTipView();
        initVericodeInput();
        initQuickVerify();
        initView();

        // A recreated screen continues the countdown from the saved tick instead of starting again
        // at 60; a fresh one starts at 60, and its first tick renders (60).
        int ticker = DEFAULT_TICKER_START;
        if (savedInstanceState != null) {
            ticker = savedInstanceState.getInt("ticker");
        }
        restartTicker(ticker);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (vericodeTicker != null) {
            // The saved value is the tick the next message would render, because each message
            // decrements after rendering.
            outState.putInt("ticker", vericodeTicker.getTicker());
        }
    }

    @Override
    protected void onDestroy() {
        // Pending ticks would keep the closed screen and re-render it for up to a minute.
        vericodeTicker.stopTimer();
        super.onDestroy();
    }

    private void initTipView() {
        tipView.setText(getString(R.string.mobile_verify_sms_sent_tip, phoneNumber));
    }

    private void initQuickVerify() {
        quickVerifyLinkedView.setText(getCheckedTextQuickVerifyMessage());
        // 如果短信验证号码存在，则要提供快速验证功能
        if (smsRegNum != null) {
            quickVerifyLinkedView.setVisibility(View.VISIBLE);
        }
        // The quick-verify text is "ZC" plus six zero-padded digits; nextInt(999999) gives 0 to
        // 999998, so 42 becomes "ZC000042". It is made once per screen creation and reused on
        // every click.
        DecimalFormat df = new DecimalFormat("000000");
        final String randomContent = "ZC" + df.format(new SecureRandom().nextInt(999999)); // 生成6位随机数
        quickVerifyLinkedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toRegisterQuickVerify(getActivity(), phoneNumber, randomContent, smsRegNum);
            }
        });
    }

    // 快速验证文字内容着色
    private SpannableString getCheckedTextQuickVerifyMessage() {
        String str = getResources().getString(R.string.mobile_quick_verify);
        SpannableString ss_quick_verify = new SpannableString(str);
        // Text up to and including the first full-width question mark gets the hint color, and the
        // rest gets the retry color. Without one, indexOf gives -1, the first span is empty and
        // the whole text takes the retry color.
        int q_index = str.indexOf("？");
        ss_quick_verify.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(
                R.color.text_hint)), 0, q_index + 1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss_quick_verify.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(
                R.color.text_vericode_retry)), q_index + 1, str.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return ss_quick_verify;
    }

    private void initVericodeInput() {
        EditText inputText = (EditText) vericodeInput.findViewById(R.id.text_input);

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // vericodeText.length() is what both renderGoonView calls and the ticker read as the
                // input length.
                vericodeText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-renders with the current tick, so typing a first character turns the button
                // into continue and clearing the input returns it to the resend state.
                renderGoonView(vericodeTicker.getTicker(), vericodeText.length());
            }
        });
    }

    private void doSendVericode(String phoneNumber) {
        // 发送验证码Api
        renderGoonView(DEFAULT_TICKER_START, vericodeText.length());
        new PhoneVerificationApi(phoneNumber, getType()) {

            @Override
            protected void onSuccess(String content) {
                super.onSuccess(content);
                UIUtils.toast(R.string.tip_mobile_verify_code_sent);
            }

            @Override
            protected void onTooManyRequests() {
                UIUtils.toast(R.string.tip_mobile_verify_code_too_frequently);
            }

            @Override
            protected void onPhoneConflict() {
                UIUtils.toast(R.string.tip_mobile_conflict);
            }

            @Override
            protected void onPhoneNotExist() {
                UIUtils.toast(R.string.tip_account_not_exist);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // The 60-second countdown restarts in onFinish rather than in onSuccess.
                restartTicker(DEFAULT_TICKER_START);
            }
        }.call(this);
    }

    private void restartTicker(int ticker) {
        vericodeTicker.startTimer(ticker);
    }

    /**
     * Length wins over ticker: any typed text enables continue whatever the countdown is. With
     * empty input, a ticker of 0 or below enables resend, and a positive ticker shows it disabled
     * with the seconds left; for example 12 renders the label ending in (12).
     */
    private void renderGoonView(int ticker, int length) {
        if (length > 0) {
            goonView.setText(getResources().getString(R.string.mobile_verify_goon));
            goonView.setEnabled(true);
            goonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String vericode = vericodeInput.getInputText();
                    // The code must pass FormValidator before the subclass's onGoonClick runs.
                    if (!FormValidator.checkVerificationCode(getActivity(), vericode)) {
                        return;
                    }
                    onGoonClick(phoneNumber, vericode);
                }
            });
        } else {
            if (ticker <= 0) {
                goonView.setText("重发验证码");
                goonView.setEnabled(true);
                goonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doSendVericode(phoneNumber);
                    }
                });
            } else {
                goonView.setText("重发验证码（" + ticker + "）");
                goonView.setEnabled(false);
            }
        }
    }

    protected abstract PhoneVerificationApi.Type getType();

    protected abstract void onGoonClick(String phoneNumber, String inputVerification);

    protected abstract void initView();

    /**
     * Countdown kept in a Handler that is created on the first start; ticker holds the value the
     * next message will render.
     */
    private class VericodeTicker {

        private static final int MSG_TICKER = 1;

        private Handler handler;

        private int ticker;

        public void startTimer(int tickerStart) {
            if (handler == null) {
                // Each message renders the current tick, schedules the next one only while the
                // tick is above 0, and then decrements. Starting from 60, this renders 60 down to
                // 0 over about a minute and leaves ticker at -1 with no message pending.
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        renderGoonView(ticker, vericodeText.length());
                        if (ticker > 0) {
                            continueTimer();
                        }
                        ticker--;
                    }
                };
            }
            ticker = tickerStart;
            // Pending ticks are removed, so a restart never leaves two chains of messages running.
            stopTimer();
            handler.sendEmptyMessage(MSG_TICKER);
        }

        private void stopTimer() {
            handler.removeMessages(MSG_TICKER);
        }

        private void continueTimer() {
            // One second between ticks.
            handler.sendEmptyMessageDelayed(MSG_TICKER, 1000);
        }

        public int getTicker() {
            return ticker;
        }
    }
}
