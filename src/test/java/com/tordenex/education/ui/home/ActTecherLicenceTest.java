/*
 * Checks the teacher-licence buy button, first logged out and then logged in.
 */
package com.tordenex.education.ui.home;

import android.view.View;

import com.tordenex.education.AppTest;
import com.tordenex.education.R;
import com.tordenex.education.ui.login.ActLogin;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ActTecherLicenceTest extends AppTest {
    // Teacher licence
    @Test
    public void listsThePackagesToBuy() throws Exception {
        // Logged out, the buy button opens a login dialog whose 去登录 button starts ActLogin.
        start(ActTecherLicence.class, null).findViewById(R.id.bt_buy).performClick();
        click(dialog("您还没有登录，请先登录"), "去登录");
        assertEquals(ActLogin.class.getName(), next().getComponent().getClassName());

        login();
        ActTecherLicence licence = start(ActTecherLicence.class, null);
        settle();
        licence.findViewById(R.id.bt_buy).performClick();
        settle();
        View choose = dialog("选择购买的习题");
        // After login, the buy dialog lists each package as its name, four spaces, then its price.
        assertTrue(texts(choose).containsAll(List.of("小学教师资格证题库    ￥48.0", "中学教师资格证题库    ￥58.0")));
    }
}
