/*
 * Opens screens whose content is fixed or comes from the test backend, and checks that their
 * visible texts contain the expected strings. The last part logs in for the library screen, then
 * follows the self-exam professional screen from a list click, through the drawer header's major
 * list, to ActSubject.
 */
package com.tordenex.education.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordenex.education.AppTest;
import com.tordenex.education.R;
import com.tordenex.education.ui.exam.ActSelfExamPro;
import com.tordenex.education.ui.exam.ActSelfExamPub;
import com.tordenex.education.ui.exam.ActSubject;
import com.tordenex.education.ui.me.ActMyLibrary;
import com.tordenex.education.ui.me.downloaded.ActDownloaded;
import com.tordenex.education.ui.me.help.Actcard;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FixedScreensTest extends AppTest {
    // Fixed screens
    @Test
    public void showTheirContent() throws Exception {
        Bundle empty = new Bundle();
        empty.putString("intent_value_a", "我的题库");
        empty.putString("intent_value_b", "暂无数据");
        // ActEmpty shows the title and message it is given in intent_value_a and intent_value_b.
        shows(start(ActEmpty.class, empty), "我的题库", "暂无数据");
        shows(start(ActPurchaseded.class, null), "已购内容", "健康管理师资格证-健康管理师");
        shows(start(Actcard.class, null), "账号问题", "忘记密码怎么办？");
        shows(start(ActDownloaded.class, null), "已下载内容", "国际贸易2018自考模拟试卷", "共13道题");
        shows(start(ActSelfExamPub.class, null), "自考公共课", "中国近代史", "马哲", "英语");
        login();
        ActMyLibrary library = start(ActMyLibrary.class, null);
        settle();
        shows(library, "我的题库", "暂无数据");
        // The call log is searched rather than indexed, because the library request for
        // Home.getMystudySubject with sid 6 need not be the first call after login.
        assertTrue(backend.store.calls.stream().anyMatch(c -> c.service().equals("Home.getMystudySubject") && "6".equals(c.fields().get("sid"))));

        ActSelfExamPro pro = start(ActSelfExamPro.class, null);
        shows(pro, "自考专业课", "模拟数据0", "2个专业");
        // Clicking 模拟数据1 refills the drawer header's second list, whose first row is expected to
        // read 模拟数据1:0. Clicking that row opens ActSubject.
        click(pro.findViewById(R.id.recycler_view), "模拟数据1");
        settle();
        ViewGroup majors = ((NavigationView) pro.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.recycler_view1);
        assertEquals("模拟数据1:0", ((TextView) majors.getChildAt(0).findViewById(R.id.tv)).getText().toString());
        majors.getChildAt(0).performClick();
        Activity subject = open(next());
        assertEquals(ActSubject.class, subject.getClass());
        assertFalse(subject.isFinishing());
        shows(subject, "科目习题", "微观经济学习题");
    }

    /**
     * containsAll ignores order and extra texts. The failure message lists every text found, so a
     * mismatch shows what the screen had.
     */
    private static void shows(Activity a, String... texts) {
        assertTrue(texts(a).toString(), texts(a).containsAll(List.of(texts)));
    }
}
