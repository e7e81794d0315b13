/*
 * Shows the user's saved study materials as a list whose rows can be selected in an edit mode and
 * then removed. Each CollectedBean row carries an isChoose flag that drives its radio button, and
 * checkedIds holds the ids of the selected rows; the two must change together. Row taps, chooseAll
 * and cancel update both, then call setDelete. setDelete derives the select-all checkbox and the
 * delete button from how many ids are selected. delete removes the selected rows and then calls
 * cancel to leave edit mode.
 */
package com.tordenex.education.ui.me.collected;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sing.MaterialProgressBar;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.CollectedBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;
import sing.MaterialRefreshLayout;
import sing.MaterialRefreshListener;
import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.LogUtil;

/**
 * 我的收藏
 */
public class ActCollected extends BaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.no_data)
    LinearLayout noData;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    private MyAdapter adapter;

    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;
    @BindView(R.id.cb_choose_all)
    CheckBox cbChooseAll;
    @BindView(R.id.tv_delete)
    TextView tvDelete;

    /**
     * Rows shown by the adapter; delete removes every row whose id is in checkedIds, so two rows
     * that share an id are removed together.
     */
    private List<CollectedBean> list = new ArrayList<>();
    /**
     * 记录当前点击了，后期删除时从集合中移除
     */
    private List<Integer> checkedIds = new ArrayList<>();

    /**
     * 记录当前页面通过点击全选按钮，实现 选中全部与取消选中
     */
    private boolean isClickAll = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("我的收藏");

        setStatue(noData, recyclerView);
        setHaveData(false);

        ((TextView) noData.findViewById(R.id.tv_hint)).setText("还没有收藏任何学习资料哦");
        ((TextView) noData.findViewById(R.id.tv_ok)).setText("立即收藏");
        // The no-data view's button is made visible here. Its click sets RESULT_OK so an activity
        // that started this one for a result can react, then closes the screen through
        // ContextHandler.
        noData.findViewById(R.id.tv_ok).setVisibility(View.VISIBLE);
        noData.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                ContextHandler.finish();
            }
        });

        // Four fixed entries fill the list, all starting unselected.
        list.add(new CollectedBean(12, false, "微观经济学习题", 23, "10时12分"));
        list.add(new CollectedBean(123, false, "宏观经济学习题", 70, "4时02分"));
        list.add(new CollectedBean(1, false, "微观经济学习题", 50, "10时12分"));
        list.add(new CollectedBean(32, false, "宏观经济学习题", 10, "4时02分"));

        adapter = new MyAdapter(this, list, R.layout.row_collected);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Both refresh and load-more end at once and fetch no data, so the list changes only
        // through delete.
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

        // This listener only logs; the selection logic is in chooseAll, which is bound to clicks.
        // setDelete calls setChecked, which fires this listener but not the click handler.
        cbChooseAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtil.e("" + isChecked);
            }
        });
    }

    /**
     * Toggles between selecting every row and clearing all selections. checkedIds is rebuilt from
     * scratch each time, so no stale id survives; with 4 rows, the first click marks all 4 and
     * adds 4 ids, and the next click clears both. setDelete then recomputes isClickAll from the
     * counts, and the adapter shows the radio buttons and rebinds.
     */
    @OnClick(R.id.cb_choose_all)
    public void chooseAll() {
        if (list == null) return;

        isClickAll = !isClickAll;

        checkedIds.clear();

        if (isClickAll) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).isChoose = true;
                checkedIds.add(list.get(i).id);
            }

        } else {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).isChoose = false;
            }
        }
        setDelete();
        adapter.setShowRadioButton(true);
    }

    /**
     * Leaves edit mode by hiding the top bar and installing the right-hand 编辑 action, whose click
     * reopens edit mode with the radio buttons shown and isClickAll reset. It then unselects every
     * row and empties checkedIds, so setDelete hides the delete button before the radio buttons
     * are hidden.
     */
    @OnClick(R.id.tv_cancle)
    public void cancel() {
        isClickAll = false;

        llTop.setVisibility(View.GONE);
        _setRight("编辑", view -> {
            llTop.setVisibility(View.VISIBLE);
            _setHintRight();
            isClickAll = false;
            adapter.setShowRadioButton(true);
        });

        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isChoose = false;
        }

        checkedIds.clear();
        setDelete();
        adapter.setShowRadioButton(false);
    }

    @OnClick(R.id.tv_delete)
    public void delete() {
        if (checkedIds == null || checkedIds.size() == 0) return;

        // The iterator's own remove lets the list shrink during the loop without a
        // ConcurrentModificationException.
        Iterator<CollectedBean> it = list.iterator();
        while (it.hasNext()) {
            CollectedBean s = it.next();
            if (checkedIds.contains(s.id)) {
                it.remove();
            }
        }

        checkedIds.clear();
        adapter.notifyDataSetChanged();
        // cancel resets the selection state and leaves edit mode after the removal.
        if (checkedIds.size()==0) cancel();
    }

    /*根据选中数量更新全选框与删除按钮*/
    private void setDelete() {

        // The select-all box is checked only when every row is selected: with 4 rows, 4 ids gives
        // true and 3 ids gives false. The delete button stays visible while at least one id is
        // held.
        if (checkedIds.size() == list.size()) {
            isClickAll = true;
        } else {
            isClickAll = false;
        }

        cbChooseAll.setChecked(isClickAll);

        if (checkedIds.size() > 0) {
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            tvDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Binds CollectedBean rows; the single isShow flag sets radio button visibility for every row
     * at once.
     */
    class MyAdapter extends BaseAdapter<CollectedBean> {

        public MyAdapter(Context context, List<CollectedBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        private boolean isShow = false;

        /**
         * Changing isShow rebinds every row, so the new visibility appears on screen.
         */
        public void setShowRadioButton(boolean isShow) {
            this.isShow = isShow;
            notifyDataSetChanged();
        }

        @Override
        protected void bindData(BaseViewHolder holder, final CollectedBean data, final int position) {

            MaterialProgressBar progressBar = (MaterialProgressBar) holder.getView(R.id.progress_bar);
            progressBar.setProgress(data.progress);


            // The radio button is reset from isChoose on each bind, so a recycled view shows its
            // current row's state.
            RadioButton rb = (RadioButton) holder.getView(R.id.rb_choose);
            rb.setChecked(data.isChoose);
            rb.setVisibility(isShow ? View.VISIBLE : View.GONE);

            holder.setText(R.id.tv_title, data.title)
                    .setText(R.id.tv_progress, "当前进度 " + data.progress + "%")
                    .setText(R.id.tv_duration, "时长 " + data.duration)
                    .setOnChildClickListener(R.id.rb_choose, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap flips isChoose and keeps checkedIds in step: a newly chosen id
                            // is added once, and an unchosen one is removed. setDelete then
                            // refreshes the select-all box and the delete button.
                            data.isChoose = !data.isChoose;
                            notifyItemChanged(position);
                            if (data.isChoose && !checkedIds.contains(data.id)) {
                                checkedIds.add(data.id);
                            } else {
                                // The Integer cast selects List.remove(Object), so the id value is
                                // removed rather than the element at that index.
                                checkedIds.remove((Integer) data.id);
                            }
                            setDelete();
                        }
                    });
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.act_collected;
    }

}
