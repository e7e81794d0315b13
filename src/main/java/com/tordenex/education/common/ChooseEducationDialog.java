/*
 * Lists the given education levels in the shared dialog_list layout under a fixed title, using
 * bean.name as each row's text through TextAdapter.
 */
package com.tordenex.education.common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tordenex.education.R;
import com.tordenex.education.bean.TempleBean;

import java.util.ArrayList;

/** Picks an education level from the list. */
public class ChooseEducationDialog extends BottomDialog {

    public interface OnCallBack {
        void onSuccessLise(TempleBean bean);
    }

    public ChooseEducationDialog(Context context, ArrayList<TempleBean> list, OnCallBack callBack) {
        super(context, R.layout.dialog_list);
        ((TextView) findViewById(R.id.tv_title)).setText("选择学历");
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A tap dismisses first and then hands the chosen bean to the callback, so any follow-up
        // screen opens with this list closed.
        recyclerView.setAdapter(new TextAdapter<>(context, list, bean -> bean.name, (position, bean) -> {
            dismiss();
            callBack.onSuccessLise(bean);
        }));
    }
}
