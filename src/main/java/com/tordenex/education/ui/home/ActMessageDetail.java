/*
 * Shows one message's title and content, with hot-major tags below it. init reads the NewsBean
 * from the intent. A bean with an empty id, such as the welcome message built by ActMessage, is
 * shown as it is; any other id is fetched and the server's copy is shown. The hot-major request
 * runs in both cases, and its result rebuilds the flow layout with tags that open ActCommonWeb. If
 * no bean arrives, the screen shows a toast and closes.
 */
package com.tordenex.education.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.NewsBean;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.bean.TempleBean;
import com.tordenex.education.widget.FlowLayout;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import java.util.List;

import sing.butterknife.BindView;
import sing.util.LogUtil;
import sing.util.SharedPreferencesUtil;
import sing.util.ToastUtil;

/**
 * 消息详情
 */
public class ActMessageDetail extends BaseActivity {

    @BindView(R.id.tv_new_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.flowlayout)
    FlowLayout flowlayout;

    /**
     * Set from the intent in init. Read only there to choose between showing it directly and
     * fetching it.
     */
    private NewsBean bean;


    @Override
    protected int getViewLayout() {
        return R.layout.act_message_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("详情");
        Intent intent = getIntent();
        if (intent != null) {
            // Reads the "intent_value_a" entry that ActMessage puts in the extras.
            bean = (NewsBean) intent.getExtras().getSerializable("intent_value_a");
        }
        if (bean != null) {
            // An empty id means there is no server copy to fetch.
            if (TextUtils.isEmpty(bean.id)) {
                setValue(bean);
            } else {
                request(bean.id);
            }
            // Runs whichever branch was taken above, so tags appear for every message.
            requestHotmarjors();
        } else {
            ToastUtil.showShort(R.string.data_exception);
            // Closes the screen, since there is nothing to show without a bean.
            ContextHandler.finish();
        }
    }

    /**
     * 获取消息详情
     */
    private void request(String id) {
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, null)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .parms(new ParmsBean("id", id))
                .url("https://203.0.113.10/?service=Home.GetMessage")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // The server's copy replaces the passed bean on screen. A null parse
                        // result is ignored by setValue.
                        setValue(JSON.parseObject(result.get("message").toString(), NewsBean.class));
                    }
                });
    }

    private void setValue(NewsBean bean) {
        if (bean == null)
            return;
        tvTitle.setText(bean.title);
        tvContent.setText(bean.content);
    }

    /**
     * 获取最热专业
     */
    private void requestHotmarjors() {
        String id = (String) SharedPreferencesUtil.get("token", "");
        // Unlike request(), no Activity or refresh layout is passed to RequestUtils.
        new RequestUtils(null, null)
                .tag(TAG)
                .parms(new ParmsBean("id", id))
                .url("https://203.0.113.10/?service=Home.Hotmarjors")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        LogUtil.e(result.toString());
                        // There is no empty check here. An empty list just clears the tag strip.
                        setHot(JSON.parseArray(result.get("hotmarjors").toString(), TempleBean.class));
                    }
                });
    }

    private void setHot(List<TempleBean> list) {
        if (list == null)
            return;
        // Cleared first, so a later call replaces the tags instead of adding to them.
        flowlayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final TempleBean bean = list.get(i);

            final TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.flow_layout, flowlayout, false);
            tv.setText(bean.name);
            tv.setOnClickListener(v -> {
                Bundle bd = new Bundle();
                bd.putString("intent_value_a", bean.name);
                bd.putString("intent_value_b", "http://www.ask.example/keju/ask.html");
                // Same target and extras as the hot-majors screen: the tag name plus a fixed page
                // link.
                ContextHandler.toActivity(ActCommonWeb.class, bd);
            });
            flowlayout.addView(tv);
        }
    }

}
