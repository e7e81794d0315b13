/*
 * Shows the user's purchased study items as one collapsible group. init wires pull-to-refresh and
 * the empty-state button, then request sends the stored token. On success, every order of type 1
 * or 2 is gathered under a single TempBean header row. MyAdapter draws each header and, on every
 * bind, builds a nested MyAdapter1 list of that header's orders. Tapping a header flips its isShow
 * flag and rebinds that row.
 */
package com.tordenex.education.ui.me.purchased;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.MyBuyBean;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.ui.exam.ActExamGrades;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;
import sing.MaterialRefreshLayout;
import sing.MaterialRefreshListener;
import sing.butterknife.BindView;
import sing.util.SharedPreferencesUtil;

public class ActPurchased extends BaseActivity {

    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.no_data)
    LinearLayout noData;

    /**
     * Backing list shared with MyAdapter; request clears and refills it in place, so the adapter
     * keeps the same reference.
     */
    private List<TempBean> list = new ArrayList<>();
    private MyAdapter adapter;


    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("已购内容");
        setStatue(noData, recyclerView);

        adapter = new MyAdapter(this, list, R.layout.row_purchased);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                request();
            }
        });

        request();
        ((TextView) noData.findViewById(R.id.tv_hint)).setText("还没有购买任何学习资料哦");
        noData.findViewById(R.id.tv_ok).setVisibility(View.VISIBLE);
        ((TextView) noData.findViewById(R.id.tv_ok)).setText("立即购买");
        // The "buy now" button returns RESULT_OK to the caller and closes this screen, so the
        // opener can react to the result.
        noData.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                ContextHandler.finish();
            }
        });

    }


    private void request() {
        // Falls back to an empty string when no token is stored; the request is still sent.
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, refreshLayout)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .url("https://203.0.113.10/?service=User.GetMybuy")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // The "mybuy" field is parsed as an array of MyBuyBean. When parsing
                        // yields null, the current rows and empty state are left untouched.
                        List<MyBuyBean> list = JSON.parseArray(jsonObject.getString("mybuy"), MyBuyBean.class);
                        if (list != null) {
                            // The empty state follows the raw response size, before filtering. If
                            // every order has another type, the empty view stays hidden while the
                            // group row is empty.
                            setHaveData(list.size() > 0 ? true : false);
                            ActPurchased.this.list.clear();

                            // All kept orders go under one fixed header, which starts collapsed.
                            // Example: orders with types [1, 3, 2] leave the first and third in
                            // the header's list.
                            TempBean tb = new TempBean("健康管理师资格证", false);
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).orderType == 1 || list.get(i).orderType == 2) {
                                    tb.myBuyList.add(list.get(i));
                                }
                            }
                            // The header row is added even when no order matched, so the outer
                            // list holds exactly one row after each parsed response.
                            ActPurchased.this.list.add(tb);

                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Builds a fresh child adapter and layout manager over the given orders each time.
     * MyAdapter.bindData calls it on every bind, so toggling a header rebuilds its child list.
     */
    private void initRecyclerView(RecyclerView recyclerView, List<MyBuyBean> list) {
        MyAdapter1 adapter = new MyAdapter1(this, list, R.layout.row_purchased1);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    class MyAdapter extends BaseAdapter<TempBean> {
        public MyAdapter(Context context, List<TempBean> list, int resId) {
            super(context, list, resId);
        }

        @Override
        protected void bindData(BaseViewHolder holder, TempBean item, int position) {
            // The click captures this bind's item and position. Flipping isShow and notifying that
            // position reruns bindData, which applies the new visibility.
            holder.setText(R.id.tv, item.type).setOnChildClickListener(R.id.ll_parent, v -> {
                item.isShow = !item.isShow;
                notifyItemChanged(position);
            });

            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
            if (item.isShow) {
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
            // Runs whether the row is expanded or collapsed, so the child list is already filled
            // when the header opens.
            initRecyclerView(recyclerView, item.myBuyList);
        }
    }

    /**
     * 子布局
     */
    class MyAdapter1 extends BaseAdapter<MyBuyBean> {
        public MyAdapter1(Context context, List<MyBuyBean> list, int resId) {
            super(context, list, resId);
        }

        @Override
        protected void bindData(BaseViewHolder holder, MyBuyBean item, int position) {
            // Only order types 1 (exam) and 2 (certificate) set anything. Rows of other types keep
            // whatever their views last held.
            if (item.orderType == 1) {
                if (item.exam != null) {
                    // A row click opens the exam grades screen with the exam name and id. For
                    // etype 1 or 3 it also adds that etype; any other etype leaves intent_value_c
                    // out.
                    holder.setText(R.id.tv, item.exam.getName()).setOnItemClickListener(v -> {
                        Bundle bundle = new Bundle();
                        bundle.putString("intent_value_a", item.exam.name);
                        bundle.putInt("intent_value_b", item.exam.examid);
                        if (item.exam.etype == 1) {
                            bundle.putInt("intent_value_c", 1);
                        } else if (item.exam.etype == 3) {
                            bundle.putInt("intent_value_c", 3);
                        }
                        // Navigation is skipped when the exam name is empty, even though the
                        // bundle was already built.
                        if (!TextUtils.isEmpty(item.exam.getName())) {
                            ContextHandler.toActivity(ActExamGrades.class, bundle);
                        }
                    });
                }
            } else if (item.orderType == 2) {
                if (item.cert != null) {
                    // Certificate rows show the name only and get no click handler.
                    holder.setText(R.id.tv, item.cert.getName());
                }
            }
        }
    }


    /**
     * Header row model: the title text, the expanded flag that the header click flips, and the
     * orders listed beneath it.
     */
    class TempBean implements Serializable {
        public String type;
        public boolean isShow;
        public List<MyBuyBean> myBuyList;

        public TempBean(String type, boolean isShow) {
            this.type = type;
            this.isShow = isShow;
            myBuyList = new ArrayList<>();
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.base_layout;
    }

}
