/*
 * Reuses the exam-info form to edit the user's major. It retitles the screen, relabels the start
 * button as save, asks for a province only after an education level is chosen, and on completion
 * returns RESULT_OK and closes.
 */
package com.tordenex.education.ui.me.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.tordenex.education.R;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.util.Utils;

import sing.util.ToastUtil;

/**
 * 修改专业：报考信息的四个选择，保存到用户资料
 */
public class ActChangeMajor extends ActExamInfo {

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("修改专业");
        ((TextView) findViewById(R.id.tv_start)).setText("保存");
    }

    /**
     * 自考：只列出开放的省份
     */
    @Override
    public void chooseProvince() {
        // A province needs an education level first; the place picker opens with true in
        // intent_value_a and request code 1001.
        if (eduBean == null || TextUtils.isEmpty(Utils.getString(tvEducation))) {
            ToastUtil.showShort("请先选择报考学历");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_value_a", true);
        ContextHandler.toActivity(ActChoosePlace.class, 1001, bundle);
    }

    @Override
    protected void done() {
        setResult(RESULT_OK);
        ContextHandler.finish();
    }
}
