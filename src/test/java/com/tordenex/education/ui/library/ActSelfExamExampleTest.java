/*
 * Robolectric tests for the self-exam example pager. Questions load in pages of 50, and the next
 * page is fetched when the user nears the end of what is loaded. The loaded page number is saved
 * in shared preferences along with the answers. The night background chosen in the popup menu also
 * persists, so a second launch rebuilds everything without calling the backend.
 */
package com.tordenex.education.ui.library;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.tordenex.education.AppTest;
import com.tordenex.education.R;
import com.tordenex.education.ui.exam.ActExaming;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import sing.util.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActSelfExamExampleTest extends AppTest {
    // Pages of 50 (Home.getMyCertSubject), the next page near the end, kept in prefs with the answers; PopExam night mode
    @Test
    public void pagesKeptInPrefs() throws Exception {
        login();
        ActSelfExamExample a = start(ActSelfExamExample.class, null);
        settle();
        // Only the first page is loaded at this point, so the adapter holds exactly one page of 50
        // questions.
        assertEquals(50, a.viewPager.getAdapter().getCount());
        View first = page(a, 0);
        assertEquals("健康管理师  单选题", ((TextView) first.findViewById(R.id.tv_type)).getText().toString());
        click(first, "A. 健康信息收集");
        assertTrue(texts(first).contains("正确答案：A    你的答案：A"));
        while (a.viewPager.getCurrentItem() < 47) a.right();
        // Item 47 is three short of the last index, 49, and stepping there triggers the next-page
        // request.
        settle();
        // The second page adds 11 questions, which gives 50 + 11 = 61, the full set.
        assertEquals(61, a.viewPager.getAdapter().getCount());
        while (a.viewPager.getCurrentItem() < 58) a.right(); // all 61 loaded: no page 3 is asked for
        // Item 58 is the same distance from the end of 61, but with every question already loaded
        // no further request may be made.
        settle();
        // The saved value under this key is the last page fetched, 2, and a reopened screen
        // resumes from it.
        assertEquals(2, (int) (Integer) SharedPreferencesUtil.get("page_id27_type3", 0));
        a.findViewById(R.id.iv_right).performClick();
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "夜间");
        assertEquals(ActExaming.black, ((ColorDrawable) page(a, 47).findViewById(R.id.ll_parent).getBackground()).getColor());
        a.finish();
        // This snapshots the backend call count so the relaunch can prove it is served entirely
        // from preferences.
        int calls = backend.store.calls.size();
        ActSelfExamExample again = start(ActSelfExamExample.class, null);
        settle();
        assertEquals(calls, backend.store.calls.size());
        assertEquals(61, again.viewPager.getAdapter().getCount());
        assertTrue(texts(page(again, 0)).contains("正确答案：A    你的答案：A"));
        // The night colour applies to the reopened activity's own parent layout, not only to pager
        // pages.
        assertEquals(ActExaming.black, ((ColorDrawable) again.llParent.getBackground()).getColor());
    }

    // reopened with only the first page kept: the last question still asks for the next page
    @Test
    public void keptFirstPageLoadsTheNext() throws Exception {
        login();
        start(ActSelfExamExample.class, null);
        settle();
        ActSelfExamExample again = start(ActSelfExamExample.class, null);
        // Jumping straight to the last kept question, index 49, must still fetch page 2, even
        // though no paging happened in this instance.
        again.viewPager.setCurrentItem(49);
        settle();
        assertEquals(61, again.viewPager.getAdapter().getCount());
    }

    /**
     * Selects the page first, then reads the view of the fragment that the adapter's getItem
     * returns for that index.
     */
    private static View page(ActSelfExamExample a, int i) {
        a.viewPager.setCurrentItem(i);
        return ((FragmentStatePagerAdapter) a.viewPager.getAdapter()).getItem(i).getView();
    }
}
