/*
 * Shows the hot majors as tappable tags. init wires pull-to-refresh and makes the first request.
 * Each request sends the stored token, and on success setHot rebuilds the FlowLayout with one
 * inflated TextView per entry. Tapping a tag opens ActCommonWeb with that entry's name and a fixed
 * page link.
 */
package com.tordenex.education.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.bean.TempleBean;
import com.tordenex.education.widget.FlowLayout;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import java.util.List;

import sing.MaterialRefreshLayout;
import sing.MaterialRefreshListener;
import sing.butterknife.BindView;
import sing.util.LogUtil;
import sing.util.SharedPreferencesUtil;

/**
 * 最热专业
 */
public class ActHotMarjors extends BaseActivity {

    /**
     * Given to RequestUtils as the request tag.
     */
    private static final String TAG = "ActHotMarjors";
    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;
    @BindView(R.id.flowlayout)
    FlowLayout flowlayout;
    @BindView(R.id.no_data)
    LinearLayout noData;

    @Override
    protected int getViewLayout() {
        return R.layout.act_hot_marjors;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("最热专业");
        setStatue(noData, flowlayout);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                request();
            }
        });
        // The request sends no paging values and the whole "hotmarjors" array comes back at once,
        // so there is nothing more to load. A pull only reloads the full list.
        refreshLayout.setLoadMore(false);
        // First load. Without it the screen stays empty until the user pulls to refresh.
        request();
    }

    private void request() {
        // The stored token is sent under the key "id". An empty string is sent when no token is
        // saved.
        String id = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, refreshLayout)
                .tag(TAG)
                .parms(new ParmsBean("id", id))
                .url("https://203.0.113.10/?service=Home.Hotmarjors")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        LogUtil.e(result.toString());
                        List<TempleBean> list = JSON.parseArray(result.get("hotmarjors").toString(), TempleBean.class);
                        // setHot runs only when setHaveData returns true. For an empty list it is
                        // skipped, so tags from an earlier load stay in the layout.
                        if (ActHotMarjors.this.setHaveData(list.size() > 0)) {
                            setHot(list);
                        }
                    }
                });
    }

    private void setHot(List<TempleBean> list) {
        // A null list leaves the current tags unchanged.
        if (list == null)
            return;
        // Cleared first so a refresh replaces the tags instead of appending a second set.
        flowlayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final TempleBean bean = list.get(i);

            // attachToRoot is false, so the view gets FlowLayout layout params but is attached
            // only by the addView call below.
            final TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.flow_layout, flowlayout, false);
            tv.setText(bean.name);
            tv.setOnClickListener(v -> {
                Bundle bd = new Bundle();
                // ActCommonWeb reads the tag name under "intent_value_a" and the page link under
                // "intent_value_b".
                bd.putString("intent_value_a", bean.name);
                bd.putString("intent_value_b", "http://www.ask.example/keju/ask.html");
                ContextHandler.toActivity(ActCommonWeb.class, bd);
            });
            flowlayout.addView(tv);
        }
    }

}
