/*
 * Turns weekly study time into coins. Each time the screen resumes it loads this week's and the
 * total time and coin figures. The exchange button is enabled only when this week's coins are
 * under 10 and at least 30 minutes are available. An exchange spends 30 minutes per coin, capped
 * so that weekly coins never go above 10. A successful exchange updates the labels from the old
 * figures and sets isExchange, so that leaving through toFinish returns RESULT_OK to the caller.
 */
package com.tordenex.education.ui.me;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.SharedPreferencesUtil;

public class ActExchange extends BaseActivity {

    @BindView(R.id.tv_change)
    TextView tvChange;
    @BindView(R.id.tv_hint1)
    TextView tvHint1;
    @BindView(R.id.tv_hint2)
    TextView tvHint2;
    @BindView(R.id.tv_hint3)
    TextView tvHint3;

    /**
     * Filled by request and read later by exchange, so an exchange uses the figures from the most
     * recent load.
     */
    private long totalscore;
    private long weekscore;
    private long totaltime;
    private long weektime;


    @Override
    protected int getViewLayout() {
        return R.layout.act_exchange;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Both the title-bar back button and the system back button go through toFinish, so the
        // result is set on either path.
        _setBack(v -> toFinish());
        _setTitle("时长兑换优学币");
    }


    @Override
    public void onBackPressed() {
        toFinish();
    }

    /**
     * Set only after a successful exchange; it makes toFinish report RESULT_OK, which ActMyAccount
     * uses to reload the balance.
     */
    private boolean isExchange = false;

    private void toFinish() {
        if (isExchange) {
            setResult(RESULT_OK);
        }
        ContextHandler.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, not only on creation, so the figures are fetched again each
        // time the screen comes back.
        request();
    }

    private void request() {
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, null)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .url("https://203.0.113.10/?service=Order.GetTimeScore")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {

                        weekscore = result.getLong("weekscore");
                        totalscore = result.getLong("totalscore");
                        weektime = result.getLong("weektime");
                        totaltime = result.getLong("totaltime");

                        ActExchange.this.tvHint1.setText("本周可兑换时长" + weektime + "分钟");
                        ActExchange.this.tvHint3.setText("本周已兑换" + weekscore + "优学币");

                        // The weekly cap is checked first, so once 10 coins have been exchanged
                        // the button stays disabled however much time is left.
                        if (weekscore >= 10) {
                            //超过十分不让兑换
                            ActExchange.this.tvChange.setEnabled(false);
                            ActExchange.this.tvHint2.setText("本周兑换已达上限");
                            ActExchange.this.tvHint2.setTextColor(ContextCompat.getColor(ActExchange.this, R.color.main_color_red));
                        } else if (weektime >= 30) {
                            //兑换时长30以上
                            ActExchange.this.tvChange.setEnabled(true);
                            // One coin per full 30 minutes, limited to what is left under the
                            // weekly cap. Example: weektime 95 and weekscore 7 give 95 / 30 = 3,
                            // and 10 − 7 = 3, so 3 coins. Weektime 150 and weekscore 8 give 5,
                            // capped to 2.
                            long score = weektime / 30;
                            ActExchange.this.tvHint2.setText("可兑换" + (score > 10 - weekscore ? 10 - weekscore : score) + "优学币");
                            ActExchange.this.tvHint2.setTextColor(ContextCompat.getColor(ActExchange.this, R.color.main_color_red));
                        } else {
                            ActExchange.this.tvChange.setEnabled(false);
                            ActExchange.this.tvHint2.setText("暂不足兑换");
                            ActExchange.this.tvHint2.setTextColor(ContextCompat.getColor(ActExchange.this, R.color.text_color_black));
                        }

                    }
                });
    }

    @OnClick(R.id.tv_change)
    public void exchange() {

        // Same formula as the hint in request, so the amount sent matches what the label offered.
        long exchangeNum = weektime / 30;
        if (exchangeNum > 10 - weekscore) {
            exchangeNum = 10 - weekscore;
        }
        String token = (String) SharedPreferencesUtil.get("token", "");
        // A copy is taken because the callback can only capture effectively final locals, and
        // exchangeNum may be changed above.
        long finalExchangeNum = exchangeNum;
        new RequestUtils(this, null)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .parms(new ParmsBean("spend", 30 * exchangeNum))
                .parms(new ParmsBean("score", exchangeNum))
                .url("https://203.0.113.10/?service=Order.TimeToScore")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        isExchange = true;
                        // The labels are worked out locally from the pre-exchange figures instead
                        // of being fetched again. Example: weektime 95 after 3 coins shows 95 − 90
                        // = 5 minutes.
                        tvHint1.setText("本周可兑换时长" + (weektime - 30 * finalExchangeNum) + "分钟");
                        tvHint2.setText("成功兑换" + finalExchangeNum + "优学币");
                        tvHint2.setTextColor(ContextCompat.getColor(ActExchange.this, R.color.main_color_red));
                        tvChange.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                        // The button is disabled after success, so the same figures cannot be sent
                        // a second time from this view.
                        tvChange.setEnabled(false);
                        tvChange.setTextColor(ContextCompat.getColor(ActExchange.this, R.color.text_color_black));
                        tvHint3.setText("本周已兑换" + (weekscore + finalExchangeNum) + "优学币");
                        tvChange.setText("账户余额：" + (totalscore + finalExchangeNum));
                    }
                });
    }
}
