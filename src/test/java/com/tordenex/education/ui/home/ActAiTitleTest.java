/*
 * Runs the AI forecast screen for a logged-in user: it subscribes through the screen, then does
 * the edit-profile round trip that makes the screen reload.
 */
package com.tordenex.education.ui.home;

import android.app.Activity;

import com.tordenex.education.AppTest;
import com.tordenex.education.ui.me.info.ActPerfectInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActAiTitleTest extends AppTest {
    // AI forecast
    @Test
    public void subscribes() throws Exception {
        login();
        ActAiTitle ai = start(ActAiTitle.class, null);
        settle();
        assertEquals("订阅习题上架通知\n习题上架后我们会第一时间通知您", ai.tvHint.getText().toString());
        assertTrue(ai.tvSubscribe.isEnabled());
        ai.tvSubscribe.performClick();
        settle();
        // The subscribe tap flips the user's ai flag to 1 in the backend, and the screen then
        // disables the button and changes the hint.
        assertEquals(1, backend.store.users.get("1").ai);
        assertEquals("你已订阅，请等待上架通知", ai.tvHint.getText().toString());
        assertFalse(ai.tvSubscribe.isEnabled());
        click(ai.getWindow().getDecorView(), "更改资料");
        ShadowActivity.IntentForResult edit = shadowOf(ai).getNextStartedActivityForResult();
        assertEquals(ActPerfectInfo.class.getName(), edit.intent.getComponent().getClassName());
        // A RESULT_OK return from ActPerfectInfo should make the screen fetch again, so two
        // Home.GetAi calls are expected: the first load and this reload.
        shadowOf(ai).receiveResult(edit.intent, Activity.RESULT_OK, null);
        settle();
        assertEquals(2, backend.store.calls.stream().filter(c -> c.service().equals("Home.GetAi")).count());
    }
}
