/*
 * Shows a pull-to-refresh list of videos fetched from the server, with a type filter applied on
 * the client. Each load replaces the raw result in temp. setList then copies either all of temp or
 * only the entries whose vtype matches the chosen type into list. The adapter renders list, and
 * that same list instance is shared with it. Tapping a row sends a token update request and logs
 * in to JMessageClient. From the login callback it opens ActLiving with the tapped VideoBean.
 */
package com.tordenex.education.ui.live;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.MyApplication;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseFragment;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.bean.VideoBean;
import com.tordenex.education.common.CustomPopWindow;
import com.tordenex.education.listener.OnItemClickListener;
import com.tordenex.education.util.GlideUtil;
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

public class FragLivingList extends BaseFragment {

    /**
     * Used as the request tag for both calls made from this fragment.
     */
    private final String TAG = FragLivingList.class.getSimpleName();
    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.no_data)
    LinearLayout noData;

    private MyAdapter adapter;

    /**
     * Same instance the adapter was built with, so it is only cleared and refilled, never
     * reassigned; otherwise notifyDataSetChanged would redraw a stale list.
     */
    private List<VideoBean> list = new ArrayList<>();
    /**
     * Holds the unfiltered server result; setList reads it each time the filter changes, so
     * filtering needs no new request.
     */
    private List<VideoBean> temp = new ArrayList<>();
    /**
     * Current filter value, remembered so a refresh re-applies it; 3 means no filtering.
     */
    private int type = 3;
    @Override
    protected int getViewLayout() {
        return R.layout.base_layout;
    }

    @Override
    protected void init(View view) {
        toolbar.setVisibility(View.GONE);
        setStatue(noData, recyclerView);

        // Position and clickType are dropped; only the row's item, cast to VideoBean, reaches
        // clickItem.
        adapter = new MyAdapter(getActivity(), list, R.layout.row_living_list, (int i, Object data, int clickType) -> clickItem(i, (VideoBean) data));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A pull-to-refresh runs the same request as the first load in init.
                request();
            }
        });
        request();

    }

    private void request() {
        // Token comes from shared preferences here, while clickItem reads it from MyApplication
        // instead.
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(getActivity(), refreshLayout)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .parms(new ParmsBean("listType", 2))
                .url("https://api.example/?service=Video.GetList")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                        temp.clear();
                        // The parsed list replaces temp outright; passing null as the pop window
                        // keeps the last chosen filter.
                        temp= JSON.parseArray(jsonObject.get("videos").toString(), VideoBean.class);
                        setList(null,type);
                    }
                });
    }

    /**
     * Optional popWindow is dismissed when the filter is picked from one. For example, if temp has
     * vtype 1, 2, 1, type 1 leaves two items in list and type 3 leaves all three.
     */
    private void setList(CustomPopWindow popWindow, int type) {
        this.type=type;
        if (popWindow != null) {
            popWindow.dissmiss();
        }
        list.clear();
        // type 3 shows every video, other values filter by vtype
        if (type == 3) {
            list.addAll(temp);
        } else {
            for (int i = 0; i < temp.size(); i++) {
                if (temp.get(i).vtype.equals(type)) {
                    list.add(temp.get(i));
                }
            }
        }
        // The adapter is notified only when setHaveData, given whether any item survived the
        // filter, returns true.
        if (setHaveData(list.size() > 0 ? true : false)) {
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Three steps run in order: the update request, then JMessageClient login in its success
     * callback, then ActLiving from the login callback, which opens whatever responseCode is.
     */
    private void clickItem(int i, VideoBean date) {
        String token= MyApplication.getInstance().getToken();
        new RequestUtils(getActivity(), refreshLayout)
                .tag(TAG)
                .url("https://203.0.113.10/?service=User.Jiguang_update")
                .parms(new ParmsBean("token",token))
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        JMessageClient.login("keju"+MyApplication.getInstance().getUserId_2(), "password", new BasicCallback() {
                            @Override
                            public void gotResult(int responseCode, String responseMessage) {
                                Bundle bundle = new Bundle();
                                // The tapped item is passed under "intent_value_a" for the next
                                // screen to read.
                                bundle.putSerializable("intent_value_a", date);
                                ContextHandler.toActivity(ActLiving.class, bundle);
                            }
                        });
                    }
                });


    }
    static class MyAdapter extends BaseAdapter<VideoBean> {
        private OnItemClickListener listener;

        public MyAdapter(Context context, List<VideoBean> list, int layoutID, OnItemClickListener listener) {
            super(context, list, layoutID);
            this.listener = listener;
            // Stored for image loading, where it is cast to Activity; the fragment passes
            // getActivity().
            this.context = context;
        }

        private Context context;


        @Override
        protected void bindData(BaseViewHolder holder, VideoBean date, int i) {
            TextView tvPrice = (TextView) holder.getView(R.id.tv_price);
            // ptype 0 checks payStatus, ptype 1 checks packingPayStatus, and ptype 2 shows
            // purchased only if both are 1. For example, ptype 2 with packingPayStatus 1 and
            // payStatus 0 shows the price. Any other ptype leaves tv_price untouched.
            if (date.ptype==0){
                if (date.payStatus==0){
                    tvPrice.setText("￥"+date.price+"元");
                }else {
                    tvPrice.setText("已购买");
                }
            }else if (date.ptype==1){
                if (date.packingPayStatus==0){
                    tvPrice.setText("￥"+date.price+"元");
                }else {
                    tvPrice.setText("已购买");
                }
            }else if (date.ptype==2){
                if (date.packingPayStatus==1&&date.payStatus==1){
                    tvPrice.setText("已购买");
                }else {
                    tvPrice.setText("￥"+date.price+"元");
                }
            }
            holder
                    .setText(R.id.tv_title, date.name)
                    .setText(R.id.tv_num, "本套课程共" + date.num + "堂课")
                    .setText(R.id.tv_type, date.ptypename)
                    .setImageByUrl(R.id.iv_icon, new BaseViewHolder.HolderImageLoader(date.cover) {

                        @Override
                        public void displayImage(Context context, ImageView imageView, String url) {
                            GlideUtil.loadSquareNoline((Activity) MyAdapter.this.context, url, imageView);
                        }
                    }).setOnItemClickListener(v -> listener.OnClock(i, date, 0));


        }
    }
}
