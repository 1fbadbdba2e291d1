package com.vallenix.android.gaokao.register;

import static org.junit.Assert.*;

import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.activity.register.RegisterActivity;
import com.vallenix.android.gaokao.data.User;
import com.vallenix.android.gaokao.datasource.DataSource;
import com.vallenix.android.gaokao.logic.UserLogic;
import com.vallenix.android.stub.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        fill("new@b.cc");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserLogic.getInstance().getLoginUser() != null;
            }
        });
        User saved = UserLogic.getInstance().getLoginUser();
        State.User onServer = server.state().userByEmail("new@b.cc");
        assertEquals(onServer.id, saved.getId());
        assertEquals("new@b.cc", saved.getEmail());
        assertEquals("secret12", onServer.password); // RSA 密文在服务器端解开
        String cookie = DataSource.getInstance().getPrefStore().getCookie();
        assertSame(onServer, server.state().userForSession(cookie.substring("sid=".length())));
    }

    @Test
    public void takenEmailIsRefused() throws Exception {
        server.state().addUser("old@b.cc", null, "secret12", "old");
        RegisterActivity a = fill("old@b.cc");
        waitForToast(a, R.string.tip_email_conflict);
        assertNull(UserLogic.getInstance().getLoginUser());
        assertEquals(1, server.state().users.size());
    }
}
