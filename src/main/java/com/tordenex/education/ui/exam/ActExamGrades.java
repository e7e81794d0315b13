/*
 * Loads an exam's graded result and lists every question with the user's answer and the correct
 * one. The title, exam id and type come from the extras. Type 1 reads the self-study endpoint and
 * any other value reads the certificate one, matching the 1 or 3 that ActExaming sends. The
 * reply's grade fills the score line, and its lib array becomes the Example rows bound by
 * MyAdapter.
 */
package com.tordenex.education.ui.exam;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.bean.Example;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;
import sing.butterknife.BindView;
import sing.util.SharedPreferencesUtil;

/**
 * 考试成绩：得分与每题的作答、正确答案
 */
public class ActExamGrades extends BaseActivity {
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.no_data)
    LinearLayout noData;
    @BindView(R.id.ll_content)
    LinearLayout llContent;

    private List<Example> list = new ArrayList<>();
    private MyAdapter adapter;

    @Override
    protected int getViewLayout() {
        return R.layout.act_exam_grades;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        _setTitle(bundle.getString("intent_value_a"));
        int examid = bundle.getInt("intent_value_b");
        int type = bundle.getInt("intent_value_c");
        setStatue(noData, llContent);
        // The adapter is built over the list field itself, so later changes to that list show
        // after a refresh.
        adapter = new MyAdapter(this, list, R.layout.row_grade);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, null)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .parms(new ParmsBean("examid", examid))
                .url(type == 1 ? "https://203.0.113.10/?service=User.GetMyStudyExamS" : "https://203.0.113.10/?service=User.GetMyCertExamS")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        tvScore.setText("得分 " + object.getIntValue("grade"));
                        // The list is refilled in place rather than replaced, because the adapter
                        // holds this same list object.
                        list.clear();
                        list.addAll(JSON.parseArray(object.getString("lib"), Example.class));
                        // The adapter is refreshed only when setHaveData, given whether any
                        // question arrived, returns true.
                        if (setHaveData(list.size() > 0)) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        setHaveData(false, volleyError.getMessage());
                    }
                });
    }

    /**
     * Binds one graded question per row_grade row.
     */
    class MyAdapter extends BaseAdapter<Example> {

        public MyAdapter(Context context, List<Example> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        protected void bindData(BaseViewHolder holder, Example bean, int position) {
            // An empty answer is displayed as "未作答".
            String mine = TextUtils.isEmpty(bean.myanswer) ? "未作答" : bean.myanswer;
            StringBuilder question = new StringBuilder((position + 1) + ". " + bean.question);
            // Options follow the question as lettered lines, so options ["x","y"] append "\nA.
            // x\nB. y"; null options add none.
            for (int i = 0; bean.options != null && i < bean.options.size(); i++) {
                question.append("\n").append((char) ('A' + i)).append(". ").append(bean.options.get(i));
            }
            holder.setText(R.id.tv_question, question)
                    .setText(R.id.tv_my_answer, "你的答案：" + mine)
                    .setText(R.id.tv_answer, "正确答案：" + bean.answer)
                    .setText(R.id.tv_analysis, "解析：" + (TextUtils.isEmpty(bean.analysis) ? "暂无" : bean.analysis));
            TextView tvMine = holder.getView(R.id.tv_my_answer);
            // The comparison is an exact string match. FragSelfExamExample sorts letters before
            // saving, so a stored "AC" matches a correct answer "AC" but not one written "CA".
            tvMine.setTextColor(ContextCompat.getColor(ActExamGrades.this,
                    mine.equals(bean.answer) ? R.color.text_color_black : R.color.main_color_red));
        }
    }
}
