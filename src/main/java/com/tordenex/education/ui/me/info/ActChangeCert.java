/*
 * Lets the user pick one certificate from the server's list and saves it to the profile. init
 * wires a single-choice adapter over the shared list and loads all certificates. Tapping a row
 * stores it in chosen and rebinds every row, so only that row is highlighted. save sends the
 * chosen id and, on success, returns RESULT_OK and closes.
 */
package com.tordenex.education.ui.me.info;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.bean.TempleBean;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;
import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.SharedPreferencesUtil;
import sing.util.ToastUtil;

/**
 * 修改证书——单选
 */
public class ActChangeCert extends BaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.no_data)
    LinearLayout noData;

    /**
     * Shared with MyAdapter; request refills it in place.
     */
    private List<TempleBean> list = new ArrayList<>();
    private MyAdapter adapter;
    /**
     * The selected row, matched by object identity in bindData; null until a row is tapped, and
     * save sends nothing while it is null.
     */
    private TempleBean chosen;

    @Override
    protected int getViewLayout() {
        return R.layout.act_change_cert;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("选择证书");
        setStatue(noData, recyclerView);
        adapter = new MyAdapter(this, list, R.layout.row_exam_school);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        request();
    }

    private void request() {
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, null)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .url("https://203.0.113.10/?service=User.GetAllCert")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        // Clears before adding so that a repeated load does not duplicate rows.
                        list.clear();
                        list.addAll(JSON.parseArray(object.getString("cert"), TempleBean.class));
                        // The adapter is notified only when setHaveData returns true for a
                        // non-empty list.
                        if (setHaveData(list.size() > 0)) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @OnClick(R.id.tv_save)
    public void save() {
        // With nothing chosen, a toast shows and no request is made.
        if (chosen == null) {
            ToastUtil.showShort("请选择证书");
            return;
        }
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, null)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .parms(new ParmsBean("cert", chosen.id))
                .url("https://203.0.113.10/?service=User.EditUser")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        // The caller learns through RESULT_OK that the certificate changed.
                        setResult(RESULT_OK);
                        ContextHandler.finish();
                    }
                });
    }

    class MyAdapter extends BaseAdapter<TempleBean> {

        public MyAdapter(Context context, List<TempleBean> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        protected void bindData(BaseViewHolder holder, TempleBean bean, int position) {
            TextView tv = holder.getView(R.id.tv);
            // Selection is by reference (==), so a row is highlighted only for the exact object
            // stored in chosen.
            tv.setSelected(bean == chosen);
            tv.setTextColor(ContextCompat.getColor(ActChangeCert.this, bean == chosen ? R.color.main_color : R.color.text_color_black));
            holder.setText(R.id.tv, bean.name)
                    .setOnChildClickListener(R.id.tv, v -> {
                        // Storing the new choice and then rebinding all rows clears the old
                        // highlight; for example, tapping row 2 after row 0 repaints both rows.
                        chosen = bean;
                        notifyDataSetChanged();
                    });
        }
    }
}
