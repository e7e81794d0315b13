/*
 * Lists the past exam papers for one subject, whose id arrives as an int under intent_value_a.
 * init() reads that id once and passes it to request() on the first load and on every
 * pull-to-refresh. request() posts the stored token and the id to Home.GetMystudyYearSY and
 * replaces the list contents with the parsed yearexam array. Tapping a row sends the whole paper
 * bean, serialized, to ActExerciseExample.
 */
package com.tordenex.education.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.ExercisesDateBean;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.listener.OnItemClickListener;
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

//科目习题
public class ActSelfExamExercisesList extends BaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;

    @BindView(R.id.no_data)
    LinearLayout noData;


    private List<ExercisesDateBean> list = new ArrayList<>();
    private MyAdapter adapter;

    @Override
    protected int getViewLayout() {
        return R.layout.base_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("科目习题");
        // The launching Intent must carry extras; ActSelfExamExercises supplies the subject id
        // under this key.
        int sid = getIntent().getExtras().getInt("intent_value_a");
        // Every row uses row_exercises_list, and the listener routes taps to onItemClick with the
        // row's bean.
        adapter = new MyAdapter(this,list, R.layout.row_exercises_list, (position, bean, tag) -> {
            onItemClick((ExercisesDateBean) bean);
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // The captured sid is reused, so a refresh always reloads the same subject.
                request(sid);
            }
        });
        setStatue(noData,recyclerView);
        request(sid);
    }

    private void onItemClick(ExercisesDateBean bean){
        Bundle bundle = new Bundle();
        // The bean itself is passed, so ActExerciseExample receives all of the paper's fields
        // without making another request.
        bundle.putSerializable("intent_value_a", bean);
        ContextHandler.toActivity(ActExerciseExample.class,bundle);
    }

    /**
     * 网络获取所有试卷
     */
    private void request(int sid){
        String token= (String) SharedPreferencesUtil.get("token","");
        new RequestUtils(this, refreshLayout)
                .tag(TAG)
                .parms(new ParmsBean("token",token))
                .parms(new ParmsBean("sid",sid))
                .url("https://203.0.113.10/?service=Home.GetMystudyYearSY")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        // The list is cleared before adding, so repeated refreshes do not
                        // duplicate papers.
                        list.clear();
                        list.addAll(JSON.parseArray(object.get("yearexam").toString(),ExercisesDateBean.class));
                        // notifyDataSetChanged runs only when setHaveData(list.size()>0) returns
                        // true.
                        if (setHaveData(list.size()>0))
                            adapter.notifyDataSetChanged();
                    }
                });
    }

    class MyAdapter extends BaseAdapter<ExercisesDateBean>{

        private OnItemClickListener listener;

        public MyAdapter(Context context, List<ExercisesDateBean> list, int itemLayoutId, OnItemClickListener onItemClickListener) {
            super(context, list, itemLayoutId);
            listener = onItemClickListener;
        }

        @Override
        protected void bindData(final BaseViewHolder holder, final ExercisesDateBean bean, final int position) {
            // Binds the paper's subject and date strings, and forwards a tap on the whole row with
            // the bound position and tag 0.
            holder.setText(R.id.tv_title,bean.subject)
                    .setText(R.id.tv_date,bean.dd)
                    .setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.OnClock(position, bean,0);
                }
                    });
        }
    }
}
