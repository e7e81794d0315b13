/*
 * Lists the user's certification mock exams, fetched with the saved token. The same reply carries
 * a score and a price, which are kept in fields and passed to the exam and purchase screens. Each
 * row shows progress. A finished exam shows 100% and either a view-paper button (if paid or
 * packing is non-zero) or a buy button. An unfinished exam shows the progress count stored locally
 * under "type3,<examid>" and a continue button, which fetches the question bank and opens
 * ActExaming. Coming back from ActConfirmOrder with RESULT_OK (request 1000), or from ActExaming
 * in any way (request 1001), reloads the list.
 */
package com.tordenex.education.ui.me;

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
import com.tordenex.education.bean.MyCertBean;
import com.tordenex.education.bean.MyCertExamBean;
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

/**
 * 资格认证模拟考题
 */

public class ActCertExam extends BaseActivity {


    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.no_data)
    LinearLayout noData;

    private MyAdapter adapter;
    /**
     * This instance is handed to the adapter, so request refills it in place instead of replacing
     * it.
     */
    private List<MyCertExamBean> list = new ArrayList<>();

    /**
     * Both fields come from the latest list reply and are shared by every row; exam and buy read
     * them when a button is tapped.
     */
    long score;
    double price;

    @Override
    protected int getViewLayout() {
        return R.layout.base_layout;
    }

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
        // Loaded once at start; after that, reloads come from pull-to-refresh and
        // onActivityResult.
        request();
    }

    private void request() {
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, refreshLayout)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .url("https://203.0.113.10/?service=User.GetMyCertExam")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        score = result.getLong("score");
                        price = result.getDouble("price");
                        // The "exam" value is turned back into JSON text and parsed as an array of
                        // MyCertExamBean.
                        List<MyCertExamBean> exams = JSON.parseArray(result.get("exam").toString(), MyCertExamBean.class);

                        list.clear();
                        list.addAll(exams);

                        // The adapter is only notified when setHaveData, given whether the list
                        // has rows, returns true.
                        if (setHaveData(list.size() > 0)) {
                            adapter.notifyDataSetChanged();
                        }

                    }
                });
    }


    private void exam(MyCertExamBean data) {
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, null)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .parms(new ParmsBean("examid", data.examid))
                .url("https://203.0.113.10/?service=User.GetMyCertExamS")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {

                        // This local list shadows the field: it holds the question bank from
                        // "lib", not the exam rows.
                        List<Example> list = JSON.parseArray(result.getString("lib"), Example.class);

                        Bundle bundle = new Bundle();
                        // The stored price is passed only when packing is 0; for any other packing
                        // value, 0 is sent.
                        bundle.putDouble("intent_value_a", data.packing == 0 ? ActCertExam.this.price : 0);
                        bundle.putLong("intent_value_b", ActCertExam.this.score);
                        bundle.putInt("intent_value_c", data.examid);

                        MyCertBean.SubjectsBean subjectsBean = new MyCertBean.SubjectsBean();
                        subjectsBean.name = data.subject;
                        bundle.putSerializable("intent_value_d", subjectsBean);

                        bundle.putSerializable("intent_value_e", (Serializable) list);

                        // Started with request code 1001, so onActivityResult reloads the list
                        // whatever the result.
                        bundle.putInt("intent_value_f", 4);
                        ContextHandler.toActivity(ActExaming.class, 1001, bundle);

                    }
                });
    }

    /**
     * Opens the grades screen with the subject, the exam id and the value 3. No request code is
     * used, so returning from it causes no reload.
     */
    private void lookAnswer(MyCertExamBean data) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_value_a", data.subject);
        bundle.putInt("intent_value_b", data.examid);
        bundle.putInt("intent_value_c", 3);
        ContextHandler.toActivity(ActExamGrades.class, bundle);
    }

    private void buy(MyCertExamBean data) {
        Bundle bundle = new Bundle();
        bundle.putDouble("intent_value_a", price);
        bundle.putLong("intent_value_b", score);
        bundle.putInt("intent_value_c", data.examid);
        bundle.putString("intent_value_d", data.subject);
        bundle.putInt("intent_value_f", 4);
        // Request code 1000 reloads the list only if the order screen returns RESULT_OK.
        ContextHandler.toActivity(ActConfirmOrder.class, 1000, bundle);
    }


    class MyAdapter extends BaseAdapter<MyCertExamBean> {

        public MyAdapter(Context context, List<MyCertExamBean> list, int viewLayout) {
            super(context, list, viewLayout);
        }

        @Override
        protected void bindData(BaseViewHolder baseViewHolder, MyCertExamBean data, int position) {

            baseViewHolder.setText(R.id.tv_subject, data.subject)
                    .setText(R.id.tv_total, "共" + data.c + "题");


            if (data.isfinish == 1) {  //已经通关

                baseViewHolder.setText(R.id.tv_progress, "当前进度" + 100 + "%");
                ((MaterialProgressBar) baseViewHolder.getView(R.id.progress_bar)).setProgress(100);
                baseViewHolder.setText(R.id.tv_finish_num, "已完成" + data.c);


                //是否购买
                if (data.ispay == 1 || data.packing != 0) {
                    baseViewHolder.setText(R.id.tv_btn, "查看试卷");
                    baseViewHolder.setOnChildClickListener(R.id.tv_btn,
                            view -> ActCertExam.this.lookAnswer(data));
                } else {
                    baseViewHolder.setText(R.id.tv_btn, "购买");
                    baseViewHolder.setOnChildClickListener(R.id.tv_btn,
                            view -> ActCertExam.this.buy(data));
                }

            } else {
                //读取本地保存的进度

                int numinfo = (int) SharedPreferencesUtil.get("type3," + data.examid, 0);
                // Integer percentage: with 7 done out of c = 20, 100 * 7 / 20 gives 700 / 20 = 35,
                // so the text is "35%".
                String progress = (100 * numinfo / data.c) + "";

                if (progress.contains(".")) {
                    progress = progress.substring(0, progress.indexOf(".")) + "%";
                } else {
                    progress += "%";
                }

                baseViewHolder.setText(R.id.tv_progress, "当前进度" + progress);
                ((MaterialProgressBar) baseViewHolder.getView(R.id.progress_bar)).setProgress(100 * numinfo / data.c);
                baseViewHolder.setText(R.id.tv_finish_num, "已完成" + numinfo);

                baseViewHolder.setText(R.id.tv_btn, "继续做题");
                baseViewHolder.setOnChildClickListener(R.id.tv_btn,
                        view -> ActCertExam.this.exam(data));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A payment only counts as done on RESULT_OK; the exam screen (1001) triggers a reload on
        // any result.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            //支付成功
            request();
        } else if (requestCode == 1001) {
            request();
        }
    }
}
