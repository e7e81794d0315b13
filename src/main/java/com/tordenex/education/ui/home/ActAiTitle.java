/*
 * Shows an AI question-prediction screen that asks the server whether study material exists for
 * the user and, when none does, offers a subscribe button for a release notice. Both requests send
 * the token saved in shared preferences. init hides the prompt and then calls request to fetch the
 * state. The right-hand button opens the profile editor with request code 1000, and a RESULT_OK
 * return calls request again. subscribe posts the subscription and, on success, switches the
 * prompt to its waiting state on the device.
 */
package com.tordenex.education.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.ui.me.info.ActPerfectInfo;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import java.util.List;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.SharedPreferencesUtil;

public class ActAiTitle extends BaseActivity
{
    @BindView(R.id.tv_subscribe)
    TextView tvSubscribe;
    /**
     * Holds the hint and the subscribe button; it is shown only when the fetched study list is
     * missing or empty.
     */
    @BindView(R.id.no)
    LinearLayout no;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    /**
     * Prompt shown while the status is 0; the line break splits it over two lines.
     */
    private String hintUnsubscribed = "订阅习题上架通知\n习题上架后我们会第一时间通知您";
    /**
     * Prompt shown once subscribed, either from a non-zero status or after subscribe succeeds.
     */
    private String hintSubscribed = "你已订阅，请等待上架通知";

    @Override
    protected int getViewLayout()
    {
        return R.layout.act_ai_title;
    }

    @Override
    protected void init(Bundle savedInstanceState)
    {
        _setTitle("AI押题");
        // Request code 1000 is the one onActivityResult checks, so a RESULT_OK return from the
        // profile screen refreshes this screen.
        _setRight("更改资料", view -> {
            ContextHandler.toActivity(ActPerfectInfo.class, 1000);
        });
        // Stays hidden until the response arrives, so the prompt does not appear before the
        // server's answer is known.
        no.setVisibility(View.GONE);
        request();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK)
        {
            request();
        }
    }

    private void request()
    {
        // An absent token falls back to the empty string and is still sent.
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, null)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .url("https://203.0.113.10/?service=Home.GetAi")
                .setCallBack(false, new RequestCallBack()
                {
                    @Override
                    public void onSuccess(JSONObject object)
                    {
                        // A null response leaves the view unchanged.
                        if (object == null) return;
                        int status = object.getInteger("status");
                        JSONObject ai = object.getJSONObject("ai");
                        // The study field holds a JSON array as text and is parsed here into
                        // strings; only whether it has entries is used.
                        List<String> list = JSON.parseArray(ai.getString("study"), String.class);
                        // A missing or empty list shows the prompt, a list hides it. Status 0 means not yet
                        // subscribed and enables the button. Any other status shows the waiting
                        // text and disables it.
                        if (list == null || list.size() < 1)
                        {
                            no.setVisibility(View.VISIBLE);
                            if (status == 0)
                            {
                                tvHint.setText(hintUnsubscribed);
                                tvSubscribe.setEnabled(true);
                            } else
                            {
                                tvHint.setText(hintSubscribed);
                                tvSubscribe.setEnabled(false);
                            }
                        } else no.setVisibility(View.GONE);
                    }
                });
    }

    @OnClick({R.id.tv_subscribe})
    public void subscribe()
    {
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, null)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .url("https://203.0.113.10/?service=Home.putAi")
                .setCallBack(false, new RequestCallBack()
                {
                    @Override
                    public void onSuccess(JSONObject object)
                    {
                        // The response body is not inspected; any success callback moves the
                        // screen to the subscribed state without fetching it again.
                        tvHint.setText(hintSubscribed);
                        tvSubscribe.setEnabled(false);
                    }
                });
    }
}
