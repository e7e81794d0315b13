/*
 * Edits the profile screen, which is prefilled from the logged-in user. An empty nickname is
 * refused. A valid nickname, age and gender are saved to the backend record and to the app's
 * cached user, and the screen finishes with RESULT_OK.
 */
package com.tordenex.education.ui.me.info;

import android.app.Activity;
import android.widget.EditText;

import com.tordenex.education.AppTest;
import com.tordenex.education.MyApplication;
import com.tordenex.education.R;

import org.junit.Test;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActPerfectInfoTest extends AppTest {
    // The profile shown; empty nickname refused; nickname, gender, age saved (User.EditUser) → RESULT_OK
    @Test
    public void editsProfile() throws Exception {
        login();
        Activity a = start(ActPerfectInfo.class, null);
        settle();
        EditText nickname = a.findViewById(R.id.et_nickname), age = a.findViewById(R.id.et_age);
        assertEquals("科举学员", nickname.getText().toString());
        assertEquals("28", age.getText().toString());
        nickname.setText("");
        click(a, "保存");
        // Saving with an empty nickname only toasts, so the following edits run against the
        // still-open screen.
        assertEquals("请输入昵称", toast());
        nickname.setText("小科");
        age.setText("30");
        click(a, "女");
        click(a, "保存");
        settle();
        Store.User u = backend.store.users.get("1");
        // Choosing 女 is stored as gender 0, so the combined value is nickname/0/age.
        assertEquals("小科/0/30", u.nickname + "/" + u.gender + "/" + u.age);
        // The application's cached user bean must show the new nickname as well, not only the
        // backend.
        assertEquals("小科", MyApplication.getInstance().getUserBean().nickname);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }
}
