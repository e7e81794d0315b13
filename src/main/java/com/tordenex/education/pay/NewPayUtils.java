package com.tordenex.education.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tordenex.education.pay.exception.OrderInfoIsNumException;

/**
 * Billing stand-in: holds the order and the listener; no payment service is called, so no payment is
 * ever reported as made (orders stay unpaid).
 */
public class NewPayUtils {

    public static final String WX_APP_ID = "YOUR_WEIXIN_APP_ID";

    private final String orderNum;
    private OnPayListener listener;

    public NewPayUtils(String orderNum, Activity activity) throws OrderInfoIsNumException {
        if (TextUtils.isEmpty(orderNum)) {
            throw new OrderInfoIsNumException();
        }
        this.orderNum = orderNum;
    }

    public void setOnPayListener(OnPayListener listener) {
        this.listener = listener;
    }

    public static IWXAPI getWxApi(Context context) {
        return WXAPIFactory.createWXAPI(context, WX_APP_ID);
    }
}
