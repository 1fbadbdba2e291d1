/*
 * Covers phone registration across three screens. confirmPhone enters a number and accepts the
 * confirm dialog, verifyScreen submits an SMS code, and passwordScreen enters a password and
 * registers. Intents captured by waitForNext are fed into the next activity, so each screen is
 * built from the previous screen's extras. The stub server keeps the codes sent per phone and a
 * clock the tests advance to make codes outdated. The tests cover success and login, a taken
 * number, wrong and outdated codes on both the verify and password screens, and a resend refused
 * as too frequent.
 */
package com.vallenix.android.gaokao.register;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.os.Looper;

import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.activity.register.RegisterMobileActivity;
import com.vallenix.android.gaokao.activity.register.RegisterMobilePasswordActivity;
import com.vallenix.android.gaokao.activity.register.RegisterMobileVerifyActivity;
import com.vallenix.android.gaokao.datasource.DataSource;
import com.vallenix.android.gaokao.logic.UserLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegisterMobileTest extends RegisterTestBase {

    /** 输入号码, 在确认框中点确定 */
    private RegisterMobileActivity confirmPhone(String phone) {
        RegisterMobileActivity a = Robolectric.buildActivity(RegisterMobileActivity.class).setup().get();
        type(a, R.id.input_mobile, phone);
        click(a, R.id.text_goon);
        // The confirm dialog is the latest one shown; its confirm button sends the number.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        return a;
    }

    private RegisterMobileVerifyActivity verifyScreen(Intent intent, String code) {
        RegisterMobileVerifyActivity v = Robolectric.buildActivity(RegisterMobileVerifyActivity.class, intent).setup().get();
        type(v, R.id.input_vericode, code);
        click(v, R.id.text_goon);
        return v;
    }

    @Test
    public void registersWithSmsCode() throws Exception {
        String phone = "13800000001";
        // Taken before confirming, so the stored registration start can be checked as not earlier.
        long before = System.currentTimeMillis();
        Intent toVerify = waitForNext(confirmPhone(phone), RegisterMobileVerifyActivity.class);
        assertTrue(DataSource.getInstance().getPrefStore().getRegisterStartTimestamp() >= before);
        assertEquals(phone, toVerify.getStringExtra("phone_number"));
        // The reg number is only checked as present; the verify screen gets it through the same
        // intent.
        assertNotNull(toVerify.getStringExtra("sms_reg_num"));

        // The code the stub server sent to this number serves as the correct one.
        String code = server.state().sentCodes.get(phone);
        Intent toPassword = waitForNext(verifyScreen(toVerify, code), RegisterMobilePasswordActivity.class);
        assertEquals(code, toPassword.getStringExtra("verification_code"));

        RegisterMobilePasswordActivity p = passwordScreen(toPassword);
        waitFor(() -> loginingDialog(p) != null);
        // Registration ends with the phone's account logged in, while the logging-in dialog stays
        // up until sync runs.
        assertEquals(phone, UserLogic.getInstance().getLoginUser().getPhone());
        assertEquals("secret12", server.state().userByPhone(phone).password);
        sync.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(loginingDialog(p));
    }

    @Test
    public void takenNumberStaysOnScreen() throws Exception {
        server.state().addUser(null, "13800000002", "secret12", null);
        RegisterMobileActivity a = confirmPhone("13800000002");
        waitForToast(a, R.string.tip_mobile_conflict);
        // No next activity is started, so the app stays on the number screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void wrongAndOutdatedCodesAreRefused() throws Exception {
        String phone = "13800000003";
        Intent toVerify = waitForNext(confirmPhone(phone), RegisterMobileVerifyActivity.class);
        String code = server.state().sentCodes.get(phone);
        // Picks a six-digit code that is sure to differ from the one sent.
        String wrong = code.equals("000000") ? "111111" : "000000";
        RegisterMobileVerifyActivity v = verifyScreen(toVerify, wrong);
        waitForToast(v, R.string.tip_veri_code_error);
        assertNull(shadowOf(v).getNextStartedActivity());

        // Advancing the server clock 31 minutes makes even the correct code come back as outdated.
        server.state().advanceClock(31 * 60 * 1000L);
        v = verifyScreen(toVerify, code);
        waitForToast(v, R.string.tip_veri_code_outdate);
        assertNull(shadowOf(v).getNextStartedActivity());
    }

    @Test
    public void resendTooSoonIsRefused() throws Exception {
        String phone = "13800000004";
        waitForNext(confirmPhone(phone), RegisterMobileVerifyActivity.class);
        // 再次确认: 服务器答 429, 沿用这个号码上次的结果
        Intent toVerify = waitForNext(confirmPhone(phone), RegisterMobileVerifyActivity.class);
        assertNotNull(toVerify.getStringExtra("sms_reg_num"));
        // The code sent on the first confirm is the only one on file.
        String first = server.state().sentCodes.get(phone);
        RegisterMobileVerifyActivity v = Robolectric.buildActivity(RegisterMobileVerifyActivity.class, toVerify).setup().get();
        // 60 秒的倒计时在界面上走完, 服务器上还不到一分钟
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The resend button is enabled once the on-screen countdown has run out.
        assertTrue(v.findViewById(R.id.text_goon).isEnabled());
        click(v, R.id.text_goon);
        waitForToast(v, R.string.tip_mobile_verify_code_too_frequently);
        // The refused resend leaves the first code unchanged.
        assertEquals(first, server.state().sentCodes.get(phone));
    }

    /** 密码页: 验证码错了提示并退回 (RESULT_CANCELED); 过期了弹框, 框上的按钮退回验证 */
    @Test
    public void passwordScreenSendsBackOnWrongOrOutdatedCode() throws Exception {
        String phone = "13800000005";
        waitForNext(confirmPhone(phone), RegisterMobileVerifyActivity.class);
        String code = server.state().sentCodes.get(phone);
        // Opens the password screen directly from an intent carrying a wrong code, skipping the
        // verify step.
        RegisterMobilePasswordActivity p = passwordScreen(new Intent().putExtra("phone_number", phone)
                .putExtra("verification_code", code.equals("000000") ? "111111" : "000000"));
        waitForToast(p, R.string.tip_veri_code_error);
        assertTrue(p.isFinishing());
        // A wrong code finishes the screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());

        // An outdated code shows a warning dialog instead, and the screen stays open until its
        // positive button is pressed.
        server.state().advanceClock(31 * 60 * 1000L);
        RegisterMobilePasswordActivity q = passwordScreen(new Intent().putExtra("phone_number", phone).putExtra("verification_code", code));
        String tag = RegisterMobilePasswordActivity.VerificationOutdateWarningDialog.class.getName();
        waitFor(() -> q.getSupportFragmentManager().findFragmentByTag(tag) != null);
        assertFalse(q.isFinishing());
        DialogFragment dialog = (DialogFragment) q.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(q.isFinishing());
        // Neither path logs anybody in.
        assertNull(UserLogic.getInstance().getLoginUser());
    }

    /** 打开密码页, 两次输入同一密码, 点注册 */
    private RegisterMobilePasswordActivity passwordScreen(Intent intent) {
        RegisterMobilePasswordActivity p = Robolectric.buildActivity(RegisterMobilePasswordActivity.class, intent).setup().get();
        type(p, R.id.input_password, "secret12");
        type(p, R.id.input_password_confirm, "secret12");
        click(p, R.id.text_register);
        return p;
    }
}
