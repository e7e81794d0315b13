/*
 * Walks from the home tab into a certificate subject's paper list and then into one paper, with a
 * purchase already recorded in the backend. On the paper it checks question paging and the options
 * popup, which switches night mode and font size.
 */
package com.tordenex.education.ui.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.tordenex.education.AppTest;
import com.tordenex.education.R;
import com.tordenex.education.ui.MainActivity;
import com.tordenex.education.ui.exam.ActExaming;
import com.tordenex.education.ui.library.ActExerciseExample;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActCertExercisesListTest extends AppTest {
    // Certificate papers
    @Test
    public void certificatePapers() throws Exception {
        login();
        // paid(3, 3) is recorded before MainActivity starts, so the subject intent below already
        // carries intent_value_c 1.
        paid(3, 3);
        MainActivity main = start(MainActivity.class, null);
        settle();
        click(main.getSupportFragmentManager().getFragments().get(0).getView(), "健康管理师专业技能");
        Intent intent = next();
        assertEquals(28, intent.getIntExtra("intent_value_a", 0));
        assertEquals(1, intent.getIntExtra("intent_value_c", 0));
        ActCertExercisesList list = (ActCertExercisesList) open(intent);
        settle();
        click(list.recyclerView, "健康管理师专业技能 2019年05月真题");
        ActExerciseExample paper = (ActExerciseExample) open(next());
        settle();
        assertTrue(texts(paper).containsAll(List.of("健康管理师专业技能 2019年05月真题", "1. 健康风险评估的核心是", "A. 评估危险因素")));
        // On the first question the previous button has nowhere to go and only raises a toast.
        click(paper.getWindow().getDecorView(), "上一题");
        assertEquals("没有上一题", toast());
        click(paper.getWindow().getDecorView(), "下一题");
        assertEquals(1, ((ViewPager) paper.findViewById(R.id.view_pager)).getCurrentItem());
        paper.findViewById(R.id.iv_right).performClick();
        // iv_right is tapped once, and both choices are clicked in the popup it opened. Night mode
        // paints ll_parent with ActExaming.black.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "夜间");
        assertEquals(ActExaming.black, ((ColorDrawable) paper.findViewById(R.id.ll_parent).getBackground()).getColor());
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "大");
        TextView question = (TextView) find(paper.getWindow().getDecorView(), "2. 随访是健康干预的一部分。");
        // Large text sets question 2, which is on the current page, to exactly font_size_20
        // pixels; a delta of 0 allows no rounding.
        assertEquals(paper.getResources().getDimensionPixelSize(R.dimen.font_size_20), question.getTextSize(), 0);
    }
}
