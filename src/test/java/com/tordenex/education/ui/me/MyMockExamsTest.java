/*
 * Checks the progress cards of self-study and certificate papers. A paper is started through the
 * backend first. Its card's continue button must reopen ActExaming on that exam, and an answer
 * given there must show as progress once the result returns. Finished papers are gated by payment:
 * an unpaid one opens ActConfirmOrder, and once paid it opens ActExamGrades.
 */
package com.tordenex.education.ui.me;

import android.app.Activity;
import android.content.Intent;

import com.tordenex.education.AppTest;
import com.tordenex.education.bean.MyStudyBean;
import com.tordenex.education.ui.exam.ActConfirmOrder;
import com.tordenex.education.ui.exam.ActExamGrades;
import com.tordenex.education.ui.exam.ActExaming;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyMockExamsTest extends AppTest {
    // Progress keys: "继续做题" → ActExaming; answers kept per question, the count shown as progress
    @Test
    public void selfExamProgressAndContinue() throws Exception {
        String token = login().getString("token");
        // Starting the paper on the backend is what makes a progress card appear; examid
        // identifies the attempt.
        int examid = post("Exam.GetMystudyExamS", "token", token, "sid", "6").getJSONObject("data").getIntValue("examid");
        Activity mine = start(ActSelfExam.class, null);
        settle();
        assertTrue(texts(mine).containsAll(List.of("中国现代文学史", "共5题", "当前进度0%", "继续做题")));
        Activity exam = resume(mine, examid);
        assertEquals("中国现代文学史", ((MyStudyBean) next.getSerializableExtra("intent_value_d")).name);
        click(exam, "A. 鲁迅");
        exam.finish();
        // The exam is closed with CANCELED, and the card must still refresh its progress.
        shadowOf(mine).receiveResult(next, Activity.RESULT_CANCELED, null);
        settle();
        // One answered question out of the five shown makes 1/5 = 20%.
        assertTrue(texts(mine).containsAll(List.of("当前进度20%", "已完成1")));
        // Reopening the same exam restores the saved answer as selected.
        assertTrue(find(resume(mine, examid).getWindow().getDecorView(), "A. 鲁迅").isSelected());
    }

    // the progress key of certificate papers (ActCertExam starts ActExaming with f 4); a free certificate's paper costs nothing
    @Test
    public void certExamProgress() throws Exception {
        String token = login().getString("token");
        int examid = post("Exam.GetCertExamS", "token", token, "sid", "31").getJSONObject("data").getIntValue("examid");
        Activity mine = start(ActCertExam.class, null);
        settle();
        Activity exam = resume(mine, examid);
        // The certificate paper is launched with 0.0 as its double extra a, which is how this free
        // certificate costs nothing.
        assertEquals(0.0, next.getDoubleExtra("intent_value_a", -1), 0);
        click(exam, "C. 替来访者做决定");
        exam.finish();
        shadowOf(mine).receiveResult(next, Activity.RESULT_CANCELED, null);
        settle();
        // One answered question here gives 25%, that is 1 of 4.
        assertTrue(texts(mine).containsAll(List.of("心理咨询基础知识", "当前进度25%", "已完成1")));
    }

    // the paid/unpaid gate of finished papers: unpaid → ActConfirmOrder, paid → ActExamGrades
    @Test
    public void finishedPaperGate() throws Exception {
        String token = login().getString("token");
        int self = post("Exam.GetMystudyExamS", "token", token, "sid", "7").getJSONObject("data").getIntValue("examid");
        int cert = post("Exam.GetCertExamS", "token", token, "sid", "27").getJSONObject("data").getIntValue("examid");
        // Submitting an empty answer list finishes each paper, so its card offers 购买 instead of
        // continue.
        post("Exam.PutMystudyExamS", "token", token, "examid", "" + self, "answer", "[]");
        post("Exam.PutCertExamS", "token", token, "examid", "" + cert, "answer", "[]");
        Class<?>[] screens = {ActSelfExam.class, ActCertExam.class};
        // These arrays are parallel per screen: self papers use order type 1 and grade type 1,
        // certificate papers use 4 and 3.
        int[] ids = {self, cert}, orderTypes = {1, 4}, gradeTypes = {1, 3};
        for (int i = 0; i < 2; i++) {
            Activity mine = start(screens[i].asSubclass(Activity.class), null);
            settle();
            click(mine, "购买");
            Intent order = next();
            assertEquals(ActConfirmOrder.class.getName(), order.getComponent().getClassName());
            assertEquals(ids[i], order.getIntExtra("intent_value_c", 0));
            assertEquals(orderTypes[i], order.getIntExtra("intent_value_f", 0));
            post("Order.PutOrder", "token", token, "type", "" + orderTypes[i], "id", "" + ids[i]);
            // The order at index i is taken to be the one just posted in turn i, so the store's
            // order list must start empty.
            backend.store.orders.get(i).paid = true;
            shadowOf(mine).receiveResult(order, Activity.RESULT_OK, null);
            settle();
            click(mine, "查看试卷");
            Intent grades = next();
            assertEquals(ActExamGrades.class.getName(), grades.getComponent().getClassName());
            assertEquals(ids[i], grades.getIntExtra("intent_value_b", 0));
            assertEquals(gradeTypes[i], grades.getIntExtra("intent_value_c", 0));
        }
    }

    /**
     * This holds the last ActExaming intent from resume, so that tests can read its extras and
     * feed it back as the result intent.
     */
    private Intent next;

    /**
     * Clicks the continue button, checks that ActExaming targets the given examid, and opens that
     * activity.
     */
    private Activity resume(Activity mine, int examid) throws Exception {
        click(mine, "继续做题");
        settle();
        next = next();
        assertEquals(ActExaming.class.getName(), next.getComponent().getClassName());
        assertEquals(examid, next.getIntExtra("intent_value_c", 0));
        return open(next);
    }
}
