/*
 * Checks the home tab of MainActivity once logged in. Its course cards must appear, and each of
 * the four shortcut tiles must launch its own screen. The signup dialog must lead to ActHealth,
 * whose course content loads after settling.
 */
package com.tordenex.education.ui.library;

import android.view.View;

import com.tordenex.education.AppTest;
import com.tordenex.education.R;
import com.tordenex.education.ui.MainActivity;
import com.tordenex.education.ui.health.ActHealth;
import com.tordenex.education.ui.home.ActAiTitle;
import com.tordenex.education.ui.home.ActSearchEdu;
import com.tordenex.education.ui.home.ActTitleNews;
import com.tordenex.education.ui.home.ActVideo;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FragLibraryTempTest extends AppTest {
    // Home tab
    @Test
    public void homeTab() throws Exception {
        login();
        MainActivity main = start(MainActivity.class, null);
        settle();
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue(texts(home).containsAll(List.of("示例学堂", "健康管理师基础知识", "本套题共61道题", "健康管理师专业技能")));
        // The tiles and opens arrays are parallel, so tile i must start the activity at opens[i].
        int[] tiles = {R.id.ai, R.id.shipin, R.id.xueli, R.id.toutiao};
        Class<?>[] opens = {ActAiTitle.class, ActVideo.class, ActSearchEdu.class, ActTitleNews.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(opens[i].getName(), next().getComponent().getClassName());
        }
        // The signup button inside the dialog is what starts ActHealth; that intent is then opened
        // as a real activity.
        click(dialog("立即报名"), "立即报名");
        ActHealth health = (ActHealth) open(next());
        settle();
        assertTrue(texts(health).containsAll(List.of("健康管理师", "健康管理师基础精讲", "视频", "健康管理师基础知识")));
    }
}
