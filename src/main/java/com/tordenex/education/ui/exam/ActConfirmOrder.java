/*
 * Shows an order summary built from the intent extras and, on confirm, posts the order to the
 * server. The order details in the reply are passed on to ActPay. When ActPay returns RESULT_OK,
 * this screen finishes with RESULT_OK too, so the result reaches whoever started it.
 */
package com.tordenex.education.ui.exam;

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
 * 确认订单
 */
public class ActConfirmOrder extends BaseActivity {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_coin)
    TextView tvCoin;

    private int id;
    private int type;
    private String name;

    @Override
    protected int getViewLayout() {
        return R.layout.act_confirm_order;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("确认订单");
        Bundle bundle = getIntent().getExtras();
        // Keys follow the caller's bundle: a is the price, b the available coins, c the item id, d
        // the name and f the order type. ActExaming sends type 1 for self-study exams and 4 for
        // certificate exams.
        double price = bundle.getDouble("intent_value_a");
        long coins = bundle.getLong("intent_value_b");
        id = bundle.getInt("intent_value_c");
        name = bundle.getString("intent_value_d");
        type = bundle.getInt("intent_value_f");

        tvName.setText(name);
        tvPrice.setText("￥" + price);
        tvCoin.setText("可用优学币：" + coins);
    }

    @OnClick(R.id.tv_confirm)
    public void confirm() {
        // An empty token is used when none is stored; the request is still sent.
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, null)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .parms(new ParmsBean("id", id))
                .parms(new ParmsBean("type", type))
                .url("https://203.0.113.10/?service=Order.PutOrder")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        Bundle bundle = new Bundle();
                        // The server fields oid, orderNum, totalPrice and price go on to ActPay,
                        // together with the item name, id and type kept by this screen.
                        bundle.putInt("intent_value_a", object.getIntValue("oid"));
                        bundle.putString("intent_value_b", object.getString("orderNum"));
                        bundle.putString("intent_value_c", name);
                        bundle.putDouble("intent_value_d", object.getDoubleValue("totalPrice"));
                        bundle.putDouble("intent_value_e", object.getDoubleValue("price"));
                        bundle.putInt("intent_value_g", id);
                        bundle.putInt("intent_value_h", type);
                        ContextHandler.toActivity(ActPay.class, 1000, bundle);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 matches the ActPay launch; any other result leaves this screen open.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
