/*
 * Turns the find-password form into registration. It sets the title before the parent's init, asks
 * for codes of type regis, and submits phone, password and code to the register service. A
 * successful reply stores the login details, marks the app logged in and opens the exam-info
 * screen.
 */
package com.tordenex.education.ui.register;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.MyApplication;
import com.tordenex.education.R;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.ui.login.ActFindPassword;
import com.tordenex.education.ui.me.info.ActExamInfo;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import sing.util.DateUtil;
import sing.util.SharedPreferencesUtil;

/**
 * 注册：与找回密码同一表单，验证码类型 regis，提交 User.Regis 后登录并完善报考信息
 */
public class ActRegister extends ActFindPassword {

    /**
     * Tags this screen's requests with its own class name.
     */
    private final String TAG = ActRegister.class.getSimpleName();

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("注册");
        super.init(savedInstanceState);
    }

    @Override
    protected String smsType() {
        return "regis";
    }

    @Override
    protected void submit(String password, String code_user) {
        new RequestUtils(this, null)
                .tag(TAG)
                .url("https://203.0.113.65/?service=User.Regis")
                .parms(new ParmsBean("mobile", phoneStr))
                .parms(new ParmsBean("passwd", password))
                .parms(new ParmsBean("code", code_user))
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        // Saves the new account's id and token from the reply, along with the
                        // phone and the auto-login flags (type 0).
                        SharedPreferencesUtil.put("user_id", object.getString("userid"));
                        SharedPreferencesUtil.put("token", object.getString("token"));
                        SharedPreferencesUtil.put("user_phone", phoneStr);
                        SharedPreferencesUtil.put("user_auto_login", true);
                        SharedPreferencesUtil.put("user_auto_login_type", 0);
                        // user_first_time is written only when it is empty, so the first recorded
                        // time survives later registrations.
                        if (TextUtils.isEmpty((String) SharedPreferencesUtil.get("user_first_time", ""))) {
                            SharedPreferencesUtil.put("user_first_time", DateUtil.getCurrentTime());
                        }

                        // Drops any cached user from a previous account before marking the app
                        // logged in.
                        MyApplication.getInstance().setUserBean(null);
                        MyApplication.getInstance().isLogin(true);

                        // Registration continues on the exam-info screen.
                        ContextHandler.toActivity(ActExamInfo.class, true);
                    }
                });
    }

    @Override
    protected int getViewLayout() {
        return R.layout.act_register;
    }
}
