/*
 * Shows the majors offered for one education and school pair as tappable chips and returns the
 * chosen one as an activity result. Both ids are read once from the launching intent in init and
 * reused for the first load and every pull-to-refresh. Each non-empty response rebuilds the chips
 * from scratch.
 */
package com.tordenex.education.ui.me.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import sing.util.ToastUtil;

/**
 * 选择报考专业——单选
 */
public class ActMajor extends BaseActivity {

    @BindView(R.id.id_flowlayout)
    FlowLayout flowLayout;
    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;

    @Override
    protected int getViewLayout() {
        return R.layout.act_major;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("报考专业");
        //获取传过来的学历id、院校id
        String eid = getIntent().getExtras().getString("intent_value_a");
        String schoolid = getIntent().getExtras().getString("intent_value_b");
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Refresh sends the same two ids captured in init.
                getData(eid, schoolid);
            }
        });

        getData(eid, schoolid);
    }

    private void getData(String eid, String schoolid) {
        new RequestUtils(this, refreshLayout)
                .tag(TAG)
                .parms(new ParmsBean("schoolid", schoolid))
                .parms(new ParmsBean("eid", eid))//eid = education id
                .url("https://203.0.113.10/?service=User.GetMajor")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // doResult handles a null list as well as an empty one.
                        List<TempleBean> list = JSON.parseArray(response.getString("major"), TempleBean.class);
                        doResult(list);
                    }
                });
    }

    private void doResult(List<TempleBean> list) {
        // On a null or empty result only a toast is shown, and the current chips are left in
        // place.
        if (list == null || list.size() < 1) {
            ToastUtil.showShort("未查询到专业");
            return;
        }
        final int size = list.size();
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Old chips are removed before rebuilding, so a refresh that returns 3 majors shows
        // exactly 3 chips rather than adding them to the earlier set.
        flowLayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            // Each chip's click listener captures its own bean, so the result is the major shown
            // on that chip.
            final TempleBean bean = list.get(i);
            TextView tv = (TextView) mInflater.inflate(R.layout.flow_layout, flowLayout, false);
            tv.setText(bean.name);
            // Tapping a chip returns that major under "intent_value_a" with RESULT_OK, which
            // ActExamInfo handles as request 1003.
            tv.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.putExtra("intent_value_a", bean);
                setResult(RESULT_OK, intent);
                ContextHandler.finish();
            });
            flowLayout.addView(tv);
        }
    }



}
