/*
 * Shows the account's total coin balance, taken from the same time-and-score reply that
 * ActExchange uses. The balance is loaded once at creation. Tapping the bottom bar opens
 * ActExchange with request code 1000, and the balance is fetched again only when that screen
 * returns RESULT_OK, which ActExchange does after a successful exchange.
 */
package com.tordenex.education.ui.me;

import android.content.Intent;
import android.os.Bundle;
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

/**
 * 我的账户
 */
public class ActMyAccount extends BaseActivity {

    @BindView(R.id.tv_coin_num)
    TextView tvCoinNum;

    @Override
    protected int getViewLayout() {
        return R.layout.act_my_account;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("我的账户");
        // Loaded only in init, not in onResume, so coming back from another screen does not
        // refresh the balance; only onActivityResult does.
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
                        long totalscore = result.getLong("totalscore");
                        tvCoinNum.setText(totalscore + "");
                    }
                });
    }

    @OnClick(R.id.ll_bottom)
    public void exchange() {
        // Request code 1000 is matched in onActivityResult below.
        ContextHandler.toActivity(ActExchange.class, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A plain back press from ActExchange with no exchange leaves the shown balance unchanged.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            request();
        }
    }
}
