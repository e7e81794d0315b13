/*
 * Checks MainActivity's user loading, tab switching and first back press, both logged in and
 * logged out. page() identifies the shown tab as the first fragment whose user-visible hint is
 * true.
 */
package com.tordenex.education.ui;

import android.app.Dialog;

import com.tordenex.education.AppTest;
import com.tordenex.education.MyApplication;
import com.tordenex.education.R;
import com.tordenex.education.ui.library.FragLibraryTemp;
import com.tordenex.education.ui.library.FragVideo;
import com.tordenex.education.ui.login.ActLogin;
import com.tordenex.education.ui.me.FragMe;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    /**
     * Returns null when no fragment is visible, and a following instanceof check then fails.
     */
    private static Object page(MainActivity main) {
        return main.getSupportFragmentManager().getFragments().stream().filter(f -> f.getUserVisibleHint()).findFirst().orElse(null);
    }

    // MainActivity: User.GetUser stores the user; tabs home / videos / me; the first back asks again
    @Test
    public void tabsAndUser() throws Exception {
        login();
        MainActivity main = start(MainActivity.class, null);
        settle();
        // The nickname from User.GetUser ends up in the application's user bean.
        assertEquals("科举学员", MyApplication.getInstance().getUserBean().nickname);
        assertTrue(page(main) instanceof FragLibraryTemp);
        main.findViewById(R.id.ll_exam).performClick();
        assertTrue(page(main) instanceof FragVideo);
        main.findViewById(R.id.ll_me).performClick();
        assertTrue(page(main) instanceof FragMe);
        // The first back press only shows a toast; the activity is not finishing afterwards.
        main.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
    }

    // MainActivity logged out: the videos tab asks to log in instead (LoginDialog → ActLogin)
    @Test
    public void videosTabNeedsLogin() {
        MainActivity main = start(MainActivity.class, null);
        settle();
        // Logged out, tapping the videos tab keeps the home fragment visible and raises the login
        // dialog instead.
        main.findViewById(R.id.ll_exam).performClick();
        assertTrue(page(main) instanceof FragLibraryTemp);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("您还没有登录，请先登录"));
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(ActLogin.class.getName(), next().getComponent().getClassName());
        // No user fetch is made while logged out.
        assertTrue(backend.store.calls.stream().noneMatch(c -> c.service().equals("User.GetUser")));
    }
}
