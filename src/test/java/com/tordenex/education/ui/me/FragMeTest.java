/*
 * Exercises the Me tab and the screens it opens: the user header and menu rows, favourites
 * returning to the video tab, help and feedback, and the version check with its update dialog. It
 * also covers coin exchange against the weekly cap and the purchased-content list. The helpers me
 * and menu log in and rebuild MainActivity each time they are called, storing it in main for tests
 * that must route results back to it.
 */
package com.tordenex.education.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.tordenex.education.AppTest;
import com.tordenex.education.R;
import com.tordenex.education.ui.MainActivity;
import com.tordenex.education.ui.exam.ActExamGrades;
import com.tordenex.education.ui.home.ActCommonWeb;
import com.tordenex.education.ui.home.ActMessage;
import com.tordenex.education.ui.library.FragVideo;
import com.tordenex.education.ui.login.ActDownload;
import com.tordenex.education.ui.me.help.ActHelp;
import com.tordenex.education.ui.me.info.ActPerfectInfo;
import com.tordenex.education.ui.me.setting.ActSetting;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragMeTest extends AppTest {

    /**
     * This is set by me(), so it holds the MainActivity that the latest menu click came from.
     */
    private MainActivity main;

    private FragMe me() throws Exception {
        login();
        main = start(MainActivity.class, null);
        settle();
        main.findViewById(R.id.ll_me).performClick();
        settle();
        // The fragment list may hold several fragments, so the Me tab is found by type rather than
        // by index.
        return (FragMe) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FragMe).findFirst().get();
    }

    /**
     * Each call starts from a fresh login and a new MainActivity, so calling it twice in one test
     * builds two activities.
     */
    private Intent menu(String title) throws Exception {
        click(me().getView(), title);
        return next();
    }

    private static void assertNext(Class<?> cls) {
        assertEquals(cls.getName(), next().getComponent().getClassName());
    }

    // Me tab: the user's header and study time, the menu grid; rows and toolbar lead on
    @Test
    public void meTabShowsTheUser() throws Exception {
        FragMe me = me();
        assertEquals("科举学员", me.tvName.getText().toString());
        // The study time from the backend is shown as hours and minutes, here 21 hours and 0
        // minutes.
        assertEquals("累计学习21小时0分钟", me.tvTime.getText().toString());
        assertTrue(texts(me.getView()).containsAll(List.of("已购内容", "我的自考", "我的考研", "我的资格证", "关于科举", "我的账户")));
        click(me.getView(), "我的资格证");
        Intent exams = next();
        assertEquals(ActMyExam.class.getName(), exams.getComponent().getClassName());
        // The certificate row passes kind 3 to ActMyExam, the same value the grid test uses.
        assertEquals(3, exams.getIntExtra("intent_value_a", 0));
        click(me.getView(), "我的消息");
        assertNext(ActMessage.class);
        click(me.getView(), "帮助中心");
        assertNext(ActHelp.class);
        click(me.getView(), "修改资料");
        assertNext(ActPerfectInfo.class);
        me.getView().findViewById(R.id.iv_right).performClick();
        assertNext(ActSetting.class);
    }

    // Favourites: the empty state; "立即收藏" returns OK and the exam (video) tab opens
    @Test
    public void favouritesLeadToTheExamTab() throws Exception {
        Intent intent = menu("我的收藏");
        Activity favourites = open(intent);
        assertTrue(texts(favourites).contains("还没有收藏任何学习资料哦"));
        click(favourites.getWindow().getDecorView(), "立即收藏");
        assertTrue(favourites.isFinishing());
        // The favourites result is handed to main by hand, and main must then switch to a visible
        // FragVideo.
        shadowOf(main).receiveResult(intent, shadowOf(favourites).getResultCode(), null);
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof FragVideo && f.getUserVisibleHint()));
    }

    // Help: rows open their pages; the feedback row → ActFeedback: empty content refused, then User.PutFeedback
    @Test
    public void helpAndFeedback() throws Exception {
        Activity help = open(menu("帮助中心"));
        View root = help.getWindow().getDecorView();
        click(root, "账号问题");
        Intent web = next();
        assertEquals(ActCommonWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("账号问题", web.getStringExtra("intent_value_a"));
        click(root, "意见反馈");
        Activity feedback = open(next());
        feedback.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入您的意见", toast());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望多些真题");
        ((EditText) feedback.findViewById(R.id.et_type)).setText("QQ 10001");
        feedback.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals("提交成功", toast());
        assertTrue(feedback.isFinishing());
        assertEquals("希望多些真题", backend.store.feedback.get(0).get("content"));
        assertEquals("1", backend.store.feedback.get(0).get("uid"));
    }

    // About: the version; same version → "已是最新版本"; newer → UpdateDialog → ActDownload
    @Test
    public void aboutChecksTheVersion() throws Exception {
        ActAbout about = (ActAbout) open(menu("关于科举"));
        assertEquals("1.1.3", about.tvVersion.getText().toString());
        // The server version is set equal to the app's 1.1.3, so the check reports nothing newer.
        backend.store.data.getJSONObject("version").put("ver", "1.1.3");
        about.findViewById(R.id.tv_check).performClick();
        settle();
        assertEquals("已是最新版本", toast());
        // A newer server version makes the app show UpdateDialog, and its confirm button starts
        // ActDownload.
        backend.store.data.getJSONObject("version").put("ver", "1.2.0");
        about.findViewById(R.id.tv_check).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent download = next();
        assertEquals(ActDownload.class.getName(), download.getComponent().getClassName());
        // The download URL is built from the backend base plus the version-named apk path.
        assertEquals(backend.base() + "/files/keju-1.2.0.apk", download.getStringExtra("intent_value_a"));
        assertEquals("1.2.0", download.getStringExtra("intent_value_b"));
        // Confirming the update also finishes ActAbout.
        assertTrue(about.isFinishing());
    }

    // Account: coins → ActExchange swaps the week's minutes → back with OK → the coins reload
    @Test
    public void accountSwapsMinutesForCoins() throws Exception {
        ActMyAccount account = (ActMyAccount) open(menu("我的账户"));
        settle();
        assertEquals("25", account.tvCoinNum.getText().toString());
        account.findViewById(R.id.ll_bottom).performClick();
        Intent intent = next();
        ActExchange exchange = (ActExchange) open(intent);
        settle();
        // 400 minutes at 30 per coin would be 13 coins, but the weekly cap of 10 limits the offer.
        assertEquals("本周可兑换时长400分钟", exchange.tvHint1.getText().toString());
        assertEquals("可兑换10优学币", exchange.tvHint2.getText().toString());
        exchange.tvChange.performClick();
        settle();
        // The swap adds 10 coins to the starting 25, giving 35 in the backend record.
        assertEquals(35, backend.store.users.get("1").score);
        assertEquals("账户余额：35", exchange.tvChange.getText().toString());
        exchange.onBackPressed();
        // The exchange result is routed to ActMyAccount by hand so that it reloads the balance.
        shadowOf(account).receiveResult(intent, shadowOf(exchange).getResultCode(), null);
        settle();
        assertEquals("35", account.tvCoinNum.getText().toString());
    }

    // Exchange rule: 30 minutes a coin, at most 10 coins a week counting earlier swaps
    @Test
    public void exchangeKeepsTheWeeklyCap() throws Exception {
        login();
        Store.User u = backend.store.users.get("1");
        backend.store.week(u);
        // These set 120 minutes already spent and 4 coins already gained this week, leaving 10 - 4
        // = 6 coins under the cap.
        u.weekSpent = 120;
        u.weekScore = 4;
        ActExchange exchange = start(ActExchange.class, null);
        settle();
        assertEquals("可兑换6优学币", exchange.tvHint2.getText().toString());
        exchange.tvChange.performClick();
        settle();
        // After the swap the week total reaches exactly the cap, and the score of 31 is 25 + 6.
        assertEquals(10, u.weekScore);
        assertEquals(31, u.score);
        assertEquals("本周已兑换10优学币", exchange.tvHint3.getText().toString());
        exchange = start(ActExchange.class, null);
        settle();
        // A new ActExchange sees the cap reached and disables the button.
        assertEquals("本周兑换已达上限", exchange.tvHint2.getText().toString());
        assertFalse(exchange.tvChange.isEnabled());

        login("13900000000", "654321");
        // For user "2", 30 minutes of this week's time is worth exactly one coin.
        backend.store.users.get("2").week = 30;
        exchange = start(ActExchange.class, null);
        settle();
        assertEquals("可兑换1优学币", exchange.tvHint2.getText().toString());
    }

    // Purchases: User.GetMybuy rows in a group that opens and closes; an exam row → ActExamGrades
    @Test
    public void purchasesOpenTheirExams() throws Exception {
        // This seeds two paid orders for user "1"; each row is type, id, name.
        for (Object[] o : new Object[][]{{3, 3, "健康管理师"}, {1, 5, "古代汉语模拟试卷"}}) {
            Store.Order order = new Store.Order();
            order.uid = "1";
            order.type = (int) o[0];
            order.id = (int) o[1];
            order.name = (String) o[2];
            order.paid = true;
            backend.store.orders.add(order);
        }
        Activity bought = open(menu("已购内容"));
        settle();
        View root = bought.getWindow().getDecorView();
        // The purchase group starts collapsed, so its row names are not among the shown texts.
        assertFalse(texts(root).contains("健康管理师"));
        click(root, "健康管理师资格证");
        settle();
        assertTrue(texts(root).containsAll(List.of("健康管理师", "古代汉语模拟试卷")));
        click(root, "古代汉语模拟试卷");
        Intent grades = next();
        assertEquals(ActExamGrades.class.getName(), grades.getComponent().getClassName());
        assertEquals(5, grades.getIntExtra("intent_value_b", 0));
        // The exam row passes id 5 as extra b and type 1 as extra c to ActExamGrades.
        assertEquals(1, grades.getIntExtra("intent_value_c", 0));
        click(root, "健康管理师资格证");
        settle();
        // Clicking the group header a second time collapses it again.
        assertFalse(texts(root).contains("健康管理师"));
    }
}
