/*
 * Covers the login screen and the password flows. It checks phone-format and password errors and
 * successful login into MainActivity. It checks that the saved token alone logs in again, and
 * checks the trial and agreement links. Password recovery by SMS code and password change from
 * settings are checked against the fake backend store.
 */
package com.tordenex.education.ui.login;

import android.content.Intent;

import com.tordenex.education.AppTest;
import com.tordenex.education.MyApplication;
import com.tordenex.education.R;
import com.tordenex.education.ui.MainActivity;
import com.tordenex.education.ui.home.ActCommonWeb;
import com.tordenex.education.ui.me.setting.ActSetting;

import org.junit.Test;

import sing.util.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {

    /**
     * Reads the next started intent and compares only its target class name.
     */
    private static void assertNext(Class<?> cls) {
        assertEquals(cls.getName(), next().getComponent().getClassName());
    }

    // Login: bad phone, wrong password (server msg, screen stays), success → MainActivity; the saved token (no password kept) logs in alone
    @Test
    public void loginChecksThenOpensMain() {
        ActLogin login = start(ActLogin.class, null);
        // The phone number has 10 digits, one short, so the check fails locally with a toast and
        // no backend call.
        login.etPhone.setText("1380000000");
        login.etPassword.setText("000000");
        login.tvLogin.performClick();
        assertEquals("请输入正确的手机号", toast());
        login.etPhone.setText("13800000000");
        login.tvLogin.performClick();
        // A wrong password is refused by the server, and the login screen must stay open.
        settle();
        assertEquals("密码错误", toast());
        assertFalse(login.isFinishing());
        login.etPassword.setText("123456");
        login.tvLogin.performClick();
        assertNext(MainActivity.class);
        assertTrue(login.isFinishing());
        // The token saved in preferences must map, in the backend's token table, to user "1".
        String token = (String) SharedPreferencesUtil.get("token", "");
        assertEquals("1", backend.store.tokens.get(token).id);
        assertTrue(MyApplication.getInstance().isLogin(null));
        // Only the token is kept; the password preference stays at its empty default.
        assertEquals("", SharedPreferencesUtil.get("user_password", ""));

        // This clears the logged-in flag while the token is kept, so the next ActLogin must
        // forward to MainActivity from the token without any backend call.
        MyApplication.getInstance().isLogin(false);
        int calls = backend.store.calls.size();
        start(ActLogin.class, null);
        assertNext(MainActivity.class);
        assertEquals(calls, backend.store.calls.size());
        assertTrue(MyApplication.getInstance().isLogin(null));
    }

    // Login: "试用" opens MainActivity logged out; "用户协议" opens the agreement page
    @Test
    public void trialAndAgreement() {
        ActLogin login = start(ActLogin.class, null);
        // The flag is set first so that the trial button is seen to reset it to logged out.
        MyApplication.getInstance().isLogin(true);
        login.findViewById(R.id.tv_trial_use).performClick();
        assertNext(MainActivity.class);
        assertFalse(MyApplication.getInstance().isLogin(null));
        login.findViewById(R.id.tv_rule).performClick();
        Intent web = next();
        assertEquals(ActCommonWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("用户协议", web.getStringExtra("intent_value_a"));
    }

    // Find password: SMS code, wrong code refused, then User.Find; the new password logs in
    @Test
    public void findPasswordWithSmsCode() throws Exception {
        ActLogin login = start(ActLogin.class, null);
        login.findViewById(R.id.tv_right).performClick();
        ActFindPassword find = (ActFindPassword) open(next());
        find.etPhone.setText("13800000000");
        find.tvGetCode.performClick();
        settle();
        assertEquals("find", backend.store.calls.get(backend.store.calls.size() - 1).fields().get("type"));
        String code = backend.store.sms.get("13800000000").code();
        // Picks whichever six-digit code differs from the one the backend sent, so the submission
        // is certainly wrong.
        find.etCode.setText(code.equals("111111") ? "222222" : "111111");
        find.etPassword.setText("abcdef");
        find.etPasswordTwo.setText("abcdef");
        find.tvConfirm.performClick();
        assertEquals("验证码不正确", toast());
        find.etCode.setText(code);
        find.tvConfirm.performClick();
        settle();
        assertEquals("修改成功", toast());
        assertTrue(find.isFinishing());
        // The changed password is checked by posting User.Login straight to the backend, where 200
        // in ret means success.
        assertEquals(200, post("User.Login", "mobile", "13800000000", "passwd", "abcdef").getIntValue("ret"));
    }

    // Change password: from ActSetting; mismatch toast, old password refused, then changed
    @Test
    public void changePasswordFromSettings() throws Exception {
        login();
        start(ActSetting.class, null).findViewById(R.id.ll_change_password).performClick();
        ActChangePassword change = (ActChangePassword) open(next());
        change.etOldPassword.setText("123456");
        change.etNewPassword.setText("abcdef");
        change.etNewPasswordAgain.setText("abcdeg");
        change.tvSubmit.performClick();
        assertEquals("两次密码不一致", toast());
        change.etNewPasswordAgain.setText("abcdef");
        // With both new passwords now matching, only the old-password check can fail, and the
        // server refuses it.
        change.etOldPassword.setText("654321");
        change.tvSubmit.performClick();
        settle();
        assertEquals("原密码错误", toast());
        assertFalse(change.isFinishing());
        change.etOldPassword.setText("123456");
        change.tvSubmit.performClick();
        settle();
        assertTrue(change.isFinishing());
        // The backend user record holds the new password; the app itself still stores none.
        assertEquals("abcdef", backend.store.users.get("1").passwd);
        assertEquals("", SharedPreferencesUtil.get("user_password", ""));
    }
}
