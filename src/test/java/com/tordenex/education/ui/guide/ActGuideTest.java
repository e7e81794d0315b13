/*
 * Checks the first-run guide: two pages with a dot strip, and a start button that appears only on
 * the last page and leads to ActLogin. It then checks what a fresh ActIndex launch does.
 */
package com.tordenex.education.ui.guide;

import android.view.View;

import com.tordenex.education.AppTest;
import com.tordenex.education.ui.ActIndex;
import com.tordenex.education.ui.login.ActLogin;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ActGuideTest extends AppTest {

    // Guide: two pages with dots, the start button on page 2 → ActLogin; the next launch skips the guide
    @Test
    public void guideLeadsToLoginOnce() throws Exception {
        ActGuide guide = start(ActGuide.class, null);
        assertTrue(texts(guide).containsAll(List.of("AI押题", "历年真题")));
        assertEquals(2, guide.viewPager.getAdapter().getCount());
        assertEquals(2, guide.mIn_ll.getChildCount());
        assertEquals(View.GONE, guide.btStart.getVisibility());
        // Moving to index 1, the last page, hides the dot strip and shows the start button.
        guide.viewPager.setCurrentItem(1);
        settle();
        assertEquals(View.VISIBLE, guide.btStart.getVisibility());
        assertEquals(View.GONE, guide.rlDots.getVisibility());
        guide.btStart.performClick();
        assertEquals(ActLogin.class.getName(), next().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // With the backend version record set to 1.1.3, ActIndex is expected to go straight to
        // ActLogin instead of showing the guide again.
        backend.store.data.getJSONObject("version").put("ver", "1.1.3");
        start(ActIndex.class, null);
        assertEquals(ActLogin.class.getName(), next().getComponent().getClassName());
    }
}
