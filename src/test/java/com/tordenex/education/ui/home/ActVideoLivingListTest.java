/*
 * Checks the video and live lists in two ways: as the tabs of ActVideoLivingList, and as fragments
 * hosted alone, along with the AI entry on FragHome. Each list should hold only its own kind of
 * course. Live items start ActLiving, while recorded items start ActVideoDetail or pass on the
 * course bean.
 */
package com.tordenex.education.ui.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.tordenex.education.AppTest;
import com.tordenex.education.R;
import com.tordenex.education.bean.VideoBean;
import com.tordenex.education.ui.live.ActLiving;
import com.tordenex.education.ui.live.FragLivingList;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ActVideoLivingListTest extends AppTest {
    // Video and live tabs
    @Test
    public void liveAndVideoTabs() throws Exception {
        login();
        ActVideoLivingList tabs = start(ActVideoLivingList.class, null);
        settle();
        // Fragment 0 is the live tab, so recorded courses must not appear in it.
        View live = tabs.getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue(texts(live).containsAll(List.of("心理咨询师直播公开课", "健康管理师考前冲刺直播")));
        assertFalse(texts(live).contains("健康管理师基础精讲"));
        click(live, "心理咨询师直播公开课");
        settle();
        assertEquals(ActLiving.class.getName(), next().getComponent().getClassName());
        // ll_video switches to the video tab, which is fragment index 1.
        tabs.findViewById(R.id.ll_video).performClick();
        click(tabs.getSupportFragmentManager().getFragments().get(1).getView(), "健康管理师实操训练");
        assertEquals(2, ((VideoBean) next().getSerializableExtra("intent_value_a")).id);
    }

    // The older lists and home tab
    @Test
    public void olderListsAndHome() throws Exception {
        login();
        View grid = host(new FragVideoList());
        assertTrue(texts(grid).containsAll(List.of("健康管理师基础精讲", "健康管理师实操训练", "￥30.0元")));
        assertFalse(texts(grid).contains("心理咨询师直播公开课"));
        click(grid, "健康管理师基础精讲");
        assertEquals(ActVideoDetail.class.getName(), next().getComponent().getClassName());
        View lives = host(new FragLivingList());
        assertFalse(texts(lives).contains("健康管理师基础精讲"));
        // A bought live course shows 已购买 in place of a price, while the other shows ￥29.0元.
        assertTrue(texts(lives).containsAll(List.of("心理咨询师直播公开课", "已购买", "健康管理师考前冲刺直播", "￥29.0元")));
        click(lives, "心理咨询师直播公开课");
        settle();
        assertEquals(ActLiving.class.getName(), next().getComponent().getClassName());
        View home = host(new FragHome());
        assertTrue(texts(home).contains("样例课堂"));
        home.findViewById(R.id.ai).performClick();
        assertEquals(ActAiTitle.class.getName(), next().getComponent().getClassName());
    }

    /**
     * Hosts a fragment on its own in a bare FragmentActivity; commitNow adds it at once, so
     * getView() is ready on return.
     */
    private View host(Fragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        settle();
        return f.getView();
    }
}
