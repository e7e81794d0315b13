/*
 * Lets a signed-in user change the password: the submit button enables only while all three fields
 * hold text, submit rejects new entries that differ, and otherwise posts the stored token with the
 * old and new passwords to the reset service. A successful reply shows a toast and calls
 * ContextHandler.finish.
 */
package com.tordenex.education.ui.login;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.listener.OnTextChangedListener;
import com.tordenex.education.util.Utils;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.SharedPreferencesUtil;
import sing.util.ToastUtil;

public class ActChangePassword extends BaseActivity {

    @BindView(R.id.et_old_password)
    EditText etOldPassword;
    @BindView(R.id.et_new_password)
    EditText etNewPassword;
    @BindView(R.id.et_new_password_again)
    EditText etNewPasswordAgain;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    /**
     * Attaches the same enable check to each field's text changes, then runs it once so the button
     * starts in the right state before any typing.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("修改密码");

        etOldPassword.addTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setStatue();
            }
        });
        etNewPassword.addTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setStatue();
            }
        });
        etNewPasswordAgain.addTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setStatue();
            }
        });

        setStatue();
    }

    /**
     * Checks presence only through Utils.isEmpty; whether the two new entries match is left to
     * submit, so mismatched text still enables the button.
     */
    private void setStatue() {
        if (Utils.isEmpty(etOldPassword) || Utils.isEmpty(etNewPassword) ||
                Utils.isEmpty(etNewPasswordAgain)) {
            tvSubmit.setEnabled(false);
        } else {
            tvSubmit.setEnabled(true);
        }
    }

    @OnClick(R.id.tv_submit)
    public void submit() {
        String old_pass = Utils.getString(etOldPassword);
        String new_pass = Utils.getString(etNewPassword);
        String new_pass_again = Utils.getString(etNewPasswordAgain);
        // A mismatch stops here with a toast and no request; the old password is not compared with
        // the new one, so that case goes to the server.
        if (!new_pass.equals(new_pass_again)) {
            ToastUtil.showShort("两次密码不一致");
            return;
        }

        // Token written at login; if none is stored, the empty default is posted unchanged.
        String token = (String) SharedPreferencesUtil.get("token", "");

        // Only onSuccess is overridden, so this class adds no handling of its own for a failed
        // reply.
        new RequestUtils(this, null)
                .tag(TAG).parms(new ParmsBean("token", token))
                .parms(new ParmsBean("oldpassword", old_pass))
                .parms(new ParmsBean("newpassword", new_pass))
                .url("https://203.0.113.65/?service=User.ResetPassword")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        ToastUtil.showShort("修改成功");
                        ContextHandler.finish();
                    }
                });
    }

    @Override
    protected int getViewLayout() {
        return R.layout.act_change_password;
    }

}
