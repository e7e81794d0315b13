/*
 * Fills a list with 50 placeholder entries; tapping one rebuilds a second list inside the
 * right-hand navigation drawer and opens the drawer. Tapping an entry in the drawer closes it and
 * opens ActSubject with a TempleBean named after that entry. The drawer is locked closed, so only
 * this code opens it, and the back key closes an open drawer before leaving the screen.
 */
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
    RecyclerView recyclerView;
    private RecyclerView navRecyclerView;
    private List<String> proList;
    private List<String> navList;
    private MyAdapter1 proAdapter;
    private MyAdapter2 navAdapter;

    @Override
    protected int getViewLayout() {
        return R.layout.act_self_exam_pro;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("自考专业课");
        // The right title action only shows a toast.
        _setRight("更改资料", v -> ToastUtil.showShort("更改资料"));

        proList = new ArrayList<>();
        navList = new ArrayList<>();

        // LOCK_MODE_LOCKED_CLOSED stops the user from swiping the drawer open, but openDrawer
        // still works from code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // The drawer's list lives in the first header view of the NavigationView, not in its menu.
        navRecyclerView = (RecyclerView) navView.getHeaderView(0).findViewById(R.id.recycler_view1);
        for (int i = 0; i < 50; i++) {
            proList.add("模拟数据" + i);
        }
        proAdapter = new MyAdapter1(this, proList, R.layout.row_self_exam_pro1);
        recyclerView.setAdapter(proAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        navAdapter = new MyAdapter2(this, navList, R.layout.row_self_exam_pro2);
        navRecyclerView.setAdapter(navAdapter);
        navRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Replaces the drawer entries with 50 derived ones; for example, the entry 模拟数据3 yields
     * 模拟数据3:0 through 模拟数据3:49.
     */
    private void notifyDataChanged(String pro) {
        navList.clear();
        for (int i = 0; i < 50; i++) {
            navList.add(pro + ":" + i);
        }
        navAdapter.notifyDataSetChanged();
        // The drawer opens 300 ms after the data change, posted on the drawer's list view.
        navRecyclerView.postDelayed(() -> drawerLayout.openDrawer(Gravity.END), 300);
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
                        // The drawer is closed before moving to ActSubject, so it is shut when the
                        // user comes back.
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
        // An open drawer absorbs the back key; only a closed drawer lets the activity go back.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }
}
