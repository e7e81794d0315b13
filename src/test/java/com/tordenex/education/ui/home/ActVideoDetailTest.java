/*
 * Checks episode selection and resume on the video detail screen. Each detail() call builds a
 * fresh activity for course 1, so a later call shows what an earlier one left behind: the chosen
 * episode and the playback position.
 */
package com.tordenex.education.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.tordenex.education.AppTest;
import com.tordenex.education.R;
import com.tordenex.education.bean.VideoBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import sing.util.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ActVideoDetailTest extends AppTest {
    // Video detail
    @Test
    @Config(qualifiers = "h800dp")
    public void playsEpisodesAndKeepsThePlace() throws Exception {
        login();
        ActivityController<ActVideoDetail> first = detail();
        ActVideoDetail d = first.get();
        // For this user the buy bar is hidden and playback can start.
        assertEquals(View.GONE, d.llBuyParent.getVisibility());
        assertTrue(d.detailPlayer.getStartButton().isEnabled());
        assertTrue(texts(d).containsAll(List.of("健康管理师基础精讲", "理论课程", "1", "2", "3", "健康管理师实操训练")));
        d.findViewById(R.id.more1).performClick();
        settle();
        // The episode dialog lists three episodes; index 2 is the third.
        ViewGroup grid = dialog("选集（共3集）").findViewById(R.id.recycler_view);
        grid.getChildAt(2).findViewById(R.id.tv_num).performClick();
        d.detailPlayer.getStartButton().performClick();
        settle();
        first.pause();
        // The position is read after pausing, and the next activity must show the same value.
        int played = d.detailPlayer.getCurrentPositionWhenPlaying();
        assertTrue(played > 0);
        click(d.recyclerView2, "健康管理师实操训练");
        // A course in the lower list starts a new detail carrying that course's bean, here id 2.
        assertEquals(2, ((VideoBean) next().getSerializableExtra("intent_value_a")).id);

        ActVideoDetail again = detail().get();
        assertTrue(again.recyclerView1.getChildAt(2).findViewById(R.id.tv_num).isSelected());
        assertEquals(played, again.detailPlayer.getCurrentPositionWhenPlaying());

        // a saved episode past the course's three starts from the first
        SharedPreferencesUtil.put("ActVideoDetail2019-03-01 10:00:00", 5);
        assertTrue(detail().get().recyclerView1.getChildAt(0).findViewById(R.id.tv_num).isSelected());
    }

    /**
     * Builds course 1 with only its id and name set, then takes the activity through setup to the
     * resumed state.
     */
    private ActivityController<ActVideoDetail> detail() {
        VideoBean course = new VideoBean();
        course.id = 1;
        course.name = "健康管理师基础精讲";
        Bundle extras = new Bundle();
        extras.putSerializable("intent_value_a", course);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActVideoDetail.class).putExtras(extras);
        ActivityController<ActVideoDetail> c = Robolectric.buildActivity(ActVideoDetail.class, intent).setup();
        settle();
        return c;
    }
}
