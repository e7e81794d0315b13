package com.tordenex.education.ui.exam;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;

import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.TempleBean;

import java.util.ArrayList;
import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;
import sing.butterknife.BindView;
import sing.util.ToastUtil;

public class ActSelfExamPro extends BaseActivity {
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.nav_view)
    NavigationView navView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView1;
    private RecyclerView recyclerView2;
    private List<String> list1;
    private List<String> list2;
    private MyAdapter1 adapter1;
    private MyAdapter2 adapter2;

    @Override
    protected int getViewLayout() {
        return R.layout.act_self_exam_pro;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("自考专业课");
        _setRight("更改资料", v -> ToastUtil.showShort("更改资料"));

        list1 = new ArrayList<>();
        list2 = new ArrayList<>();

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        recyclerView2 = (RecyclerView) navView.getHeaderView(0).findViewById(R.id.recycler_view1);
        for (int i = 0; i < 50; i++) {
            list1.add("模拟数据" + i);
        }
        adapter1 = new MyAdapter1(this, list1, R.layout.row_self_exam_pro1);
        recyclerView1.setAdapter(adapter1);
        recyclerView1.setLayoutManager(new LinearLayoutManager(this));

        adapter2 = new MyAdapter2(this, list2, R.layout.row_self_exam_pro2);
        recyclerView2.setAdapter(adapter2);
        recyclerView2.setLayoutManager(new LinearLayoutManager(this));
    }

    private void notifyDataChanged(String pro) {
        list2.clear();
        for (int i = 0; i < 50; i++) {
            list2.add(pro + ":" + i);
        }
        adapter2.notifyDataSetChanged();
        recyclerView2.postDelayed(() -> drawerLayout.openDrawer(Gravity.END), 300);
    }

    class MyAdapter1 extends BaseAdapter<String> {

        public MyAdapter1(Context mContext, List<String> mList, int mLayoutId) {
            super(mContext, mList, mLayoutId);
        }

        @Override
        protected void bindData(BaseViewHolder holder, String item, int position) {
            holder.setText(R.id.tv_pro, item)
                    .setText(R.id.tv_pro_num, position + 2 + "个专业")
                    .setOnItemClickListener(v -> notifyDataChanged(item));
        }
    }

    class MyAdapter2 extends BaseAdapter<String> {

        public MyAdapter2(Context mContext, List<String> mList, int mLayoutId) {
            super(mContext, mList, mLayoutId);
        }

        @Override
        protected void bindData(BaseViewHolder holder, String item, int position) {
            holder.setText(R.id.tv, item)
                    .setOnItemClickListener(v -> {
                        drawerLayout.closeDrawer(Gravity.END);
                        TempleBean bean = new TempleBean();
                        bean.name = item;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("intent_value_a", bean);
                        ContextHandler.toActivity(ActSubject.class, bundle);
                    });
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }
}
