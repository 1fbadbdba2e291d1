/*
 * Walks the quick-verify step of mobile registration against the in-process StubServer. The send
 * button opens the SMS app, and the screen keeps polling while it is stopped. Once the test posts
 * the matching SMS to /stub/sms, the next poll yields a code and RegisterMobilePasswordActivity
 * opens with it.
 */
package com.vallenix.android.gaokao.register;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.activity.register.QuickVerifyActivity;
import com.vallenix.android.gaokao.activity.register.RegisterMobilePasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegisterQuickVerifyTest extends RegisterTestBase {

    @Test
    public void smsFromThePhonePassesVerification() throws Exception {
        String phone = "13800000005";
        Intent start = new Intent().putExtra("phone_number", phone).putExtra("sms_content", "ZC000042")
                .putExtra("sms_reg_num", "1069012345");
        ActivityController<QuickVerifyActivity> screen = Robolectric.buildActivity(QuickVerifyActivity.class, start).setup();
        QuickVerifyActivity a = screen.get();
        click(a, R.id.text_quick_verify_send);
        // 去短信应用再回来, 轮询还在进行
        screen.pause().stop();
        // The server counts each poll it answers, so a rising count proves that polling goes on
        // while the screen is stopped.
        waitFor(() -> server.state().quickVerifyPolls > 0);
        screen.start().resume();

        // This takes the SMS intent off the queue, so waitForNext below only sees activities
        // started later.
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:1069012345", sms.getDataString());
        assertEquals("ZC000042", sms.getStringExtra("sms_body"));

        // 短信网关收到用户发出的短信
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + server.getHostSetting() + "/stub/sms").openConnection();
        // Turning output on makes HttpURLConnection send a POST, and the server files the body
        // under the "from" phone.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("from=" + phone + "&body=ZC000042").getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());

        Intent toPassword = waitForNext(a, RegisterMobilePasswordActivity.class);
        assertEquals(phone, toPassword.getStringExtra("phone_number"));
        assertNotNull(toPassword.getStringExtra("verification_code"));
        // 验证通过后不再轮询
        int polls = server.state().quickVerifyPolls;
        // The looper ticks pass any poll still scheduled, and the sleep lets a request they
        // started reach the server before the count is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(200);
        assertEquals(polls, server.state().quickVerifyPolls);
    }
}
