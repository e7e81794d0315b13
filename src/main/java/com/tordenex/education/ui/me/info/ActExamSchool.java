/*
 * Shows the schools of one province in a list and returns the one the user taps as an activity
 * result. The province id comes from the launching intent, and without it the screen closes
 * straight away. The same id is used for the first load and for every pull-to-refresh, and each
 * response replaces the list that the adapter displays.
 */
package com.tordenex.education.ui.me.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.bean.TempleBean;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;
import sing.MaterialRefreshLayout;
import sing.MaterialRefreshListener;
import sing.butterknife.BindView;
import sing.util.ToastUtil;

/**
 * 选择报考院校——单选
 */
public class ActExamSchool extends BaseActivity {

    @BindView(R.id.no_data)
    LinearLayout noData;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;

    /**
     * Shared with the adapter by reference, so getData changes it in place and then notifies the
     * adapter instead of creating a new list.
     */
    private List<TempleBean> list;
    private MyAdapter adapter;


    @Override
    protected int getViewLayout() {
        return R.layout.base_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        list = new ArrayList<>();
        _setTitle("主考院校");
        setStatue(noData, recyclerView);
        //获取传过来的省份id
        String provinceId = getIntent().getExtras().getString("intent_value_a");
        // An empty or missing id finishes the activity and returns before the adapter and refresh
        // listener are set up, so no request is sent.
        if (TextUtils.isEmpty(provinceId)) {
            ToastUtil.showShort("请重新选择报考省份");
            ContextHandler.finish();
            return;
        }

        adapter = new MyAdapter(this, list, R.layout.row_exam_school);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Refresh reuses the province id captured in init, so it reloads the same
                // province.
                getData(provinceId);
            }
        });
        getData(provinceId);

    }

    private void getData(String id) {
        new RequestUtils(this, refreshLayout)
                .tag(TAG)
                .parms(new ParmsBean("pid", id))
                .url("https://203.0.113.10/?service=User.GetSchool")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Clearing first makes each load replace the rows instead of appending to
                        // them.
                        list.clear();
                        List<TempleBean> items = JSON.parseArray(response.getString("school"), TempleBean.class);
                        list.addAll(items);
                        // The adapter is notified only when setHaveData returns true for a
                        // non-empty list.
                        if (setHaveData(list.size() > 0 ? true : false)) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }


    /**
     * As a non-static inner class, it can call the activity's setResult directly from a row click.
     */
    class MyAdapter extends BaseAdapter<TempleBean> {

        public MyAdapter(Context context, List<TempleBean> list, int itemViewResource) {
            super(context, list, itemViewResource);
        }

        @Override
        protected void bindData(BaseViewHolder holder, final TempleBean bean, int position) {

            holder.setText(R.id.tv, bean.name)
                    .setOnChildClickListener(R.id.tv, v -> {
                        Intent intent = new Intent();
                        // The tapped school goes back under intent_value_a with RESULT_OK, which
                        // ActExamInfo handles as request 1002.
                        intent.putExtra("intent_value_a", bean);
                        setResult(RESULT_OK, intent);
                        ContextHandler.finish();
                    });

        }
    }

}
