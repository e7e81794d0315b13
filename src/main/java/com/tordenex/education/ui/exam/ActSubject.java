/*
 * Lists six fixed subject exercise titles for the TempleBean passed in "intent_value_a". The
 * titles are added in init and shown through MyAdapter. The bean only decides whether the screen
 * stays open and whether request runs, both at start and on pull-to-refresh.
 */
package com.tordenex.education.ui.exam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.TempleBean;

import java.util.ArrayList;
import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;
import sing.MaterialRefreshLayout;
import sing.MaterialRefreshListener;
import sing.butterknife.BindView;
import sing.util.ToastUtil;

public class ActSubject extends BaseActivity {

    /**
     * Titles shown in insertion order; the adapter holds this same list instance.
     */
    private List<String> list = new ArrayList<>();


    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;
    @BindView(R.id.no_data)
    LinearLayout noData;
    private MyAdapter adapter;
    TempleBean bean;


    @Override
    protected int getViewLayout() {
        return R.layout.base_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("科目习题");
        setStatue(noData, recyclerView);
        list.add("微观经济学习题");
        list.add("宏观经济学习题");
        list.add("政治经济学习题");
        list.add("计量经济学习题");
        list.add("国际金融");
        list.add("国际结算");
        adapter = new MyAdapter(this, list, R.layout.row_base_b);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        Intent intent = getIntent();
        if (intent != null) {
            bean = (TempleBean) intent.getExtras().getSerializable("intent_value_a");
        }
        // The listener is attached before the null check below, so a refresh calls request only
        // when the bean exists, and the spinner is stopped right after request returns.
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                if (bean != null){
                    request();
                    refreshLayout.finishRefresh();
                }
            }
        });
        // Without the bean there is nothing to load, so the activity closes and the first request
        // is skipped.
        if (bean == null) {
            ToastUtil.showShort("数据异常");
            ContextHandler.finish();
            return;
        }
        request();
    }

    private void request() {

    }

    class MyAdapter extends BaseAdapter<String> {

        public MyAdapter(Context context, List<String> list, int layout) {
            super(context, list, layout);
        }

        @Override
        protected void bindData(BaseViewHolder holder, String s, int itemPosition) {
            // The count comes from the row position: the first row shows 共12道题 and the sixth
            // 共17道题. Rows get no click handler.
            holder.setText(R.id.tv_title, s)
                    .setText(R.id.tv_sub, "共" + (itemPosition + 12) + "道题")
                    .setOnItemClickListener(null);
        }
    }
}
