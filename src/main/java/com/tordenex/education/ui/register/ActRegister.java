package com.tordenex.education.ui.register;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.MyApplication;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.listener.OnTextChangedListener;
import com.tordenex.education.ui.me.info.ActExamInfo;
import com.tordenex.education.util.CheckUtil;
import com.tordenex.education.util.Utils;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.DateUtil;
import sing.util.SharedPreferencesUtil;
import sing.util.ToastUtil;

/**
 * 注册
 */
public class ActRegister extends BaseActivity {

    private final String TAG = ActRegister.class.getSimpleName();

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_password_two)
    EditText etPasswordTwo;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    private String code = "";
    private String phoneStr;

    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvGetCode.setEnabled(false);
            tvGetCode.setText((millisUntilFinished / 1000) + "秒后可重发");
        }

        @Override
        public void onFinish() {
            tvGetCode.setEnabled(true);
            tvGetCode.setText("重新获取");
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("注册");
        OnTextChangedListener watcher = new OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setState();
            }
        };
        etPhone.addTextChangedListener(watcher);
        etCode.addTextChangedListener(watcher);
        etPassword.addTextChangedListener(watcher);
        etPasswordTwo.addTextChangedListener(watcher);
        setState();
    }

    private void setState() {
        tvConfirm.setEnabled(!(Utils.isEmpty(etPhone) || Utils.isEmpty(etCode) ||
                Utils.isEmpty(etPassword) || Utils.isEmpty(etPasswordTwo)));
    }

    @OnClick(R.id.tv_get_code)
    public void getCode() {
        String phone = Utils.getString(etPhone);
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort("请输入手机号");
            return;
        }
        if (!CheckUtil.checkPhone(phone)) {
            return;
        }

        new RequestUtils(this, null)
                .tag(TAG)
                .url("http://code.example/?service=User.Smscode")
                .parms(new ParmsBean("mobile", phone))
                .parms(new ParmsBean("type", "regis"))
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        phoneStr = phone;
                        code = (String) JSON.parseObject(object.toString()).get("code");
                        timer.start();
                    }
                });
    }

    @OnClick(R.id.tv_confirm)
    public void confirm() {
        if (!CheckUtil.checkPhone(phoneStr)) {
            return;
        }

        String code_user = Utils.getString(etCode);
        if (!CheckUtil.checkCode(code_user, code)) {
            return;
        }

        String password = Utils.getString(etPassword);
        String password_two = Utils.getString(etPasswordTwo);

        if (!CheckUtil.checkPassword(password, password_two)) {
            return;
        }

        new RequestUtils(this, null)
                .tag(TAG)
                .url("http://203.0.113.65/?service=User.Regis")
                .parms(new ParmsBean("mobile", phoneStr))
                .parms(new ParmsBean("passwd", password))
                .parms(new ParmsBean("code", code_user))
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        SharedPreferencesUtil.put("user_id", object.getString("userid"));
                        SharedPreferencesUtil.put("token", object.getString("token"));
                        SharedPreferencesUtil.put("user_phone", phoneStr);
                        SharedPreferencesUtil.put("user_password", password);
                        SharedPreferencesUtil.put("user_auto_login", true);
                        SharedPreferencesUtil.put("user_auto_login_type", 0);
                        if (TextUtils.isEmpty((String) SharedPreferencesUtil.get("user_first_time", ""))) {
                            SharedPreferencesUtil.put("user_first_time", DateUtil.getCurrentTime());
                        }

                        MyApplication.getInstance().setUserBean(null);
                        MyApplication.getInstance().isLogin(true);

                        ContextHandler.toActivity(ActExamInfo.class, true);
                    }
                });
    }

    @Override
    protected int getViewLayout() {
        return R.layout.act_register;
    }
}
