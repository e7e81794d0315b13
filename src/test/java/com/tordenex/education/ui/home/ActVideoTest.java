/*
 * Opens the mixed video list, where recorded courses start a detail and a live course starts
 * ActLiving. It then reaches the same courses from the exam tab of MainActivity.
 */
package com.tordenex.education.ui.home;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.tordenex.education.AppTest;
import com.tordenex.education.R;
import com.tordenex.education.bean.VideoBean;
import com.tordenex.education.ui.MainActivity;
import com.tordenex.education.ui.live.ActLiving;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ActVideoTest extends AppTest {
    // Video lists
    @Test
    public void opensRecordedAndLiveCourses() throws Exception {
        login();
        ActVideo videos = start(ActVideo.class, null);
        settle();
        // The course row shows its lesson count and its price followed by 元.
        assertTrue(texts(videos).containsAll(List.of("健康管理师基础精讲", "本套课程共3堂课", "理论课程", "￥30.0元")));
        click(videos.recyclerView, "健康管理师实操训练");
        assertEquals(2, ((VideoBean) next().getSerializableExtra("intent_value_a")).id);
        // The live row sits lower in the list; scrolling first gets it laid out so the click can
        // find it.
        videos.recyclerView.scrollToPosition(3);
        settle();
        click(videos.recyclerView, "心理咨询师直播公开课");
        settle();
        Intent live = next();
        assertEquals(ActLiving.class.getName(), live.getComponent().getClassName());
        assertEquals(4, ((VideoBean) live.getSerializableExtra("intent_value_a")).id);
        // Some call along the way must have reached User.Jiguang_update in the backend's call log.
        assertTrue(backend.store.calls.stream().anyMatch(c -> c.service().equals("User.Jiguang_update")));

        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.ll_exam).performClick();
        settle();
        // The exam tab is fragment index 1 and holds the 视频专区 section.
        Fragment tab = main.getSupportFragmentManager().getFragments().get(1);
        assertTrue(texts(tab.getView()).contains("视频专区"));
        click(tab.getView(), "健康管理师基础精讲");
        Intent detail = next();
        assertEquals(ActVideoDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, ((VideoBean) detail.getSerializableExtra("intent_value_a")).id);
    }
}
