package com.tordenex.education.ui.me.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.R;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.util.Utils;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import sing.util.SharedPreferencesUtil;
import sing.util.ToastUtil;

/**
 * 修改专业：报考信息的四个选择，保存到用户资料
 */
public class ActChangeMajor extends ActExamInfo {

    private final String TAG = ActChangeMajor.class.getSimpleName();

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
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, null)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .parms(new ParmsBean("edu", eduBean.id))
                .parms(new ParmsBean("province", provinceBean.id))
                .parms(new ParmsBean("school", schoolBean.id))
                .parms(new ParmsBean("major", majorBean.id))
                .url("http://203.0.113.10/?service=User.EditUser")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        setResult(RESULT_OK);
                        ContextHandler.finish();
                    }
                });
    }
}
