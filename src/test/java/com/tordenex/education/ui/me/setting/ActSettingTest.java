/*
 * Runs the settings screen through three steps in a fixed order, because each step uses the state
 * the one before it left. First it logs in, saves a phone and a password, and puts a 2048-byte
 * file in Glide's photo cache. Then it checks the cache size, clears the cache, switches push off,
 * and logs out through the confirm dialog. Last it opens the login screen and checks that it
 * starts no further activity.
 */
package com.tordenex.education.ui.me.setting;

import android.content.Intent;

import com.bumptech.glide.Glide;
import com.tordenex.education.AppTest;
import com.tordenex.education.R;
import com.tordenex.education.ui.login.ActLogin;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import sing.util.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ActSettingTest extends AppTest {

    // Settings: cache size and clearing, the push switch, logout → ActLogin with saved credentials cleared
    @Test
    public void cachePushAndLogout() throws Exception {
        login();
        SharedPreferencesUtil.put("user_phone", "13800000000");
        SharedPreferencesUtil.put("user_password", "123456");
        // 2048 bytes is exactly 2 × 1024, so the size label must read 2.00KB. The file is written
        // before the activity starts, so the first reading already includes it.
        Files.write(new File(Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication()), "x").toPath(), new byte[2048]);
        ActSetting setting = start(ActSetting.class, null);
        assertEquals("2.00KB", setting.tvSize.getText().toString());
        setting.findViewById(R.id.ll_clear).performClick();
        waitFor(() -> "清理成功".equals(toast()));
        waitFor(() -> setting.tvSize.getText().toString().equals("0B"));

        setting.sbAutoReading.setChecked(false);
        settle();
        assertFalse(PushAgent.getInstance(setting).isEnabled());
        assertEquals(false, SharedPreferencesUtil.get("push_agent_statue", true));

        setting.tvLogout.performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent login = next();
        assertEquals(ActLogin.class.getName(), login.getComponent().getClassName());
        // Both reads use "x" as their default, so each assertion passes only if the key now holds
        // an empty string. A key that is missing would give "x" and fail.
        assertEquals("", SharedPreferencesUtil.get("token", "x"));
        assertEquals("", SharedPreferencesUtil.get("user_password", "x"));
        open(login);
        settle();
        // After logout the login screen must come up and stay there: opening it may start no other
        // activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
