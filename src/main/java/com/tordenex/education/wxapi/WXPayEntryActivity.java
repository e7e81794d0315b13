/*
 * Receives WeChat payment results and reports them to one static OnPayListener before closing
 * itself. Both onCreate and onNewIntent hand the current intent to the IWXAPI from NewPayUtils,
 * which then calls onResp on this activity.
 */
package com.tordenex.education.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tordenex.education.pay.NewPayUtils;
import com.tordenex.education.pay.OnPayListener;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = NewPayUtils.getWxApi(this);
        api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	/**
	 * Static so a caller can register before this activity starts; with none set, results are
	 * ignored but the activity still finishes.
	 */
	private static OnPayListener listener;

	public static void setOnPayListener(OnPayListener payListener) {
		WXPayEntryActivity.listener = payListener;
	}

	//微信发送请求到你的应用，将回调到 onReq 方法
	@Override
	public void onReq(BaseReq req) {

	}

	/**
	 * Only type 5 with errCode 0 counts as success, and success passes two empty strings to the
	 * listener; every other type or code reports failure.
	 */
	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付结果
		if (resp.getType() == 5 && resp.errCode == 0) {
			//支付成功
			if (listener != null) {
				listener.paySuccessListener("","");
			}
			finish();
		} else {
			if (listener != null) {
				listener.payFailedListener();
			}
			finish();
		}
	}
}
