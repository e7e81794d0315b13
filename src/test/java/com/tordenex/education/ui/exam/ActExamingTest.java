/*
 * Runs ActExaming end to end from both start screens: one certificate paper is fully answered, and
 * one self-exam paper is mostly left open. begin() passes the profile map and subject the start
 * screens read, presses the start button named by its id string, and opens the exam that was
 * started. page() moves the pager and returns that page's fragment view. handIn() checks the
 * confirmation text and returns the next started intent. Marks are read back from the backend's
 * stored papers.
 */
package com.tordenex.education.ui.exam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tordenex.education.AppTest;
import com.tordenex.education.R;
import com.tordenex.education.bean.MyCertBean;
import com.tordenex.education.bean.MyStudyBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ActExamingTest extends AppTest {
    // Marking: answer each page (right, a wrong multiple-choice set, true/false, fill-in), answer card, hand in → graded
    @Test
    public void answersAndHandsInCertPaper() throws Exception {
        login();
        MyCertBean.SubjectsBean subject = new MyCertBean.SubjectsBean();
        subject.id = 31;
        subject.name = "心理咨询基础知识";
        subject.cert_id = 4;
        ActExaming exam = begin(ActStartCertExam.class, subject, "tv_start");
        // On the first page, moving left only toasts that there is no previous question.
        exam.left();
        assertEquals("没有上一题", toast());
        click(page(exam, 0), "C. 替来访者做决定");
        exam.right();
        // Multiple choice needs both picks and then a confirm. AB is deliberately incomplete
        // against the right answer ABD.
        click(page(exam, 1), "A. 倾听");
        click(page(exam, 1), "B. 共情");
        click(page(exam, 1), "确定");
        exam.right();
        click(page(exam, 2), "B. 错误");
        exam.right();
        ((EditText) page(exam, 3).findViewById(R.id.et_fill)).setText("实现");
        click(page(exam, 3), "确定");
        click(exam, "答题卡");
        View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The answer card marks answered questions as selected. Choosing "1" moves the pager back
        // to item 0.
        assertTrue(find(card, "4").isSelected());
        click(card, "1");
        assertEquals(0, exam.viewPager.getCurrentItem());
        Intent grades = handIn(exam, "确定交卷吗？");
        Store.Paper paper = backend.store.papers.get(0);
        // Answers are keyed by question ids 22 to 25. With AB wrong against ABD, three of four are
        // right, giving 75.
        assertEquals(Map.of(22, "C", 23, "AB", 24, "B", 25, "实现"), paper.my);
        assertEquals(75, paper.grade);
        assertEquals(ActExamGrades.class.getName(), grades.getComponent().getClassName());
        assertEquals(3, grades.getIntExtra("intent_value_c", 0));
        ActExamGrades shown = (ActExamGrades) open(grades);
        settle();
        shown.recyclerView.scrollToPosition(1);
        settle();
        assertTrue(texts(shown).toString(), texts(shown).containsAll(List.of("心理咨询基础知识", "得分 75", "你的答案：AB", "正确答案：ABD")));
    }

    // marking of a self-exam paper with questions left open; unpaid → ActConfirmOrder
    @Test
    public void handsInUnfinishedSelfPaper() throws Exception {
        login();
        MyStudyBean subject = new MyStudyBean();
        subject.id = 6;
        subject.name = "中国现代文学史";
        ActExaming exam = begin(ActStartExam.class, subject, "btn_start_exam");
        click(page(exam, 0), "A. 鲁迅");
        // Only one of five questions is answered, so the prompt counts 4 open. The grade is 1 of
        // 5, which is 20.
        Intent order = handIn(exam, "还有4题未作答，确定交卷吗？");
        assertEquals(20, backend.store.papers.get(0).grade);
        assertEquals(ActConfirmOrder.class.getName(), order.getComponent().getClassName());
        // The unpaid self-exam result leads to an order of type 1 priced 5.0, unlike the
        // certificate gates, which use type 3.
        assertEquals(1, order.getIntExtra("intent_value_f", 0));
        assertEquals(5.0, order.getDoubleExtra("intent_value_a", 0), 0);
    }

    private ActExaming begin(Class<? extends Activity> starter, Serializable subject, String button) throws Exception {
        // A fully filled profile is passed. FragExamNewTest shows that an account without a
        // profile gets a completion dialog instead of the exam.
        HashMap<String, String> info = new HashMap<>(Map.of("age", "28", "nickname", "科举学员", "avatar", "", "gender", "1"));
        info.putAll(Map.of("major", "汉语言文学", "school", "北京大学", "edu", "本科", "province", "北京"));
        Bundle extras = new Bundle();
        extras.putSerializable("intent_value_a", info);
        extras.putSerializable("intent_value_b", subject);
        Activity start = start(starter, extras);
        // The button is looked up by its id name because the two start screens use different ids.
        start.findViewById(start.getResources().getIdentifier(button, "id", start.getPackageName())).performClick();
        settle();
        return (ActExaming) open(next());
    }

    private static View page(ActExaming exam, int i) {
        exam.viewPager.setCurrentItem(i);
        // setCurrentItem runs first so the page at i is created before its fragment view is read.
        return ((android.support.v4.app.FragmentStatePagerAdapter) exam.viewPager.getAdapter()).getItem(i).getView();
    }

    private Intent handIn(ActExaming exam, String question) {
        click(exam, "交卷");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains(question));
        click(dialog, "确定");
        settle();
        return next();
    }
}
