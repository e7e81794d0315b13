/*
 * Lists the dated exercise sets for one subject and holds them back until the package is paid.
 * init reads the subject id and the certificate's payment fields from the extras written by
 * ActCertExercises, and request fetches the sets for that id, again on each pull-to-refresh. A
 * tapped row opens the exercise screen. When packing is non-zero and paystatus is 0, the tap
 * instead shows a dialog that leads to the order screen with request code 1000. A RESULT_OK from
 * the order screen marks the package paid here and returns RESULT_OK to the caller so it reloads.
 */
package com.tordenex.education.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.ExercisesDateBean;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.common.MaterialDialog;
import com.tordenex.education.listener.OnItemClickListener;
import com.tordenex.education.ui.exam.ActConfirmOrder;
import com.tordenex.education.ui.library.ActExerciseExample;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;
import sing.MaterialRefreshLayout;
import sing.MaterialRefreshListener;
import sing.butterknife.BindView;
import sing.util.SharedPreferencesUtil;

public class ActCertExercisesList extends BaseActivity
{
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;
    @BindView(R.id.no_data)
    LinearLayout noData;

    private List<ExercisesDateBean> list = new ArrayList<>();
    private MyAdapter adapter;

    // 支付相关
    private int packing;
    /**
     * 0 means unpaid; it is set to 1 here after a successful order, so later taps go straight to
     * the exercises.
     */
    private int paystatus;
    private int certId;
    private String name;
    private int score;

    @Override
    protected int getViewLayout()
    {
        return R.layout.base_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState)
    {
        _setTitle("科目习题");
        // getExtras is used directly, so this screen must be started with a bundle; sid is
        // captured by the refresh listener for later requests.
        int sid = getIntent().getExtras().getInt("intent_value_a");

        packing = getIntent().getExtras().getInt("intent_value_b");
        paystatus = getIntent().getExtras().getInt("intent_value_c");
        certId = getIntent().getExtras().getInt("intent_value_d");
        name = getIntent().getExtras().getString("intent_value_e");
        score = getIntent().getExtras().getInt("intent_value_f");

        // Only the item is forwarded to onItemClick, cast back to ExercisesDateBean; position and
        // flag are dropped.
        adapter = new MyAdapter(this, list, R.layout.row_exercises_list,
                (position, item, flag) -> onItemClick((ExercisesDateBean) item));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener()
        {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout)
            {
                request(sid);
            }
        });
        setStatue(noData, recyclerView);
        request(sid);
    }

    class MyAdapter extends BaseAdapter<ExercisesDateBean>
    {
        private OnItemClickListener listener;
        public MyAdapter(Context context, List<ExercisesDateBean> data, int itemLayoutId, OnItemClickListener listener)
        {
            super(context, data, itemLayoutId);
            this.listener = listener;
        }
        @Override
        protected void bindData(BaseViewHolder holder, ExercisesDateBean item, int position)
        {
            holder.setText(R.id.tv_title, item.subject)
                    .setText(R.id.tv_date, item.dd)
                    .setOnItemClickListener(v -> listener.OnClock(position, item, 0));
        }
    }

    private void onItemClick(ExercisesDateBean info)
    {
        // Payment is asked for only when packing is non-zero and paystatus is 0. With packing 0
        // the set opens whatever the status, and with paystatus 1 it opens too.
        if (packing != 0 && paystatus == 0)
        {
            new MaterialDialog.Builder(this, getSupportFragmentManager())
                    .setTitle("提示")
                    .setMsg("该套题需要先支付")
                    .setOnButtonClickListener((dialog, which) ->
                    {
                        // Only button 1 starts the order; any other button does nothing here.
                        if (which == 1)
                        {
                            // Bundle for the order screen: packing goes in as a double, score as a
                            // long, and the fixed value 3 goes under key f.
                            Bundle bundle = new Bundle();
                            bundle.putDouble("intent_value_a", packing);
                            bundle.putLong("intent_value_b", score);
                            bundle.putInt("intent_value_c", certId);
                            bundle.putString("intent_value_d", name);
                            bundle.putInt("intent_value_f", 3);
                            ContextHandler.toActivity(ActConfirmOrder.class, 1000, bundle);
                        }
                    })
                    .create()
                    .show();
        }
        else
        {
            Bundle bundle = new Bundle();
            // The whole set is handed to the exercise screen as a Serializable extra.
            bundle.putSerializable("intent_value_a", info);
            ContextHandler.toActivity(ActExerciseExample.class, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK)
        {
            // Marks the package paid without refetching, so the next tap opens the set; setResult
            // makes the previous screen reload once this one closes.
            paystatus = 1;
            setResult(RESULT_OK);
        }
    }

    private void request(int sid)
    {
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, refreshLayout)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .parms(new ParmsBean("sid", sid))
                .url("https://203.0.113.10/?service=Home.GetMycertYearSY")
                .setCallBack(false, new RequestCallBack()
                {
                    @Override
                    public void onSuccess(JSONObject object)
                    {
                        list.clear();
                        list.addAll(JSON.parseArray(object.get("yearexam").toString(), ExercisesDateBean.class));
                        // The adapter is notified only when setHaveData returns true, so an empty
                        // yearexam array skips the redraw.
                        if (setHaveData(list.size() > 0))
                            adapter.notifyDataSetChanged();
                    }
                });
    }

}
