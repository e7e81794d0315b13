/*
 * Hosts FragExamNew and FragExam in a bare FragmentActivity, choosing the starting page through
 * the static MainActivity.exam_page, and follows what each tab opens. The paths are the self-exam
 * start, the pay-first dialog for an unpaid certificate set, profile completion for an account
 * without a profile, a shorter certificate list after a pick, and the subject rule in
 * ActSelfExamList. host() registers the activity with ContextHandler so screens started through it
 * have a live activity.
 */
package com.tordenex.education.ui.exam;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.tordenex.education.AppTest;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.MyCertBean;
import com.tordenex.education.bean.MyStudyBean;
import com.tordenex.education.ui.MainActivity;
import com.tordenex.education.ui.me.info.ActChangeMajor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragExamNewTest extends AppTest {
    // Self tab → ActStartExam; certificate tab, unpaid package → pay-first dialog → ActConfirmOrder
    @Test
    public void tabsStartExamOrAskToPay() throws Exception {
        login();
        View tab = host(new FragExamNew(), 0);
        assertTrue(texts(tab).containsAll(List.of("汉语言文学", "中国现代文学史", "本套题共5道题")));
        click(tab, "开始做题");
        Intent start = next();
        assertEquals(ActStartExam.class.getName(), start.getComponent().getClassName());
        // The start intent carries the self-exam subject with id 6 under intent_value_b and the
        // user's profile map under intent_value_a.
        assertEquals(6, ((MyStudyBean) start.getSerializableExtra("intent_value_b")).id);
        assertEquals("北京大学", ((Map<?, ?>) start.getSerializableExtra("intent_value_a")).get("school"));
        click(tab, "资格证");
        settle();
        assertTrue(texts(tab).containsAll(List.of("健康管理师", "健康管理师基础知识", "本套题共10道题")));
        click(tab, "开始做题");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("该套题需要先支付"));
        click(dialog, "确定");
        Intent order = next();
        assertEquals(ActConfirmOrder.class.getName(), order.getComponent().getClassName());
        // Price 30.0, id 3 and type 3 match the certificate order checked in PaidGatesTest.
        assertEquals(30.0, order.getDoubleExtra("intent_value_a", 0), 0);
        assertEquals(3, order.getIntExtra("intent_value_c", 0));
        assertEquals(3, order.getIntExtra("intent_value_f", 0));
    }

    // no profile: PopLibraryCert picks the free certificate → ActStartCertExam → PerfectInfoDialog → ActChangeMajor
    @Test
    public void noProfileAsksToCompleteIt() throws Exception {
        // This second account has no profile, which is what brings up the completion dialog later.
        login("13900000000", "654321");
        View tab = host(new FragExamNew(), 1);
        click(tab, "健康管理师");
        // The certificate picker is a popup window. Choosing 心理咨询师 switches the tab to that
        // certificate's set.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "心理咨询师");
        click(tab, "开始做题");
        Intent intent = next();
        assertEquals("心理咨询基础知识", ((MyCertBean.SubjectsBean) intent.getSerializableExtra("intent_value_b")).name);
        Activity start = open(intent);
        click(start, "开始考试");
        settle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("请完善资料"));
        click(dialog, "去完善");
        // The completion dialog starts ActChangeMajor for a result from the start screen, not from
        // the tab.
        assertEquals(ActChangeMajor.class.getName(), shadowOf(start).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    // the later certificate picked, then the refreshed list is shorter: the first certificate shows
    @Test
    public void shorterCertListAfterAPick() throws Exception {
        login();
        FragExamNew frag = new FragExamNew();
        View tab = host(frag, 1);
        click(tab, "健康管理师");
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "心理咨询师");
        // Removing the second certificate and replaying a request-1000 RESULT_OK refreshes the
        // list while the picked index now lies past its end. The tab must fall back to the first
        // certificate.
        backend.store.data.getJSONArray("certs").remove(1);
        frag.onActivityResult(1000, Activity.RESULT_OK, null);
        settle();
        assertTrue(texts(tab).containsAll(List.of("健康管理师", "健康管理师基础知识")));
    }

    // FragExam 自考 → ActSelfExamList: no subject picked → toast; a subject picked → ActStartExam
    @Test
    public void selfExamListNeedsASubject() throws Exception {
        login();
        click(host(new FragExam(), 0), "自考");
        ActSelfExamList list = (ActSelfExamList) open(next());
        settle();
        // Scrolling to position 4 binds the start button at the list end. Pressing it with no
        // subject chosen only toasts.
        list.recyclerView.scrollToPosition(4);
        settle();
        click(list, "开始考试");
        assertEquals("请选择要考试的科目", toast());
        list.recyclerView.scrollToPosition(1);
        settle();
        click(list, "未考可选");
        list.recyclerView.scrollToPosition(4);
        settle();
        click(list, "开始考试");
        assertEquals("中国现代文学史", ((MyStudyBean) next().getSerializableExtra("intent_value_b")).name);
    }

    private View host(Fragment fragment, int page) {
        // exam_page is static, so it is set before the fragment is added and stays set for later
        // tests.
        MainActivity.exam_page = page;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContextHandler.addActivity(activity);
        // commitNow attaches the fragment synchronously, so getView is available when host
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
        return fragment.getView();
    }
}
