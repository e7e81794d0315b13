/*
 * Settings screen that shows the image cache size, toggles push notifications, clears the cache,
 * logs out and opens password change. init reads stored preferences to set the push switch. It
 * also hides the password entry when the stored auto-login type is non-zero. Logout overwrites the
 * stored credentials in shared preferences before signing out of messaging and opening the login
 * screen.
 */
package com.tordenex.education.ui.me.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;

import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.common.MaterialDialog;
import com.tordenex.education.ui.login.ActChangePassword;
import com.tordenex.education.ui.login.ActLogin;
import com.tordenex.education.util.GlideUtil;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.SharedPreferencesUtil;
import sing.util.ToastUtil;
import sing.widget.SwitchButton;

public class ActSetting extends BaseActivity {

    protected static final String TAG = ActLogin.class.getSimpleName();

    @BindView(R.id.tv_size)
    TextView tvSize;
    @BindView(R.id.sb_auto_reading)
    SwitchButton sbAutoReading;
    @BindView(R.id.tv_logout)
    TextView tvLogout;

    PushAgent mPushAgent;

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("设置");

        initPushStatue();

        // A non-zero stored login type hides both the password row and its divider; the default of
        // 0 keeps them visible.
        if ((Integer) SharedPreferencesUtil.get("user_auto_login_type", 0) != 0) {
            findViewById(R.id.v_change_password).setVisibility(View.GONE);
            findViewById(R.id.ll_change_password).setVisibility(View.GONE);
        }

        setSize();
    }

    private void setSize() {
        tvSize.setText(GlideUtil.getCacheSize(this));
    }

    private void initPushStatue() {
        mPushAgent = PushAgent.getInstance(this);
        // Defaults to true, so with nothing stored the switch shows push as enabled.
        boolean on = (boolean) SharedPreferencesUtil.get("push_agent_statue", true);
        sbAutoReading.setChecked(on);
        // The switch flips at once, but the stored value is written only in the callback. On
        // failure it records the opposite of what was requested, which is the state the push agent
        // stayed in; the next init shows that stored state.
        sbAutoReading.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mPushAgent.enable(new IUmengCallback() {

                    @Override
                    public void onSuccess() {
                        SharedPreferencesUtil.put("push_agent_statue", true);
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        SharedPreferencesUtil.put("push_agent_statue", false);
                    }
                });
            } else {
                mPushAgent.disable(new IUmengCallback() {

                    @Override
                    public void onSuccess() {
                        SharedPreferencesUtil.put("push_agent_statue", false);
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        SharedPreferencesUtil.put("push_agent_statue", true);
                    }
                });
            }
        });
    }

    @OnClick(R.id.ll_clear)
    public void clear() {
        GlideUtil.clearImageAllCache(this);
        // show and dismiss bracket a fixed 2000 ms wait, after which the toast appears and the
        // cache size is read again.
        show();
        // Posting through tvSize runs the runnable on the UI thread, so it may touch views and
        // call setSize.
        tvSize.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShort("清理成功");
                dismiss();
                setSize();
            }
        }, 2000);
    }

    @OnClick(R.id.tv_logout)
    public void logout() {
        new MaterialDialog.Builder(this, getSupportFragmentManager())
                .setTitle("提示")
                .setMsg("确定要退出登录吗？")
                .setOnButtonClickListener((which, bottomIndex) -> {
                    // Only button index 1 confirms the logout; any other index does nothing here.
                    if (bottomIndex == 1) {
                        // Credentials are overwritten with empty values and auto-login is set to
                        // false. This happens before signing out of the messaging client and
                        // opening the login screen.
                        SharedPreferencesUtil.put("token", "");
                        SharedPreferencesUtil.put("user_id", "");
                        SharedPreferencesUtil.put("user_phone", "");
                        SharedPreferencesUtil.put("user_password", "");
                        SharedPreferencesUtil.put("user_auto_login", false);

                        JMessageClient.logout();
                        ContextHandler.toActivity(ActLogin.class);
                    }
                })
                .create().show();
    }

    @OnClick(R.id.ll_change_password)
    public void changePassword() {
        ContextHandler.toActivity(ActChangePassword.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.act_setting;
    }
}
