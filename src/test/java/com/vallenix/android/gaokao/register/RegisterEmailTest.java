/*
 * Exercises email registration against a stub server. fill() opens RegisterActivity, enters an
 * address and the same password twice, and taps register. Success logs the new account in, stores
 * the account and an encrypted password in prefs, and keeps a logging-in dialog up until the
 * pending sync is run. Cancel tests point the API host at a local socket that never answers, so
 * the request stays open until its dialog is dismissed, and then check that the connection gets
 * closed. A taken address gives a conflict toast and no login.
 */
package com.vallenix.android.gaokao.register;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.vallenix.android.common.util.IOUtils;
import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.activity.portal.LoginActivity;
import com.vallenix.android.gaokao.activity.register.RegisterActivity;
import com.vallenix.android.gaokao.constant.ApeUrl;
import com.vallenix.android.gaokao.datasource.DataSource;
import com.vallenix.android.gaokao.datasource.PrefStore;
import com.vallenix.android.gaokao.logic.UserLogic;
import com.vallenix.android.stub.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RegisterEmailTest extends RegisterTestBase {

    private RegisterActivity fill(String email) {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.input_email, email);
        type(a, R.id.input_password, "secret12");
        type(a, R.id.input_password_confirm, "secret12");
        click(a, R.id.text_register);
        return a;
    }

    @Test
    public void registersAndLogsIn() throws Exception {
        RegisterActivity a = fill("new@b.cc");
        waitFor(() -> loginingDialog(a) != null);
        State.User onServer = server.state().userByEmail("new@b.cc");
        assertEquals("secret12", onServer.password); // RSA 密文在服务器端解开
        assertEquals(onServer.id, UserLogic.getInstance().getLoginUser().getId());
        PrefStore prefs = DataSource.getInstance().getPrefStore();
        assertEquals("new@b.cc", prefs.getValue("login_account"));
        // Prefs hold the password encrypted; State.decryptPassword turns it back into the typed
        // value.
        assertEquals("secret12", State.decryptPassword(prefs.getValue("login_password")));
        sync.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(loginingDialog(a));
    }

    /** send 发出的请求到一个不作答的端口; 取消那个对话框后, 连接被关 (请求丢下了) */
    private void cancelDropsTheRequest(Callable<FragmentActivity> send, Class<?> dialog) throws Exception {
        // Listens on a free loopback port with a backlog of one and never writes a response, so
        // the client's request stays pending.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // The 5-second timeouts make accept and read throw, failing the test, instead of
            // hanging if the request never arrives or is never closed.
            silent.setSoTimeout(5000);
            ApeUrl.setHost("127.0.0.1:" + silent.getLocalPort());
            FragmentActivity a = send.call();
            Socket request = silent.accept();
            request.setSoTimeout(5000);
            request.getInputStream().read(); // 请求已在发送 (TLS 握手已开始)
            ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(dialog.getName())).getDialog().onBackPressed();
            // Runs the main looper so the back press on the dialog is processed.
            shadowOf(Looper.getMainLooper()).idle();
            // Reads to the end of the stream, which returns only once the client closes the
            // connection; otherwise the read timeout throws.
            IOUtils.toByteArray(request.getInputStream());
        }
    }

    @Test
    public void cancellingTheLoginingDialogDropsTheSync() throws Exception {
        RegisterActivity a = fill("new@b.cc");
        waitFor(() -> loginingDialog(a) != null);
        // Sync runs on its own thread because it blocks on the silent socket; send starts it only
        // after the socket is listening.
        Thread syncing = new Thread(sync::runAll);
        cancelDropsTheRequest(() -> {
            syncing.start();
            return a;
        }, LoginActivity.LoginingDialog.class);
        // Bounded join, so a sync that never returns cannot hang the test.
        syncing.join(5000);
    }

    @Test
    public void cancellingTheRegisteringDialogDropsTheRegistration() throws Exception {
        cancelDropsTheRequest(() -> fill("new@b.cc"), RegisterActivity.RegisteringDialog.class);
        // A cancelled registration leaves nobody logged in.
        assertNull(UserLogic.getInstance().getLoginUser());
    }

    @Test
    public void takenEmailIsRefused() throws Exception {
        // Seeds an account that already uses the address entered below.
        server.state().addUser("old@b.cc", null, "secret12", "old");
        RegisterActivity a = fill("old@b.cc");
        waitForToast(a, R.string.tip_email_conflict);
        assertNull(UserLogic.getInstance().getLoginUser());
    }
}
