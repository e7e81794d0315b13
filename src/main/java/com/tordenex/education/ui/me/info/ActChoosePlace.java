/*
 * Lets the user pick one province as the exam place and hands it back to the caller as an activity
 * result. On start it reads a self-exam flag from the launching intent, fetches the province list
 * once, filters it by that flag, and turns each remaining province into a tappable chip in the
 * flow layout. A tap returns that province and finishes the screen.
 */
package com.tordenex.education.ui.me.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.TempleBean;
import com.tordenex.education.widget.FlowLayout;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import sing.butterknife.BindView;
import sing.util.LogUtil;

/**
 * 选择报考地——单选
 */
public class ActChoosePlace extends BaseActivity {
    @BindView(R.id.no_data)
    LinearLayout noData;
    @BindView(R.id.flowlayout)
    FlowLayout flowLayout;

    /**
     * Defaults to false, so when the caller sends no flag every province is shown; ActExamInfo's
     * launch call passes no bundle.
     */
    private boolean isSelfExam = false;

    /**
     * Holds the provinces that pass the filter; it is cleared before each fill so that a second
     * response does not mix with the first.
     */
    private List<TempleBean> list = new ArrayList<>();

    @Override
    protected int getViewLayout() {
        return R.layout.act_choose_place;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("选择报考地");
        setStatue(noData, flowLayout);
        if (getIntent() != null) {
            isSelfExam = getIntent().getBooleanExtra("intent_value_a", false);
        }
        getData();
    }

    /**
     * Returns the picked province under "intent_value_a" with RESULT_OK.
     * ActExamInfo only reads the extra when the result code is RESULT_OK.
     */
    private void onItemClick(TempleBean bean) {
        Intent intent = new Intent();
        intent.putExtra("intent_value_a", bean);
        setResult(RESULT_OK, intent);
        ContextHandler.finish();
    }

    /**
     * 获取所有省份
     */
    private void getData() {
        new RequestUtils(this, null)
                .tag(TAG)
                .url("https://203.0.113.10/?service=User.GetProvince")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        list.clear();
                        List<TempleBean> beans = JSON.parseArray(response.getString("province"), TempleBean.class);
                        // In self-exam mode only provinces whose isshow equals 1 are kept. For
                        // example, a response with isshow values 1, 0, 1 leaves two chips;
                        // otherwise the whole response is used.
                        if (isSelfExam) {//自考
                            for (int i = 0; i < beans.size(); i++) {
                                if (beans.get(i).isshow == 1) {
                                    list.add(beans.get(i));
                                }
                            }
                        } else {
                            list.addAll(beans);
                        }

                        LogUtil.e("是否为自考" + isSelfExam);
                        // Chips are built only when setHaveData returns true, and it is passed
                        // whether any province passed the filter.
                        if (setHaveData(list.size() > 0 ? true : false)) {
                            doResult(list);
                        }
                    }
                });
    }


    private void doResult(List<TempleBean> list) {
        LayoutInflater mInflater = LayoutInflater.from(this);
        for (int i = 0; i < list.size(); i++) {
            final TempleBean bean = list.get(i);
            TextView tv = (TextView) mInflater.inflate(R.layout.flow_layout, flowLayout, false);
            tv.setText(bean.name);
            // Each listener captures its own bean, so a tap returns exactly the province shown on
            // that chip.
            tv.setOnClickListener(view -> onItemClick(bean));
            flowLayout.addView(tv);
        }
    }


}
