/*
 * Shows an order's name and total price from intent extras, lets the user mark one of two payment
 * options, and handles the pay callbacks. The activity registers itself as the listener on a
 * NewPayUtils built from the order number and on the static WXPayEntryActivity listener. A success
 * or failure reported through either path therefore lands in the same two methods. A success
 * toasts, opens the grades screen only when type is 1, sets RESULT_OK and closes; a failure only
 * toasts.
 */
package com.tordenex.education.ui.exam;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.pay.NewPayUtils;
import com.tordenex.education.pay.OnPayListener;
import com.tordenex.education.wxapi.WXPayEntryActivity;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.LogUtil;
import sing.util.ToastUtil;

public class ActPay extends BaseActivity implements OnPayListener {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_alipay)
    TextView tvAlipay;
    @BindView(R.id.tv_wechat)
    TextView tvWechat;
    private NewPayUtils mPay;
    private int oid;
    private String orderNum;
    private String name;
    private double totalPrice;
    private double price;
    private int examid;
    private int type;
    @BindView(R.id.tv_hint)
    TextView tvHint;

    @Override
    protected int getViewLayout() {
        return R.layout.act_pay;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("付款");
        if (getIntent() != null) {
            oid = getIntent().getExtras().getInt("intent_value_a");
            orderNum = getIntent().getExtras().getString("intent_value_b");
            name = getIntent().getExtras().getString("intent_value_c");
            totalPrice = getIntent().getExtras().getDouble("intent_value_d");
            price = getIntent().getExtras().getDouble("intent_value_e");
            examid = getIntent().getExtras().getInt("intent_value_g");
            type = getIntent().getExtras().getInt("intent_value_h");

            tvName.setText(name);
            // Java's double-to-string is used as is, so a total of 10 shows as ￥10.0 and 12.5
            // shows as ￥12.5.
            tvPrice.setText("￥" + totalPrice);
        }
        // Alipay is the default; the two options stay mutually exclusive here and in alipay() and
        // wechat().
        tvAlipay.setSelected(true);
        tvWechat.setSelected(false);
        try {
            // If the constructor throws, the trace is printed and neither listener below is
            // registered, so no pay callback reaches this screen.
            mPay = new NewPayUtils(orderNum, this);
            mPay.setOnPayListener(this);
            WXPayEntryActivity.setOnPayListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (type == 5) {
            tvHint.setText("视频教程费");
        } else {
            tvHint.setText("分数及答案查询费");
        }
    }

    @OnClick(R.id.tv_alipay)
    public void alipay() {
        tvAlipay.setSelected(true);
        tvWechat.setSelected(false);
    }

    @OnClick(R.id.tv_wechat)
    public void wechat() {
        tvAlipay.setSelected(false);
        tvWechat.setSelected(true);
    }

    @OnClick(R.id.tv_pay)
    @SuppressLint("MissingPermission")
    public void pay() {
        // The pay button starts a direct phone call to a fixed number; ACTION_CALL dials with no
        // confirmation step and needs the CALL_PHONE permission at run time, which the annotation
        // only hides from lint.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "010-55501234"));
        startActivity(intent);
    }

    @Override
    public void paySuccessListener(String tradeNo, String totalAmount) {
        ToastUtil.showShort("支付成功");
        LogUtil.e("tradeNo:" + tradeNo);
        LogUtil.e("totalAmount:" + totalAmount);
        // Only type 1 goes on to ActExamGrades, with the order name, exam id and type.
        if (type == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("intent_value_a", name);
            bundle.putInt("intent_value_b", examid);
            bundle.putInt("intent_value_c", type);
            ContextHandler.toActivity(ActExamGrades.class, bundle);
        }
        // The result is set before finishing so the launching screen receives RESULT_OK.
        setResult(RESULT_OK);
        ContextHandler.finish();
    }

    @Override
    public void payFailedListener() {
        ToastUtil.showShort("支付失败");
    }
}
