/*
 * Loads the user's study list with the saved token and, once it arrives, requests the subject list
 * for sid "6". Both replies are written to the log. After the first reply, setHaveData(false) is
 * called. The refresh layout is passed to both requests, and pull-to-refresh runs the two-step
 * chain again from the start.
 */
package com.tordenex.education.ui.me;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import sing.MaterialRefreshLayout;
import sing.MaterialRefreshListener;
import sing.butterknife.BindView;
import sing.util.LogUtil;
import sing.util.SharedPreferencesUtil;

/**
 * 我的题库
 */

public class ActMyLibrary extends BaseActivity {


    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.no_data)
    LinearLayout noData;

    @Override
    protected int getViewLayout() {
        return R.layout.base_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        _setTitle("我的题库");

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                request();
            }
        });

        // Registered before the first request so that the setHaveData call in the callback has its
        // views.
        setStatue(noData,recyclerView);

        request();
    }


    private void request() {
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, refreshLayout)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .url("https://203.0.113.10/?service=Home.GetMystudy")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        LogUtil.e(result.toString());
                        // Called with false whatever the reply holds.
                        setHaveData(false);
                        // The second request is started only from inside the first one's success
                        // callback, so it never runs if the first request fails.
                        request1("6");
                    }
                });
    }



    /**
     * Takes the subject id as a string; the only caller passes "6".
     */
    private void request1(String sid) {
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, refreshLayout)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .parms(new ParmsBean("sid", sid))
                .url("https://203.0.113.10/?service=Home.getMystudySubject")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        LogUtil.e(result.toString());
                    }
                });
    }
}
