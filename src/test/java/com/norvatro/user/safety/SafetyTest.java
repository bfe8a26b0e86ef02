/*
 * Tests the account-and-security hub and the phone and password change screens against the test
 * server. It also provides the shared account and the tap, delay and intent helpers that
 * RealNameTest imports statically. Each test signs in as MOBILE with PWD, drives a screen through
 * taps and typed text, and waits for its toast. It then confirms the change with a direct password
 * login whose HTTP status shows which credentials work.
 */
package com.norvatro.user.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norvatro.user.AppTestBase;
import com.norvatro.user.R;
import com.norvatro.user.activity.login.phone.LoginPhoneActivity;
import com.norvatro.user.activity.pwd.ForgetPwdActivity;
import com.norvatro.user.activity.safety.SafetyActivity;
import com.norvatro.user.activity.safety.name.RealNameActivity;
import com.norvatro.user.activity.safety.phone.ModifyPhoneActivity;
import com.norvatro.user.activity.safety.pwd.ModifyPwdActivity;
import com.norvatro.user.util.MD5Util;

import org.junit.Test;

import java.time.Duration;

/** Account and security: the hub, phone change and password change. */
public class SafetyTest extends AppTestBase {
    static final String MOBILE = "13800138000", PWD = "abc123";

    /** A tap, and the screen it opened (null for none). */
    static Intent clickThrough(Activity a, int id) {
        click(a, id);
        return nextStarted(a);
    }

    /** Runs the screens' short delays (toast, then leave). */
    static void later() {
        // 200 ms of looper time covers the short toast-then-leave delays, so callers can check for
        // a finish or a new screen right after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    static void assertOpens(Class<?> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    int login(String mobile, String pwd) {
        // The password is sent as its MD5 hash, and only the HTTP status comes back: 200 for
        // accepted and 400 for refused in these tests.
        return api().loginByPassword(mobile, MD5Util.getMD5(pwd)).blockingFirst().code();
    }

    @Test // The stored mobile, and the rows open the phone, password and (no record) upload screens
    public void hubShowsMobileAndOpensTheScreens() {
        signIn(MOBILE, PWD);
        SafetyActivity a = launch(SafetyActivity.class);
        assertEquals(MOBILE, ((TextView) a.findViewById(R.id.tvPhone)).getText().toString());
        assertOpens(ModifyPhoneActivity.class, clickThrough(a, R.id.phone));
        Intent pwd = clickThrough(a, R.id.pwd);
        assertOpens(ForgetPwdActivity.class, pwd);
        assertTrue(pwd.getBooleanExtra("uiType", false));
        // With no real-name record for this account, the name row goes to the photo upload screen.
        assertOpens(RealNameActivity.class, clickThrough(a, R.id.name));
    }

    @Test // Code to the stored number, the unmasked old number sent, then sign in again with the new one
    public void changePhone() {
        signIn(MOBILE, PWD);
        ModifyPhoneActivity a = launch(ModifyPhoneActivity.class);
        // The stored number is shown masked, keeping the first three and last four digits, so
        // 13800138000 becomes 138****8000.
        assertEquals("138****8000", ((TextView) a.findViewById(R.id.name)).getText().toString());
        // The code is read before the tap so that the wait can tell a freshly sent code from an
        // older one.
        String before = server.lastCode(MOBILE);
        clickThrough(a, R.id.sendCode);
        waitFor(() -> !before.equals(server.lastCode(MOBILE)));
        type(a, R.id.code, server.lastCode(MOBILE));
        type(a, R.id.newName, "13900139000");
        clickThrough(a, R.id.login);
        waitForToast("手机号修改成功");
        later();
        assertOpens(LoginPhoneActivity.class, nextStarted(a));
        // After the change the new number signs in (200) and the old one is refused (400).
        assertEquals(200, login("13900139000", PWD));
        assertEquals(400, login(MOBILE, PWD));
    }

    @Test // The checks, then the new password signs in
    public void changePasswordWithTheOldOne() {
        signIn(MOBILE, PWD);
        ModifyPwdActivity a = launch(ModifyPwdActivity.class);
        clickThrough(a, R.id.login);
        waitForToast("请输入旧密码");
        type(a, R.id.pwd, PWD);
        // Each pair is a new password and the toast it must raise. Five characters count as no new
        // password, and passwords of all letters, all digits or all punctuation are refused;
        // xyz789, which mixes letters and digits, then succeeds.
        String[][] rules = {{"abc12", "请输入新密码"}, {"abcdefg", "密码不能全是英文"}, {"1234567", "密码不能全是数字"},
                {"!@#$%^&", "密码不能全是标点"}};
        for (String[] rule : rules) {
            type(a, R.id.newPwd, rule[0]);
            clickThrough(a, R.id.login);
            waitForToast(rule[1]);
        }
        type(a, R.id.newPwd, "xyz789");
        clickThrough(a, R.id.login);
        waitForToast("密码修改成功");
        later();
        assertTrue(a.isFinishing());
        assertEquals(200, login(MOBILE, "xyz789"));
    }
}
