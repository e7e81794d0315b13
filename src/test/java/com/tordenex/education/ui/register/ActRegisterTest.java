/*
 * Takes a new user from the login screen through registration and the exam-profile screen, against
 * the in-process backend. The test reads the SMS code straight from the backend's store, so no
 * real message is needed. Each refusal is checked through its toast. The saved profile is read
 * back with User.GetUser, so the test proves the server kept the choices and not only the screen.
 */
package com.tordenex.education.ui.register;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.AppTest;
import com.tordenex.education.MyApplication;
import com.tordenex.education.R;
import com.tordenex.education.ui.MainActivity;
import com.tordenex.education.ui.login.ActLogin;
import com.tordenex.education.ui.me.info.ActExamInfo;

import org.junit.Test;

import sing.util.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ActRegisterTest extends AppTest {

    // Register: SMS code, wrong code and mismatched passwords refused, User.Regis → logged in → ActExamInfo, its choices saved
    @Test
    public void registerThenExamInfo() throws Exception {
        start(ActLogin.class, null).findViewById(R.id.tv_register).performClick();
        ActRegister reg = (ActRegister) open(next());
        EditText code1 = reg.findViewById(R.id.et_code), pw = reg.findViewById(R.id.et_password), pw2 = reg.findViewById(R.id.et_password_two);
        ((EditText) reg.findViewById(R.id.et_phone)).setText("13700000000");
        reg.findViewById(R.id.tv_get_code).performClick();
        settle();
        String code = backend.store.sms.get("13700000000").code();
        // This code can never match the real one: if the real code happens to be 111111, the test
        // types 222222 instead.
        code1.setText(code.equals("111111") ? "222222" : "111111");
        pw.setText("abcdef");
        pw2.setText("abcdeg");
        reg.findViewById(R.id.tv_confirm).performClick();
        // The code and the passwords are both wrong at this point, yet only the code message
        // appears, so the code is checked first.
        assertEquals("验证码不正确", toast());
        code1.setText(code);
        reg.findViewById(R.id.tv_confirm).performClick();
        assertEquals("两次输入的密码不一致", toast());
        pw2.setText("abcdef");
        reg.findViewById(R.id.tv_confirm).performClick();
        settle();
        Intent info = next();
        assertEquals(ActExamInfo.class.getName(), info.getComponent().getClassName());
        assertTrue(reg.isFinishing());
        String token = (String) SharedPreferencesUtil.get("token", "");
        assertEquals("13700000000", backend.store.tokens.get(token).mobile);
        assertTrue(MyApplication.getInstance().isLogin(null));
        // Registration keeps a token but no password. The new account must still log in with
        // abcdef when User.Login is called directly.
        assertEquals("", SharedPreferencesUtil.get("user_password", ""));
        assertEquals(200, post("User.Login", "mobile", "13700000000", "passwd", "abcdef").getIntValue("ret"));
        Activity examInfo = open(info);
        examInfo.findViewById(R.id.tv_start).performClick();
        assertEquals("请选择学历", toast());
        examInfo.findViewById(R.id.ll_edu).performClick();
        settle();
        // The backend saves a school only if it lies in the chosen province, and a major only if
        // it belongs to that school and that education. These picks must therefore agree with one
        // another.
        click(dialog("本科"), "本科");
        pick(examInfo, R.id.ll_province, "上海");
        pick(examInfo, R.id.ll_exam_school, "复旦大学");
        pick(examInfo, R.id.ll_major, "新闻学");
        examInfo.findViewById(R.id.tv_start).performClick();
        settle();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        JSONObject user = post("User.GetUser", "token", token).getJSONObject("data").getJSONObject("userinfo");
        // The backend turns the stored ids into names in its reply, which is why the assertion
        // compares names.
        assertEquals("本科/上海/复旦大学/新闻学", String.join("/", user.getString("edu"), user.getString("province"), user.getString("school"), user.getString("major")));
    }
}
