/*
 * Shows a list of downloaded items, each row with a title and a question-count line. The titles
 * come from a fixed list of five identical strings built in init, and the adapter binds them to
 * row_base_b rows. Pull-to-refresh and load-more are wired up but finish at once without changing
 * the list.
 */
package com.tordenex.education.ui.me.downloaded;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;
import sing.MaterialRefreshLayout;
import sing.MaterialRefreshListener;
import sing.butterknife.BindView;

/**
 * 已下载内容
 */
public class ActDownloaded extends BaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private MyAdapter adapter;

    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;

    private List<String> list = new ArrayList<>();

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("已下载内容");

        // Five copies of one title fill the list; nothing is read from storage here.
        list.add("国际贸易2018自考模拟试卷");
        list.add("国际贸易2018自考模拟试卷");
        list.add("国际贸易2018自考模拟试卷");
        list.add("国际贸易2018自考模拟试卷");
        list.add("国际贸易2018自考模拟试卷");

        adapter = new MyAdapter(this,list,R.layout.row_base_b);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                refreshLayout.finishRefresh();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                refreshLayout.finishRefreshLoadMore();
            }
        });
    }

    /**
     * Binds each title string together with a question count derived from the row position.
     */
    class MyAdapter extends BaseAdapter<String>{

        public MyAdapter(Context context, List<String> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        protected void bindData(BaseViewHolder holder, String data, final int position) {
            // The count is position + 13, so rows 0 to 4 read 共13道题 through 共17道题.
            holder.setText(R.id.tv_title,data)
                    .setText(R.id.tv_sub,"共" + (position+13) + "道题" )
                    .setOnItemClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
        }
    }

    @Override
    protected int getViewLayout() {
        // Uses the shared base_layout rather than a layout specific to this screen.
        return R.layout.base_layout;
    }

}
