/*
 * Drives the order flow from ActConfirmOrder to ActPay against the fake backend and checks the
 * coin discount. The first test pays with WeChat, feeds back a failed response, and expects the
 * order to stay unpaid on screen and in the backend. The second test sets the user's coins in the
 * backend before each case and runs the same confirm-then-pay path.
 */
package com.tordenex.education.ui.exam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tordenex.education.AppTest;
import com.tordenex.education.R;
import com.tordenex.education.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends AppTest {
    // Order and pay
    @Test
    public void orderStaysUnpaidWhenWechatFails() throws Exception {
        String token = login().getString("token");
        // 25 coins are worth ¥2.5, so the pay screen should show 30.0 − 2.5 = ¥27.5.
        ActConfirmOrder confirm = start(ActConfirmOrder.class, order(30.0, 25, 3, "健康管理师基础知识", 3));
        assertTrue(texts(confirm).containsAll(List.of("确认订单", "健康管理师基础知识", "￥30.0", "可用优学币：25")));
        confirm.findViewById(R.id.tv_confirm).performClick();
        settle();
        ShadowActivity.IntentForResult next = shadowOf(confirm).getNextStartedActivityForResult();
        // ActConfirmOrder starts ActPay for a result with request code 1000, and the test opens
        // that intent itself.
        assertEquals(1000, next.requestCode);
        ActPay pay = (ActPay) open(next.intent);
        assertTrue(texts(pay).containsAll(List.of("健康管理师基础知识", "分数及答案查询费", "￥27.5")));
        pay.tvWechat.performClick();
        assertTrue(pay.tvWechat.isSelected() && !pay.tvAlipay.isSelected());
        pay.findViewById(R.id.tv_pay).performClick();
        // With WeChat selected, the pay button's next intent is expected to be an ACTION_CALL with
        // a tel: URI.
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-55501234", call.getDataString());

        // The WeChat callback is simulated by opening the entry activity directly and handing it a
        // PayResp carrying ERR_COMM.
        WXPayEntryActivity wx = (WXPayEntryActivity) open(new Intent(pay, WXPayEntryActivity.class));
        PayResp failed = new PayResp();
        failed.errCode = BaseResp.ErrCode.ERR_COMM;
        wx.onResp(failed);
        assertEquals("支付失败", toast());
        assertNotEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertFalse(pay.isFinishing());
        assertFalse(backend.store.orders.get(0).paid);
        // After the failed payment, the backend query for sid 27 and pid 201 must still answer ret
        // 403.
        assertEquals(403, post("Home.GetMycertYearSYS", "token", token, "sid", "27", "pid", "201").getIntValue("ret"));
    }

    // the order price: price less the coins (10 coins = ¥1), not below 0
    @Test
    public void priceIsLessTheCoins() throws Exception {
        login();
        // Each row holds coins, price, id and the expected total. 25 coins take 9.9 to ¥7.4, while
        // 1000 coins (¥100) would go below zero and are clamped to ¥0.0.
        String[][] cases = {{"25", "9.9", "3", "￥7.4"}, {"1000", "9.9", "3", "￥0.0"}};
        for (String[] c : cases) {
            backend.store.users.get("1").score = Long.parseLong(c[0]);
            ActConfirmOrder confirm = start(ActConfirmOrder.class, order(Double.parseDouble(c[1]), Long.parseLong(c[0]), Integer.parseInt(c[2]), "课程", 5));
            confirm.findViewById(R.id.tv_confirm).performClick();
            settle();
            ActPay pay = (ActPay) open(next());
            assertTrue(texts(pay).containsAll(List.of("视频教程费", c[3])));
        }
    }

    /**
     * Packs the extras ActConfirmOrder reads: price in intent_value_a, coins in _b, id in _c, name
     * in _d and type in _f.
     */
    static Bundle order(double price, long coins, int id, String name, int type) {
        Bundle b = new Bundle();
        b.putDouble("intent_value_a", price);
        b.putLong("intent_value_b", coins);
        b.putInt("intent_value_c", id);
        b.putString("intent_value_d", name);
        b.putInt("intent_value_f", type);
        return b;
    }
}
