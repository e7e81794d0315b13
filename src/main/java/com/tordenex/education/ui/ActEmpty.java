/*
 * Empty-state screen. The title comes from the intent extra "intent_value_a" and the message from
 * "intent_value_b". The base-class helpers setStatue and setHaveData(false, msg) switch the screen
 * to the no-data view. Pull-to-refresh has nothing to reload.
 */
package com.tordenex.education.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;

import sing.MaterialRefreshLayout;
import sing.MaterialRefreshListener;
import sing.butterknife.BindView;

public class ActEmpty extends BaseActivity {
    @BindView(R.id.no_data)
    LinearLayout noData;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle(getIntent().getStringExtra("intent_value_a"));
        String msg = getIntent().getStringExtra("intent_value_b");

        setStatue(noData, recyclerView);
        setHaveData(false, msg);

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Ends the refresh at once so the indicator does not keep spinning, since there is
                // no data to fetch.
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    protected int getViewLayout() {
        return R.layout.base_layout;
    }
}
