/*
 * Lists the user's qualification certificates and their subjects under a header row showing
 * avatar, nickname, gender and age. request fetches everything in one call, puts a null
 * placeholder at index 0 followed by the certificates, stores the user fields and redraws.
 * Pull-to-refresh calls request again, and so does a RESULT_OK return from either screen launched
 * with request code 1000. MyAdapter uses the header layout for position 0 and an expandable
 * certificate row elsewhere, and each certificate row inflates one tappable line per subject.
 * Tapping a subject passes its id, the certificate's payment fields and the score to the subject
 * exercise list.
 */
package com.tordenex.education.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.MyCertBean;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.ui.me.info.ActChangeCert;
import com.tordenex.education.util.GlideUtil;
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

public class ActCertExercises extends BaseActivity
{

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;
    @BindView(R.id.no_data)
    LinearLayout noData;

    /**
     * After each successful request index 0 holds the null header placeholder, so the nth
     * certificate sits at index n.
     */
    private List<MyCertBean> list = new ArrayList<>();
    private MyAdapter adapter;

    // 用户数据
    private String age = "";
    private String nickname = "";
    private String avatar = "";
    private String gender = "";
    /**
     * Copied from the response and forwarded to the exercise list, which passes it on to the order
     * screen.
     */
    private int score;

    @Override
    protected int getViewLayout()
    {
        return R.layout.base_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState)
    {
        _setBack(view -> finish());
        _setTitle("我的资格证真题集");
        // Code 1000 lets onActivityResult refetch once the certificate choice is changed and the
        // changer returns RESULT_OK.
        _setRight("修改专业", view ->
        {
            ContextHandler.toActivity(ActChangeCert.class, 1000);
        });

        // The layout passed here is the header layout; the layout each row actually gets comes
        // from getLayoutId through multiTypeSupport.
        adapter = new MyAdapter(this, list, R.layout.base_cert_info_top);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener()
        {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout)
            {
                request();
            }
        });
        setStatue(noData, recyclerView);
        request();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The certificate changer and the exercise list are both started with code 1000, so either
        // one returning RESULT_OK reloads the page; the list returns it after a payment.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK)
        {
            request();
        }
    }

    class MyAdapter extends BaseAdapter<MyCertBean> implements BaseAdapter.MultiTypeSupport<MyCertBean>
    {
        private LayoutInflater inflater;
        public MyAdapter(Context context, List<MyCertBean> data, int itemLayoutId)
        {
            super(context, data, itemLayoutId);
            // Registers the adapter as its own type chooser, so getLayoutId decides the layout of
            // each row.
            this.multiTypeSupport = this;
            inflater = LayoutInflater.from(context);
        }
        @Override
        protected void bindData(BaseViewHolder holder, MyCertBean item, int position)
        {
            // Row 0 holds null, so this branch reads only the activity's user fields and never
            // item.
            if (position == 0)
            {
                String s = "";
                // Only "0" and "1" map to text, and any other gender leaves s empty. For gender
                // "1" and age "25" the label is 男/25岁, and a null age leaves just 男.
                switch (gender)
                {
                    case "0":
                        s = "女";
                        break;
                    case "1":
                        s = "男";
                        break;
                }
                s = s + (age == null ? "" : ("/" + age + "岁"));
                GlideUtil.loadHead(avatar, holder.getView(R.id.iv_head));
                holder.setText(R.id.tv_name, nickname)
                        .setText(R.id.tv_sex_age, s);
            } else
            {
                holder.setText(R.id.tv_name, item.cert);
                LinearLayout parent = holder.getView(R.id.parent);
                ImageView ivShow = holder.getView(R.id.iv_show);
                // isShow sets both the subject panel's visibility and the arrow icon, so the two
                // match after every bind.
                if (item.isShow)
                {
                    parent.setVisibility(View.VISIBLE);
                    ivShow.setBackgroundResource(R.mipmap.arrow_up);
                } else
                {
                    parent.setVisibility(View.GONE);
                    ivShow.setBackgroundResource(R.mipmap.arrow_down);
                }
                // The name and the arrow toggle the same flag; notifyItemChanged rebinds only this
                // row, which redraws the panel.
                holder.setOnChildClickListener(R.id.tv_name, v ->
                {
                    item.isShow = !item.isShow;
                    notifyItemChanged(position);
                });
                ivShow.setOnClickListener(v ->
                {
                    item.isShow = !item.isShow;
                    notifyItemChanged(position);
                });
                // Clearing first keeps subject lines from piling up when a recycled or rebound row
                // is bound again.
                parent.removeAllViews();
                for (int i = 0; i < item.subjects.size(); i++)
                {
                    MyCertBean.SubjectsBean subject = item.subjects.get(i);
                    View view = inflater.inflate(R.layout.row_cert_exam_2, null);
                    TextView tvTitle = view.findViewById(R.id.tv_title);
                    TextView tvProgress = view.findViewById(R.id.tv_progress);
                    // The progress text is hidden here; only the subject name is shown.
                    tvProgress.setVisibility(View.GONE);
                    tvTitle.setText(subject.name);
                    tvTitle.setOnClickListener((v ->
                    {
                        // The lambda captures this subject and its certificate, so each line opens
                        // the exercises for its own pair.
                        startExam(subject, item.packing, item.paystatus, item.certId, subject.name);
                    }));
                    parent.addView(view);
                }
            }
        }
        @Override
        public int getLayoutId(MyCertBean item, int position)
        {
            // Matches the placeholder at index 0; every other position is a certificate row.
            if (position == 0) return R.layout.base_cert_info_top;
            return R.layout.row_cert_exam_example;
        }
    }

    // 跳转习题
    private void startExam(MyCertBean.SubjectsBean item, int packing, int paystatus, int certId, String name)
    {
        // ActCertExercisesList reads keys a to f back as subject id, packing, payment status,
        // certificate id, subject name and score; code 1000 brings its result back here.
        Bundle bundle = new Bundle();
        bundle.putInt("intent_value_a", item.id);
        bundle.putInt("intent_value_b", packing);
        bundle.putInt("intent_value_c", paystatus);
        bundle.putInt("intent_value_d", certId);
        bundle.putString("intent_value_e", name);
        bundle.putInt("intent_value_f", score);
        ContextHandler.toActivity(ActCertExercisesList.class, 1000, bundle);
    }

    @Override
    public void onBackPressed()
    {
        ContextHandler.finish();
    }

    private void request()
    {
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, refreshLayout)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .url("https://203.0.113.10/?service=Home.GetMycertYearS")
                .setCallBack(false, new RequestCallBack()
                {
                    @Override
                    public void onSuccess(JSONObject object)
                    {
                        // Data is marked present unconditionally, since even an empty certificate
                        // array still leaves the header row.
                        setHaveData(true);
                        list.clear();
                        // index 0 is the user info header
                        list.add(null);
                        list.addAll(JSON.parseArray(object.get("cert").toString(), MyCertBean.class));
                        // Only the first certificate starts expanded. With one certificate the
                        // list is [null, cert], and index 1 is opened.
                        if (list.size() > 1)
                            list.get(1).isShow = true;
                        age = object.getString("age");
                        nickname = object.getString("nickname");
                        avatar = object.getString("avatar");
                        gender = object.getString("gender");
                        score = object.getInteger("score");

                        // The user fields are assigned before this call, so the header binds with
                        // the new values.
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
