/*
 * Runs the degree lookup: it requests an SMS code, fails with a wrong code, then passes with the
 * right one and sees the lookup page open.
 */
package com.tordenex.education.ui.home;

import android.view.View;

import com.tordenex.education.AppTest;
import com.tordenex.education.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ActSearchEduTest extends AppTest {
    // Degree lookup
    @Test
    public void looksUpAfterTheSmsCode() throws Exception {
        ActSearchEdu edu = start(ActSearchEdu.class, null);
        edu.etPhone.setText("13700000000");
        edu.tvGetCode.performClick();
        settle();
        assertEquals("发送成功！", toast());
        // The code is read from the backend's sms record, and the wrong code is chosen so that it
        // can never equal the real one.
        String code = backend.store.sms.get("13700000000").code();
        edu.etCode.setText(code.equals("000000") ? "111111" : "000000");
        edu.findViewById(R.id.tv_ok).performClick();
        assertEquals("验证码不正确", toast());
        assertEquals(View.GONE, edu.webview.getVisibility());
        edu.etCode.setText(code);
        edu.findViewById(R.id.tv_ok).performClick();
        // The right code hides the phone form and loads the lookup page into the WebView.
        assertEquals(View.VISIBLE, edu.webview.getVisibility());
        assertEquals(View.GONE, edu.llPhone.getVisibility());
        assertEquals("https://www.chsi.com.cn/xlcx/lscx/query.do", shadowOf(edu.webview).getLastLoadedUrl());
    }
}
