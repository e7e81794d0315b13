/*
 * Puts an education-record lookup behind SMS code verification of a phone number. getCode checks
 * the phone format, asks for a code, keeps the code returned in the response and starts a
 * 60-second countdown that disables the resend button. ok compares the typed code with the kept
 * one; on a match it hides the phone form and loads the lookup page into the WebView. The
 * WebViewClient keeps link navigation inside the WebView and shows a retry page when a load fails.
 * onDestroy cancels the countdown.
 */
package com.tordenex.education.ui.home;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.util.CheckUtil;
import com.tordenex.education.util.Utils;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.ToastUtil;

/**
 * 学历查询
 */
public class ActSearchEdu extends BaseActivity {

    @BindView(R.id.web_view)
    WebView webview;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;

    /**
     * Holds the code from the last successful send. Each resend replaces it.
     */
    private String code = "";
    /**
     * Runs 60000 ms with a tick each 1000 ms. millisUntilFinished / 1000 is integer division, so
     * 42500 ms shows "42秒".
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled on every tick, so the button cannot send again during the countdown.
            tvGetCode.setEnabled(false);
            tvGetCode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Re-enabled when the countdown ends, with a retry label.
            tvGetCode.setEnabled(true);
            tvGetCode.setText("重新获取");
        }
    };

    @Override
    protected int getViewLayout() {
        return R.layout.act_search_edu;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("学历查询");
        // Starts with the phone form showing and the WebView hidden until a code matches.
        webview.setVisibility(View.GONE);
        llPhone.setVisibility(View.VISIBLE);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the link in this same view and returns true, so navigation stays in the
                // app instead of going to a browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows an inline page whose Refresh link points back to the URL that failed.
                view.loadData(getErrorHtml(failingUrl), "text/html;charset=UTF-8", null);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    @OnClick(R.id.tv_get_code)
    public void getCode() {
        String phone = Utils.getString(etPhone);
        // Stops before any request when the phone number fails the format check.
        if (!CheckUtil.checkPhone(phone)) {
            return;
        }

        new RequestUtils(this, null)
                .tag(TAG)
                .url("https://sms.example/?service=User.Smscode")
                .parms(new ParmsBean("mobile", phone))
                .parms(new ParmsBean("type", "check"))
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        ToastUtil.showShort("发送成功！");
                        // The code is read from the top-level "code" key of the response.
                        code = (String) JSON.parseObject(result.toString()).get("code");
                        // Started only on success, so a failed send leaves the button enabled for
                        // another try.
                        timer.start();
                    }
                });
    }

    @OnClick(R.id.tv_ok)
    public void ok() {
        if (Utils.isEmpty(etCode)) {
            ToastUtil.showShort("请输入验证码");
            return;
        }

        // Reached only after the empty check above. The typed text must equal the kept code
        // exactly.
        if (!code.equals(Utils.getString(etCode))) {
            ToastUtil.showShort("验证码不正确");
            return;
        }

        webview.setVisibility(View.VISIBLE);
        llPhone.setVisibility(View.GONE);
        // Swapping visibility first means the form is gone before the page starts loading.
        webview.loadUrl("https://www.chsi.com.cn/xlcx/lscx/query.do");
    }

    private String getErrorHtml(String url) {
        return "<html><body><br/><center><h3>Please check your network connection!</h3><a href=\"" + url + "\"><u>Refresh</u></a></center></body></html>";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Stops ticks after the activity is destroyed, so onTick no longer updates its views.
            timer.cancel();
        }
    }
}
