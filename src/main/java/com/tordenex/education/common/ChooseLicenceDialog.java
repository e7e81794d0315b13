/*
 * Lists teacher-licence packages in dialog_list under a fixed title. Each row joins the name and
 * its status with four spaces, and a tap dismisses the list before calling onChoose.
 */
package com.tordenex.education.common;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tordenex.education.R;
import com.tordenex.education.bean.TeacherLicenceBean;

import java.util.List;

/** Picks one teacher-licence package; each row shows its price, or "已购买". */
public class ChooseLicenceDialog extends BottomDialog {

    public interface OnCallBack {
        void onChoose(TeacherLicenceBean bean);
    }

    public ChooseLicenceDialog(Activity activity, List<TeacherLicenceBean> list, OnCallBack callBack) {
        super(activity, R.layout.dialog_list);
        ((TextView) findViewById(R.id.tv_title)).setText("选择购买的习题");
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new TextAdapter<>(activity, list,
                bean -> bean.name + "    " + (bean.canBuy == 0 ? "已购买" : "￥" + bean.packing),
                (position, bean) -> {
                    dismiss();
                    callBack.onChoose(bean);
                }));
    }
}
