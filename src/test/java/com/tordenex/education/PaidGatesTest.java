/*
 * Drives three paid-content screens through Robolectric and checks their pay gates: certificate
 * exercise sets, a video course and teacher-licence question banks. Each unpaid item must start
 * ActConfirmOrder for request code 1000 from the screen that showed it. The shared order helper
 * takes the next activity started for a result from that screen, checks its extras and returns the
 * intent, so a caller can hand it back as a result. Every test calls login() first, and paid() is
 * called between screens so the next screen opened sees the item as bought.
 */
package com.tordenex.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tordenex.education.bean.VideoBean;
import com.tordenex.education.ui.MainActivity;
import com.tordenex.education.ui.exam.ActConfirmOrder;
import com.tordenex.education.ui.home.ActCertExercisesList;
import com.tordenex.education.ui.home.ActTecherLicence;
import com.tordenex.education.ui.home.ActVideoDetail;
import com.tordenex.education.ui.library.ActExerciseExample;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paid content opens; unpaid content asks to pay first (ActConfirmOrder for result 1000 with the caller's order extras). */
public class PaidGatesTest extends AppTest {
    @Test
    public void certificateSets() throws Exception {
        login();
        MainActivity main = start(MainActivity.class, null);
        settle();
        // The first fragment of MainActivity holds the home list. Clicking an unpaid set shows the
        // pay-first dialog, and confirming it starts the order from MainActivity itself, which is
        // why order() reads from main.
        click(main.getSupportFragmentManager().getFragments().get(0).getView(), "健康管理师基础知识");
        click(dialog("该套题需要先支付"), "确定");
        order(main, 30.0, 3, "健康管理师基础知识");

        // These extras open the certificate list directly instead of through the home page. The
        // value 3 under intent_value_d is the id that order() then expects under intent_value_c.
        Bundle extras = new Bundle();
        extras.putInt("intent_value_a", 27);
        extras.putInt("intent_value_b", 30);
        extras.putInt("intent_value_d", 3);
        extras.putString("intent_value_e", "健康管理师");
        extras.putInt("intent_value_f", 25);
        ActCertExercisesList unpaid = start(ActCertExercisesList.class, extras);
        settle();
        click(unpaid.getWindow().getDecorView(), "健康管理师基础知识 2019年05月真题");
        click(dialog("该套题需要先支付"), "确定");
        // Handing the order intent back as RESULT_OK stands for a finished purchase. After that
        // the list reports RESULT_OK itself, and the same set must open ActExerciseExample on the
        // second click instead of the pay dialog.
        shadowOf(unpaid).receiveResult(order(unpaid, 30.0, 3, "健康管理师"), Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(unpaid).getResultCode());
        click(unpaid.getWindow().getDecorView(), "健康管理师基础知识 2019年05月真题");
        assertEquals(ActExerciseExample.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void videos() throws Exception {
        login();
        ActVideoDetail unpaid = video();
        // Before buying, the buy bar is visible and the player's start button is disabled, so
        // playback cannot begin.
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.ll_buy_parent).getVisibility());
        assertFalse(unpaid.getGSYVideoPlayer().getStartButton().isEnabled());
        unpaid.findViewById(R.id.tv_buy).performClick();
        order(unpaid, 30.0, 3, "健康管理师营养指导专题");
        // paid(5, 3) runs before a second detail screen is opened. The new screen loads item 3 as
        // bought: the buy bar is gone and the start button is enabled, while the first screen is
        // not re-checked.
        paid(5, 3);
        ActVideoDetail bought = video();
        assertEquals(View.GONE, bought.findViewById(R.id.ll_buy_parent).getVisibility());
        assertTrue(bought.getGSYVideoPlayer().getStartButton().isEnabled());
    }

    @Test
    public void teacherLicences() throws Exception {
        login();
        // With one bank already bought, choosing it in the picker only toasts and starts nothing.
        // The unbought bank priced 58.0 leads to an order for id 12.
        paid(3, 11);
        ActTecherLicence licence = start(ActTecherLicence.class, null);
        settle();
        licence.findViewById(R.id.bt_buy).performClick();
        settle();
        click(dialog("选择购买的习题"), "小学教师资格证题库    已购买");
        assertEquals("已购买", toast());
        assertNull(shadowOf(licence).getNextStartedActivity());
        licence.findViewById(R.id.bt_buy).performClick();
        settle();
        click(dialog("选择购买的习题"), "中学教师资格证题库    ￥58.0");
        order(licence, 58.0, 12, "中学教师资格证题库");
    }

    /**
     * The VideoBean carries only id 3 and is passed serialized under intent_value_a. settle() runs
     * before returning so the detail data has loaded before callers read views.
     */
    private ActVideoDetail video() {
        VideoBean course = new VideoBean();
        course.id = 3;
        Bundle extras = new Bundle();
        extras.putSerializable("intent_value_a", course);
        ActVideoDetail detail = start(ActVideoDetail.class, extras);
        settle();
        return detail;
    }

    /**
     * The price is compared with a tolerance of 0, so it must match exactly. intent_value_b must
     * be the long 25 and intent_value_f the type 3 for every gate checked here. Missing extras
     * read as 0 or null and fail these checks.
     */
    private static Intent order(Activity from, double price, int id, String name) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        Intent order = next.intent;
        assertEquals(ActConfirmOrder.class.getName(), order.getComponent().getClassName());
        assertEquals(1000, next.requestCode);
        assertEquals(price, order.getDoubleExtra("intent_value_a", 0), 0);
        assertEquals(25, order.getLongExtra("intent_value_b", 0));
        assertEquals(id, order.getIntExtra("intent_value_c", 0));
        assertEquals(name, order.getStringExtra("intent_value_d"));
        assertEquals(3, order.getIntExtra("intent_value_f", 0));
        return order;
    }
}
