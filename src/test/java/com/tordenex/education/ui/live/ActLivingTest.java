/*
 * Drives the live room for a paid course and an unpaid one. For the paid course, the session list,
 * the status tags and the stream lookup are checked. For the unpaid course, the list and player
 * stay disabled behind the buy bar. After ActConfirmOrder returns OK with the backend order marked
 * paid, the screen must unlock and list the sessions.
 */
package com.tordenex.education.ui.live;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tordenex.education.AppTest;
import com.tordenex.education.R;
import com.tordenex.education.bean.VideoBean;
import com.tordenex.education.ui.exam.ActConfirmOrder;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActLivingTest extends AppTest {
    // Live room: a paid course plays its sessions; an unpaid one is locked behind the buy bar until paid
    @Test
    @Config(qualifiers = "h800dp")
    public void showsTheSessionsAndTheirStatus() throws Exception {
        login();
        ActLiving live = start(ActLiving.class, course(4, "心理咨询师直播公开课"));
        settle();
        List<String> shown = texts(live);
        assertTrue(shown.containsAll(List.of("聊天室：心理咨询师直播公开课", "第一讲 心理咨询入门", "第二讲 心理评估", "第三讲 咨询技能")));
        // Only texts starting with "[" are the status tags, and their order follows the session
        // order: replay, live, not started.
        assertEquals(List.of("[回播]", "[直播]", "[未开始]"), shown.stream().filter(t -> t.startsWith("[")).toList());
        // Some stream lookup against this backend service must have been recorded while the room
        // loaded.
        assertTrue(backend.store.calls.stream().anyMatch(c -> c.service().equals("/v2/hubs/keju-live/streams/open-class/live")));
        assertEquals(View.GONE, live.llBuyParent.getVisibility());
        // Clicking a not-yet-started session must only toast and leave the player untouched.
        click(live.recyclerView, "第三讲 咨询技能");
        assertEquals("直播未开始", toast());
        click(live.recyclerView, "第二讲 心理评估");
        assertEquals("第二讲 心理评估", live.detailPlayer.getTitleTextView().getText().toString());

        // Course 5 has no paid order for this user, so the screen toasts and shows no sessions.
        ActLiving unpaid = start(ActLiving.class, course(5, "健康管理师考前冲刺直播"));
        settle();
        assertEquals("请先购买", toast());
        assertEquals(0, unpaid.recyclerView.getChildCount());
        assertFalse(unpaid.detailPlayer.getStartButton().isEnabled());
        assertEquals("", unpaid.detailPlayer.getTitleTextView().getText().toString());
        unpaid.findViewById(R.id.tv_buy).performClick();
        // The buy bar starts ActConfirmOrder for a result, and the later receiveResult replays
        // that same intent.
        ShadowActivity.IntentForResult order = shadowOf(unpaid).getNextStartedActivityForResult();
        assertEquals(ActConfirmOrder.class.getName(), order.intent.getComponent().getClassName());
        // These extras, 29.0 as a double, 25 as a long and the course id 5 under both c and f, are
        // what ActConfirmOrder receives from the live room.
        assertEquals(29.0, order.intent.getDoubleExtra("intent_value_a", 0), 0);
        assertEquals(25, order.intent.getLongExtra("intent_value_b", 0));
        assertEquals(5, order.intent.getIntExtra("intent_value_c", 0));
        assertEquals(5, order.intent.getIntExtra("intent_value_f", 0));
        // The backend order has to be marked paid before the OK result arrives, because the screen
        // reloads from the backend and would otherwise stay locked.
        paid(5, 5);
        shadowOf(unpaid).receiveResult(order.intent, Activity.RESULT_OK, null);
        settle();
        assertTrue(unpaid.detailPlayer.getStartButton().isEnabled());
        assertEquals(View.GONE, unpaid.llBuyParent.getVisibility());
        assertTrue(texts(unpaid).contains("冲刺一 重点梳理"));
    }

    /**
     * Builds the launch bundle with only the id and name set on the VideoBean, serialized under
     * intent_value_a.
     */
    private static Bundle course(int id, String name) {
        VideoBean bean = new VideoBean();
        bean.id = id;
        bean.name = name;
        Bundle b = new Bundle();
        b.putSerializable("intent_value_a", bean);
        return b;
    }
}
