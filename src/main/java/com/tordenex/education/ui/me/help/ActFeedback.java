/*
 * Collects feedback text and optional contact details and posts them to the server's feedback
 * service. submit first requires non-empty feedback text. It then sends the stored login token and
 * both fields through RequestUtils. On success it shows a toast and closes the screen.
 */
package com.tordenex.education.ui.me.help;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.SharedPreferencesUtil;
import sing.util.ToastUtil;

/**
 * 意见反馈
 */
public class ActFeedback extends BaseActivity {

    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.et_type)
    EditText etType;

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("意见反馈");
    }

    @OnClick(R.id.tv_submit)
    public void submit(){

        // Both fields are trimmed, so input made only of spaces counts as empty.
        String content = etContent.getText().toString().trim();
        String contact = etType.getText().toString().trim();

        // Only the feedback text is required; the contact field may be sent empty.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShort("请输入您的意见");
            return;
        }

        // The token is read from shared preferences and defaults to an empty string when none is
        // stored.
        String token = (String) SharedPreferencesUtil.get("token","");
        new RequestUtils(this,null)
                .tag(TAG)
                .parms(new ParmsBean("token",token))
                .parms(new ParmsBean("content",content))
                .parms(new ParmsBean("contact",contact))
                .url("https://203.0.113.65/?service=User.PutFeedback")
                .setCallBack(false, new RequestCallBack() {
                    // The screen closes only from this success callback.
                    @Override
                    public void onSuccess(JSONObject data) {
                        ToastUtil.showShort("提交成功");
                        ContextHandler.finish();
                    }
                });
    }

    @Override
    protected int getViewLayout() {
        return R.layout.act_feedback;
    }

}
