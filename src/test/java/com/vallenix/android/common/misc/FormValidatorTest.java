/*
 * Robolectric tests of FormValidator. Each check returns false and shows one toast for the first
 * rule that fails, and returns true with no toast on valid input.
 */
package com.vallenix.android.common.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.vallenix.android.common.FbApplication;
import com.vallenix.android.common.util.RegUtils.AccountType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = FbApplication.class)
public class FormValidatorTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** check* returned false and toasted exactly this tip */
    private static void fails(boolean result, String tip) {
        assertEquals(false, result);
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nickEmptyThenLengthThenFormat() {
        fails(FormValidator.checkNick(ctx, ""), "请输入昵称");
        // "a" is under the 2-character minimum, and "abcdefghijklm", at 13 characters, is over the
        // 12-character maximum.
        fails(FormValidator.checkNick(ctx, "a"), "昵称长度不符合2个字符的限制");
        fails(FormValidator.checkNick(ctx, "abcdefghijklm"), "昵称长度不符合12个字符的限制");
        fails(FormValidator.checkNick(ctx, "a b!"), "昵称只能包含中文、英文字母、数字和下划线");
        // A passing nick made of Chinese, letters, an underscore and digits must not add a toast.
        int toasts = ShadowToast.shownToastCount();
        assertTrue(FormValidator.checkNick(ctx, "小明_2024"));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void codeMobileEmailAndAccountTypes() {
        // Five digits fail, while six give no tip.
        fails(FormValidator.checkVerificationCode(ctx, "12345"), "验证码错误");
        assertNull(FormValidator.getCheckVerificationCodeTip(ctx, "123456"));
        // A ten-digit number and an eleven-digit number starting with 12 are both rejected.
        fails(FormValidator.checkMobile(ctx, "1381234567"), "手机号格式不正确");
        fails(FormValidator.checkMobile(ctx, "12812345678"), "手机号格式不正确");
        fails(FormValidator.checkEmail(ctx, "a@b"), "邮箱格式不正确");
        fails(FormValidator.checkAccount(ctx, AccountType.MOBILE, ""), "请输入账号");
        fails(FormValidator.checkAccount(ctx, AccountType.EMAIL, "13812345678"), "邮箱格式不正确");
        // With a null account type, the message is the generic account one, even for a valid
        // email.
        fails(FormValidator.checkAccount(ctx, null, "a@b.cn"), "账号格式不正确");
        assertTrue(FormValidator.checkAccount(ctx, AccountType.MOBILE, "13812345678"));
    }

    @Test
    public void passwordRulesInOrder() {
        // 33 characters, one over the 32-character limit.
        String p33 = "123456789012345678901234567890123";
        fails(FormValidator.checkPassword(ctx, "", "x"), "请输入密码");
        fails(FormValidator.checkPassword(ctx, "12345", ""), "密码不能少于6位");
        fails(FormValidator.checkPassword(ctx, p33, p33), "密码不能多于32位");
        // The traced order is: password empty, then password length, then confirm empty, then
        // confirm length, then equality.
        fails(FormValidator.checkPassword(ctx, "123456", ""), "请再次输入密码");
        // the confirm length is checked before equality
        fails(FormValidator.checkPassword(ctx, "123456", "1234"), "密码不能少于6位");
        fails(FormValidator.checkPassword(ctx, "123456", "1234567"), "两次输入的密码不一致");
        assertTrue(FormValidator.checkPassword(ctx, "123456", "123456"));
        // Returns "len" for the 33-character password, the same length rule as above.
        assertEquals("len", FormValidator.getCheckPasswordTip(p33, "empty", "len"));
    }
}
