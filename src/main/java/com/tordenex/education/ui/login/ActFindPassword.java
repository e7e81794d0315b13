/*
 * Resets a forgotten password with an SMS code. Requesting a code validates the phone number and
 * posts it; a successful reply records that number and the returned code and starts a 60-second
 * resend countdown. Confirm checks the recorded number, the typed code against the returned one,
 * and both password entries, then calls submit. smsType and submit are protected, so a subclass
 * can reuse the flow with another code type and final request.
 */
package com.tordenex.education.ui.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.listener.OnTextChangedListener;
import com.tordenex.education.util.CheckUtil;
import com.tordenex.education.util.Utils;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.ToastUtil;

public class ActFindPassword extends BaseActivity {

    private final String TAG = ActFindPassword.class.getSimpleName();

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

    /**
     * Code from the last successful SMS reply, empty until then; confirm compares the typed code
     * with it through CheckUtil.checkCode.
     */
    private String code = "";
    /**
     * Number the code was sent to, null until a request succeeds; confirm and submit use it rather
     * than the field, so editing the field afterwards changes nothing that is sent.
     */
    protected String phoneStr;

    /**
     * Sixty seconds with one-second ticks; onTick also runs right after start, disabling the
     * button at once. The label shows whole seconds, e.g. 42,700 ms left gives 42.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000,1000) {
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

    /**
     * Every field re-runs setState on change, and the final call sets the confirm button before
     * any typing.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        etPhone.addTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setState();
            }
        });
        etCode.addTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setState();
            }
        });
        etPassword.addTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setState();
            }
        });
        etPasswordTwo.addTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setState();
            }
        });

        setState();
    }

    /**
     * Confirm enables only when all four fields hold text; format and matching checks wait for
     * confirm.
     */
    private void setState() {
        if (Utils.isEmpty(etPhone) || Utils.isEmpty(etCode) ||
                Utils.isEmpty(etPassword) || Utils.isEmpty(etPasswordTwo)) {
            tvConfirm.setEnabled(false);
        } else {
            tvConfirm.setEnabled(true);
        }
    }

    @OnClick(R.id.tv_get_code)
    public void getCode() {
        String phone = Utils.getString(etPhone);
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort("请输入手机号");
            return ;
        }
        // An invalid number stops here without a request.
        if (!CheckUtil.checkPhone(phone)) {
            return ;
        }

        new RequestUtils(this, null)
                .tag(TAG)
                .url("https://code.example/?service=User.Smscode")
                .parms(new ParmsBean("mobile", phone))
                .parms(new ParmsBean("type", smsType()))
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        phoneStr = phone;
                        // The reply is re-parsed from its string form and its code field cast to
                        // String.
                        code = (String) JSON.parseObject(object.toString()).get("code");
                        // The countdown starts only after success, so a failed request leaves the
                        // button enabled for another try.
                        timer.start();
                    }
                });
    }

    @OnClick(R.id.tv_confirm)
    public void confirm() {
        if (!CheckUtil.checkPhone(phoneStr)) {
            return ;
        }

        String code_user = Utils.getString(etCode);
        if (!CheckUtil.checkCode(code_user, code)) {
            return ;
        }

        String password = Utils.getString(etPassword);
        String password_two = Utils.getString(etPasswordTwo);

        // Both entries are passed so CheckUtil can compare them.
        if (!CheckUtil.checkPassword(password, password_two)) {
            return ;
        }

        submit(password, code_user);
    }

    /**
     * Type value sent with the code request; subclasses can override it.
     */
    protected String smsType() {
        return "find";
    }

    /**
     * Posts the recorded number, the new password and the typed code; on success it shows a toast
     * and calls ContextHandler.finish.
     */
    protected void submit(String password, String code_user) {
        new RequestUtils(this, null)
                .tag(TAG)
                .url("https://203.0.113.65/?service=User.Find")
                .parms(new ParmsBean("mobile", phoneStr))
                .parms(new ParmsBean("passwd", password))
                .parms(new ParmsBean("code", code_user))
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        ToastUtil.showShort("修改成功");
                        ContextHandler.finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no tick touches views after destroy.
        timer.cancel();
    }

    @Override
    protected int getViewLayout() {
        return R.layout.act_find_password;
    }
}
