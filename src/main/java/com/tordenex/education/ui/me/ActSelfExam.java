/*
 * Lists the user's practice exams loaded from the server, and lets each row continue the exam, buy
 * it, or open the finished paper. request() loads the exam list together with a score and a price.
 * It keeps those two values in fields, and exam() and buy() later copy them into the bundles they
 * build. Screens started for a result (1000 for buying, 1001 for taking the exam) call request()
 * again on return, so the rows show fresh state. Both init and pull-to-refresh load through
 * request().
 */
package com.tordenex.education.ui.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sing.MaterialProgressBar;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.Example;
import com.tordenex.education.bean.MyCertExamBean;
import com.tordenex.education.bean.MyStudyBean;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.ui.exam.ActConfirmOrder;
import com.tordenex.education.ui.exam.ActExamGrades;
import com.tordenex.education.ui.exam.ActExaming;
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

public class ActSelfExam extends BaseActivity {
    @BindView(R.id.no_data)
    LinearLayout       noData;
    @BindView(R.id.recycler_view)
    RecyclerView       recyclerView;
    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;

    /**
     * Set by each successful request() before the rows are rebuilt, so any row's button forwards
     * the score and price of the most recent response.
     */
    long   score;
    double price;
    private MyAdapter             adapter;
    /**
     * Backing data for the adapter; request() clears and refills this same instance instead of
     * assigning a new list to the field.
     */
    private List<MyCertExamBean> list  = new ArrayList<>();

    @Override
    protected int getViewLayout() { return R.layout.base_layout; }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("我的模拟考题");
        setStatue(noData, recyclerView);
        adapter = new MyAdapter(this, list, R.layout.row_cert_exam);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                request();
            }
        });
        request();
    }

    private void request() {
        // The token defaults to an empty string when none is stored, and the request is still
        // sent.
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, refreshLayout).tag(TAG)
                .parms(new ParmsBean("token", token))
                .url("https://203.0.113.10/?service=User.GetMyStudyExam")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // Score and price are read before the list is replaced, so the buttons
                        // bound to the new rows forward values from this same response.
                        score = jsonObject.getLong("score");
                        price = jsonObject.getDouble("price");
                        List<MyCertExamBean> data = JSON.parseArray(jsonObject.get("exam").toString(), MyCertExamBean.class);
                        list.clear();
                        list.addAll(data);
                        // The adapter is notified only when setHaveData returns true for the
                        // non-empty check; with an empty exam array the list is still cleared.
                        if (setHaveData(list.size() > 0)) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Fetches the question library for one exam, then opens ActExaming with request code 1001.
     * Keys a to f carry the price, the score, the exam id, a MyStudyBean holding the subject as
     * its name, the parsed questions and a fixed 1.
     */
    private void exam(MyCertExamBean bean) {
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, null).tag(TAG)
                .parms(new ParmsBean("token", token))
                .parms(new ParmsBean("examid", bean.examid))
                .url("https://203.0.113.10/?service=User.GetMyStudyExamS")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        List<Example> data = JSON.parseArray(jsonObject.getString("lib"), Example.class);
                        Bundle bundle = new Bundle();
                        bundle.putDouble("intent_value_a", price);
                        bundle.putLong("intent_value_b", score);
                        bundle.putInt("intent_value_c", bean.examid);
                        MyStudyBean studyBean = new MyStudyBean();
                        studyBean.name = bean.subject;
                        bundle.putSerializable("intent_value_d", studyBean);
                        bundle.putSerializable("intent_value_e", (Serializable) data);
                        bundle.putInt("intent_value_f", 1);
                        ContextHandler.toActivity(ActExaming.class, 1001, bundle);
                    }
                });
    }

    /**
     * Binds one row per exam and chooses the button by two flags. When isfinish == 1 the row shows
     * 100% and offers the paper if ispay == 1, or a purchase otherwise. In any other case progress
     * comes from a stored count and the button continues the exam.
     */
    class MyAdapter extends BaseAdapter<MyCertExamBean> {
        public MyAdapter(Context context, List<MyCertExamBean> data, int layoutResID) {
            super(context, data, layoutResID);
        }

        @Override
        protected void bindData(BaseViewHolder holder, MyCertExamBean bean, final int position) {
            holder.setText(R.id.tv_subject, bean.subject)
                    .setText(R.id.tv_total, "共" + bean.c + "题");

            if (bean.isfinish == 1) {
                holder.setText(R.id.tv_progress, "当前进度100%");
                ((MaterialProgressBar) holder.getView(R.id.progress_bar)).setProgress(100);
                holder.setText(R.id.tv_finish_num, "已完成" + bean.c);
                if (bean.ispay == 1) {
                    holder.setText(R.id.tv_btn, "查看试卷");
                    holder.setOnChildClickListener(R.id.tv_btn, v -> lookAnswer(bean));
                } else {
                    holder.setText(R.id.tv_btn, "购买");
                    holder.setOnChildClickListener(R.id.tv_btn, v -> buy(bean));
                }
            } else {
                // The answered-question count is read from SharedPreferences under "type1," plus
                // the exam id, and defaults to 0 for an exam never started.
                int finishNum = (int) SharedPreferencesUtil.get("type1," + bean.examid, 0);
                int zong = finishNum * 100;
                // Integer division truncates the percentage: 7 answered of 20 gives 700 / 20 =
                // 35%, and 1 of 3 gives 100 / 3 = 33%.
                String progress = (zong / bean.c) + "%";
                if (progress.contains(".")) {
                    progress = progress.substring(0, progress.indexOf(".")) + "%";
                }
                holder.setText(R.id.tv_progress, "当前进度" + progress);
                ((MaterialProgressBar) holder.getView(R.id.progress_bar)).setProgress(zong / bean.c);
                holder.setText(R.id.tv_finish_num, "已完成" + finishNum);
                holder.setText(R.id.tv_btn, "继续做题");
                holder.setOnChildClickListener(R.id.tv_btn, v -> exam(bean));
            }
        }
    }

    /**
     * Opens the graded paper with the subject, the exam id and a fixed 1, without waiting for a
     * result.
     */
    private void lookAnswer(MyCertExamBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_value_a", bean.subject);
        bundle.putInt("intent_value_b", bean.examid);
        bundle.putInt("intent_value_c", 1);
        ContextHandler.toActivity(ActExamGrades.class, bundle);
    }

    /**
     * Opens order confirmation with request code 1000, carrying the same price and score as exam()
     * plus the subject as a plain string.
     */
    private void buy(MyCertExamBean bean) {
        Bundle bundle = new Bundle();
        bundle.putDouble("intent_value_a", price);
        bundle.putLong("intent_value_b", score);
        bundle.putInt("intent_value_c", bean.examid);
        bundle.putString("intent_value_d", bean.subject);
        bundle.putInt("intent_value_f", 1);
        ContextHandler.toActivity(ActConfirmOrder.class, 1000, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return from buying reloads only on RESULT_OK, while a return from the exam screen
        // reloads whatever the result code.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            request();
        } else if (requestCode == 1001) {
            request();
        }
    }
}
