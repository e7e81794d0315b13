/*
 * Shows a fixed list of three public-course names in a vertical RecyclerView, one name per row.
 */
package com.tordenex.education.ui.exam;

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
import sing.butterknife.BindView;

public class ActSelfExamPub extends BaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private List<String> list;
    private MyAdapter adapter;

    @Override
    protected int getViewLayout() {
        return R.layout.self_exam_pub;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("自考公共课");
        _setRight("更改资料", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The entries are built in code rather than fetched, and the order they are added in is
        // the order they are shown.
        list = new ArrayList<>();
        list.add("中国近代史");
        list.add("马哲");
        list.add("英语");
        adapter = new MyAdapter(this, list, R.layout.row_self_exam_pub);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Binds each course name into the row's tv text view.
     */
    class MyAdapter extends BaseAdapter<String> {

        public MyAdapter(Context mContext, List<String> mList, int mLayoutId) {
            super(mContext, mList, mLayoutId);
        }

        @Override
        protected void bindData(BaseViewHolder holder, String item, int position) {
            // Each row gets a click listener whose body does nothing.
            holder.setText(R.id.tv, item)
                    .setOnItemClickListener(v -> {

                    });
        }
    }
}
